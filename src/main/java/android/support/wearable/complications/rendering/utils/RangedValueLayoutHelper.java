package android.support.wearable.complications.rendering.utils;

import android.graphics.Rect;
import android.support.wearable.complications.ComplicationData;
import android.text.Layout;
import android.view.Gravity;

/**
 * When the bounds are wide and getShortText() is set, the part from {@link
 * #getRangedValueBounds(Rect)} is a square on the left and the other parts are placed to its right.
 * Otherwise the parts are laid out by a {@link ShortTextLayoutHelper} within the inner square of
 * that part.
 */
public class RangedValueLayoutHelper extends LayoutHelper {

    // 1 / sqrt(2).
    private static final float INNER_SQUARE_SIZE_FRACTION = (float) (1.0f / Math.sqrt(2));

    // Fallback for not wide.
    private final ShortTextLayoutHelper shortTextLayoutHelper = new ShortTextLayoutHelper();

    private final Rect innerSquare = new Rect();

    private final Rect bounds = new Rect();

    public RangedValueLayoutHelper() {
    }

    /**
     * Recomputes innerSquare and reconfigures shortTextLayoutHelper whenever the size or data
     * changes. It does nothing until data is set, because getRangedValueBounds() reads the data.
     */
    private void updateShortTextLayoutHelper() {
        if (getComplicationData() == null) {
            return;
        }

        getRangedValueBounds(innerSquare);
        // Scaling a square by 1 / sqrt(2) gives its inner square, e.g. a 95-pixel square becomes
        // 67 pixels.
        LayoutUtils.scaledAroundCenter(innerSquare, innerSquare, INNER_SQUARE_SIZE_FRACTION);
        // shortTextLayoutHelper lays out from the origin at innerSquare's size, so its results are
        // shifted by innerSquare.left and innerSquare.top.
        shortTextLayoutHelper.update(innerSquare.width(), innerSquare.height(), getComplicationData());
    }

    @Override
    public void setComplicationData(ComplicationData data) {
        super.setComplicationData(data);
        updateShortTextLayoutHelper();
    }

    @Override
    public void getIconBounds(Rect result) {
        ComplicationData data = getComplicationData();

        if (data.getIcon() == null) {
            result.setEmpty();
            return;
        }

        getBounds(result);

        // Without getShortText(), or when wide, the icon is 80% of innerSquare.
        if ((data.getShortText() != null) && !LayoutUtils.isWideRectangle(result)) {
            shortTextLayoutHelper.getIconBounds(result);
            result.offset(innerSquare.left, innerSquare.top);
        } else {
            LayoutUtils.scaledAroundCenter(result, innerSquare, .8f);
        }
    }

    @Override
    public Layout.Alignment getShortTextAlignment() {
        getBounds(bounds);

        return LayoutUtils.isWideRectangle(bounds) ?
                Layout.Alignment.ALIGN_NORMAL : shortTextLayoutHelper.getShortTextAlignment();
    }

    @Override
    public int getShortTextGravity() {
        ComplicationData data = getComplicationData();

        getBounds(bounds);
        return LayoutUtils.isWideRectangle(bounds) ?
                (data.getShortTitle() == null ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM) :
                shortTextLayoutHelper.getShortTextGravity();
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
     * Places a square on the left when the bounds are wide and getShortText() is set, else in the center,
     * scaled down to 95%.
     */
    @Override
    public void getRangedValueBounds(Rect result) {
        getBounds(result);

        // For example, 100x100 bounds give a 100-pixel square, and the 0.95 scale insets it by
        // (int) 2.5 = 2 pixels, giving (2, 2, 98, 98).
        if ((getComplicationData().getShortText() == null) || !LayoutUtils.isWideRectangle(result)) {
            LayoutUtils.getCentralSquare(result, result);
            LayoutUtils.scaledAroundCenter(result, result, .95f);
        } else {
            LayoutUtils.getLeftPart(result, result);
            LayoutUtils.scaledAroundCenter(result, result, .95f);
        }
    }

    /** Only shown when getShortText() is set. */
    @Override
    public void getShortTextBounds(Rect result) {
        ComplicationData data = getComplicationData();

        if (data.getShortText() == null) {
            result.setEmpty();
            return;
        }

        getBounds(result);
        if (LayoutUtils.isWideRectangle(result)) {
            // When wide, the text goes right of the left square, and takes only its top half when
            // getShortTitle() is set, leaving the bottom half to getShortTitleBounds().
            if (data.getShortTitle() != null) {
                LayoutUtils.getRightPart(result, result);
                LayoutUtils.getTopHalf(result, result);
            } else {
                LayoutUtils.getRightPart(result, result);
            }
        } else {
            shortTextLayoutHelper.getShortTextBounds(result);
            result.offset(innerSquare.left, innerSquare.top);
        }
    }

    @Override
    public void getShortTitleBounds(Rect result) {
        ComplicationData data = getComplicationData();

        // Shown only when both getShortTitle() and getShortText() are set.
        if ((data.getShortTitle() == null) || (data.getShortText() == null)) {
            result.setEmpty();
            return;
        }

        getBounds(result);
        if (LayoutUtils.isWideRectangle(result)) {
            LayoutUtils.getRightPart(result, result);
            LayoutUtils.getBottomHalf(result, result);
        } else {
            shortTextLayoutHelper.getShortTitleBounds(result);
            result.offset(innerSquare.left, innerSquare.top);
        }
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        // Each size setter recomputes innerSquare and shortTextLayoutHelper, as setComplicationData(data) does.
        updateShortTextLayoutHelper();
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        updateShortTextLayoutHelper();
    }
}
