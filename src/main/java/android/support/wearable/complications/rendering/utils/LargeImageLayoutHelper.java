/*
 * Fills the large image part from getBounds, then narrows that same Rect in place through
 * LayoutUtils.getCentralSquare.
 */
package android.support.wearable.complications.rendering.utils;

import android.graphics.Rect;

public class LargeImageLayoutHelper extends LayoutHelper {

    public LargeImageLayoutHelper() {
    }

    @Override
    public void getLargeImageBounds(Rect result) {
        getBounds(result);
        LayoutUtils.getCentralSquare(result, result);
    }
}
