package android.support.wearable.complications.rendering.utils;

import android.graphics.Rect;

public class LayoutUtils {

    /**
     * Places a square as tall as the rect at its left edge. If the rect is narrower than it is
     * tall, the result is empty.
     *
     * @param result sets bounds of this rect
     * @param rect the provided rect
     */
    public static void getLeftPart(Rect result, Rect rect) {
        // For example, a 100x40 rect at the origin gives (0, 0, 40, 40).
        if (rect.width() < rect.height()) {
            result.setEmpty();
        } else {
            result.set(rect.left, rect.top, rect.left + rect.height(), rect.bottom);
        }
    }

    /**
     * Takes the part of the rect to the right of the square placed by {@link #getLeftPart(Rect, Rect)}. If
     * the rect is narrower than it is tall, the whole rect is used.
     *
     * @param result sets bounds of this rect
     * @param rect the provided rect
     */
    public static void getRightPart(Rect result, Rect rect) {
        if (rect.width() < rect.height()) {
            result.set(rect);
        } else {
            // This is the area to the right of the square from b; for a 100x40 rect that is (40,
            // 0, 100, 40).
            result.set(rect.left + rect.height(), rect.top, rect.right, rect.bottom);
        }
    }

    /** Takes the top half of the rect. */
    public static void getTopHalf(Rect result, Rect rect) {
        // The midpoint uses integer division, so for top 0 and bottom 41 the top half is 20 tall
        // and the bottom half 21.
        result.set(rect.left, rect.top, rect.right, (rect.top + rect.bottom) / 2);
    }

    /** Takes the bottom half of the rect. */
    public static void getBottomHalf(Rect result, Rect rect) {
        result.set(rect.left, (rect.top + rect.bottom) / 2, rect.right, rect.bottom);
    }

    /**
     * Places a square centered in the rect.
     *
     * @param result sets bounds of this rect
     * @param rect the provided rect
     */
    public static void getCentralSquare(Rect result, Rect rect) {
        // size / 2 is used on both sides, so an odd size loses a pixel. For a 100x41 rect at the
        // origin, size 41 gives (30, 0, 70, 40), which is 40 wide.
        int size = Math.min(rect.width(), rect.height());

        int left = rect.centerX() - size / 2;
        int top = rect.centerY() - size / 2;
        int right = rect.centerX() + size / 2;
        int bottom = rect.centerY() + size / 2;

        result.set(
                left,
                top,
                right,
                bottom);
    }

    /**
     * Clips the result to the edge, shrinks it to a centered square and moves that square back
     * to the result's old center if it still lies within the edge.
     *
     * @param result sets bounds of this result
     * @param edge the rect to clip to
     */
    public static void fitSquareToBounds(Rect result, Rect edge) {
        // An empty rect stays empty, and edge is not consulted.
        if (result.isEmpty()) {
            return;
        }

        int oldCenterX = result.centerX();
        int oldCenterY = result.centerY();

        // Rect.intersect leaves result unchanged when the two do not meet, so it is emptied here.
        if (!result.intersect(edge)) {
            result.setEmpty();
            return;
        }

        // Shrink to a centered square.
        getCentralSquare(result, result);

        // Put the rect in the usual place.
        int dx = oldCenterX - result.centerX();
        int dy = oldCenterY - result.centerY();
        result.offset(dx, dy);

        // Make sure the new rect is still within the edge. The previous offset occasionally throws
        // it outside the edge.
        if (!edge.contains(result)) {
            // Undoing the move leaves the square centered in the clipped area.
            result.offset(-dx, -dy);
        }
    }

    /**
     * Scales rect around its center.
     *
     * @param result sets bounds of this rect
     * @param rect the provided rect
     * @param scale the amount to scale the provided rect
     */
    public static void scaledAroundCenter(Rect result, Rect rect, float scale) {
        result.set(rect);
        // For example, scale 0.8 on a 100-pixel-wide rect insets 10 on each side, leaving 80. A
        // scale above 1 gives a negative inset and grows the rect.
        float insetPercent = 0.5f - scale / 2.0f;
        int dx = (int) (insetPercent * rect.width());
        int dy = (int) (insetPercent * rect.height());
        result.inset(dx, dy);
    }

    /**
     * Returns {@code true} if the aspect ratio of the provided rect is wider than 2:1.
     */
    public static boolean isWideRectangle(Rect rect) {
        // Exactly 2:1 does not count as wide: 100x50 returns false.
        return rect.width() > rect.height() * 2.0f;
    }

    /**
     * Insets the rect on every side by {@code (sqrt(2) - 1) * size}, rounded up.
     *
     * @param result sets the bounds of this rect
     * @param rect the provided rect
     * @param size the value the inset is derived from
     */
    public static void getInnerBounds(Rect result, Rect rect, float size) {
        result.set(rect);
        // For example, size 10 gives 4.14, rounded up to an inset of 5 on each side.
        int inset = (int) Math.ceil((Math.sqrt(2) - 1) * size);
        result.inset(inset, inset);
    }
}
