package android.support.wearable.complications.rendering.utils;

import android.graphics.Rect;
import android.support.wearable.complications.ComplicationData;
import android.text.Layout;
import android.view.Gravity;

public class ShortTextLayoutHelper extends LayoutHelper {

    private final Rect bounds = new Rect();

    public ShortTextLayoutHelper() {
    }

    @Override
    public void getIconBounds(Rect result) {
        if (getComplicationData().getIcon() == null) {
            result.setEmpty();
            return;
        }

        getBounds(result);

        // When not wide, the icon is the centered square inside the top half of the centered
        // square. For 100x100 bounds that is (25, 0, 75, 50).
        if (LayoutUtils.isWideRectangle(result)) {
            LayoutUtils.getLeftPart(result, result);
        } else {
            LayoutUtils.getCentralSquare(result, result);
            LayoutUtils.getTopHalf(result, result);
            LayoutUtils.getCentralSquare(result, result);
        }
    }

    @Override
    public Layout.Alignment getShortTextAlignment() {
        ComplicationData data = getComplicationData();
        getBounds(bounds);

        // Start-aligned only when the bounds are wide and an icon takes the left square.
        return LayoutUtils.isWideRectangle(bounds) && (data.getIcon() != null) ?
                Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_CENTER;
    }

    /**
     * Centered vertically, unless getShortTitle() is set without an icon; then placed at the bottom.
     */
    @Override
    public int getShortTextGravity() {
        ComplicationData data = getComplicationData();
        return (data.getShortTitle() == null) || (data.getIcon() != null) ?
                Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
    }

    @Override
    public Layout.Alignment getShortTitleAlignment() {
        return getShortTextAlignment();
    }

    @Override
    public int getShortTitleGravity() {
        return Gravity.TOP;
    }

    /**
     * Depends on whether the icon or getShortTitle() is set.
     */
    @Override
    public void getShortTextBounds(Rect result) {
        ComplicationData data = getComplicationData();

        getBounds(result);

        // With an icon, the text goes right of it when wide, else in the bottom half of the
        // centered square. With only getShortTitle(), it takes the top half. With neither, it keeps the full
        // bounds.
        if (data.getIcon() != null) {
            if (LayoutUtils.isWideRectangle(result)) {
                LayoutUtils.getRightPart(result, result);
            } else {
                LayoutUtils.getCentralSquare(result, result);
                LayoutUtils.getBottomHalf(result, result);
            }
        } else if (data.getShortTitle() != null) {
            LayoutUtils.getTopHalf(result, result);
        }
    }

    @Override
    public void getShortTitleBounds(Rect result) {
        ComplicationData data = getComplicationData();

        // Shown only when getShortTitle() is set without an icon, in the bottom half of the bounds.
        if ((data.getIcon() == null) && (data.getShortTitle() != null)) {
            getBounds(result);
            LayoutUtils.getBottomHalf(result, result);
        } else {
            result.setEmpty();
        }
    }
}
