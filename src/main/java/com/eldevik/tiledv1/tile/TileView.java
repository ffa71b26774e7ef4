/*
 * Receives the theme paints, ambient and interactive state, and watch-face data a tile view draws
 * with.
 */
package com.eldevik.tiledv1.tile;

import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.paint.ThemePaints;

public interface TileView {
    void setController(ThemePaints controller);
    void setAmbientMode(boolean inAmbientMode);
    void setInteractive(boolean interactive);
    void setDataProvider(WatchFaceState watchFaceState);
}
