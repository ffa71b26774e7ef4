/*
 * Places the small image by filling the caller's Rect with the complication's bounds and then
 * narrowing that same Rect, in place, to its central square.
 */
package android.support.wearable.complications.rendering.utils;

import android.graphics.Rect;

public class SmallImageLayoutHelper extends LayoutHelper {

    public SmallImageLayoutHelper() {
    }

    @Override
    public void getSmallImageBounds(Rect result) {
        getBounds(result);
        LayoutUtils.getCentralSquare(result, result);
    }
}
