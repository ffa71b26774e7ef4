/*
 * Fills the icon part from getBounds, then narrows it in place through
 * LayoutUtils.getCentralSquare.
 */
package android.support.wearable.complications.rendering.utils;

import android.graphics.Rect;

public class IconLayoutHelper extends LayoutHelper {

    public IconLayoutHelper() {
    }

    @Override
    public void getIconBounds(Rect result) {
        getBounds(result);
        LayoutUtils.getCentralSquare(result, result);
    }
}
