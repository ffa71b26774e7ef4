package android.support.wearable.complications.rendering.utils;

import android.graphics.Rect;
import android.support.wearable.complications.ComplicationData;
import android.text.Layout;
import android.view.Gravity;

public class LongTextLayoutHelper extends LayoutHelper {

    private final Rect bounds = new Rect();

    public LongTextLayoutHelper() {
    }

    /**
     * Places the icon in a square on the left when the bounds are wide and getSmallImage() is not set.
     * Otherwise {@code result} is emptied.
     */
    @Override
    public void getIconBounds(Rect result) {
        // Data must already be set, since its fields are read here.
        ComplicationData data = getComplicationData();
        getBounds(result);

        // When getSmallImage() is set, getSmallImageBounds() takes the left square, so the icon is hidden.
        if ((data.getIcon() == null) || (data.getSmallImage() != null) || shouldShowTextOnly(result)) {
            result.setEmpty();
        } else {
            LayoutUtils.getLeftPart(result, result);
        }
    }

    @Override
    public Layout.Alignment getLongTextAlignment() {
        getBounds(bounds);
        // Text is start-aligned when something sits in the left square, and centered otherwise.
        return shouldShowTextOnly(bounds) ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
    }

    @Override
    public int getLongTextGravity() {
        ComplicationData data = getComplicationData();
        // With getLongTitle() set, this text sits at the bottom of the top half, against the part
        // from getLongTitleBounds().
        return data.getLongTitle() == null ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
    }

    @Override
    public Layout.Alignment getLongTitleAlignment() {
        return getLongTextAlignment();
    }

    @Override
    public int getLongTitleGravity() {
        return Gravity.TOP;
    }

    /**
     * Places the part for getSmallImage() in a square on the left when the bounds are wide. Otherwise
     * {@code result} is emptied.
     */
    @Override
    public void getSmallImageBounds(Rect result) {
        ComplicationData data = getComplicationData();
        getBounds(result);

        if ((data.getSmallImage() == null) || shouldShowTextOnly(result)) {
            result.setEmpty();
        } else {
            LayoutUtils.getLeftPart(result, result);
        }
    }

    @Override
    public void getLongTextBounds(Rect result) {
        ComplicationData data = getComplicationData();
        getBounds(result);

        // When nothing is on the left, the full bounds are used, or their top half when getLongTitle() is
        // set.
        if (shouldShowTextOnly(result)) {
            if (data.getLongTitle() == null) {
                // result already holds the full bounds.
                return;
            }

            LayoutUtils.getTopHalf(result, result);
        } else {
            // When wide, the text goes to the right of the left square, and takes only the top
            // half of that area when getLongTitle() is set.
            if (data.getLongTitle() == null) {
                LayoutUtils.getRightPart(result, result);
                return;
            }

            LayoutUtils.getRightPart(result, result);
            LayoutUtils.getTopHalf(result, result);
        }
    }

    @Override
    public void getLongTitleBounds(Rect result) {
        ComplicationData data = getComplicationData();
        getBounds(result);

        // This part exists only when getLongTitle() is set.
        if (data.getLongTitle() == null) {
            result.setEmpty();
            return;
        }

        if (shouldShowTextOnly(result)) {
            LayoutUtils.getBottomHalf(result, result);
        } else {
            LayoutUtils.getRightPart(result, result);
            LayoutUtils.getBottomHalf(result, result);
        }
    }

    /** Returns whether nothing is placed on the left, because neither is set or it is not wide. */
    private boolean shouldShowTextOnly(Rect rect) {
        ComplicationData data = getComplicationData();

        // Wideness is judged on the whole bounds, using the 2:1 test in d.t.
        return ((data.getIcon() == null) && (data.getSmallImage() == null)) ||
                !LayoutUtils.isWideRectangle(rect);
    }
}
