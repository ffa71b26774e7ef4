/*
 * A drawable tile that takes bounds and a marker and reports its rectangle, bounds and Tile2
 * component.
 */
package com.eldevik.tiledv1.tile;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface Tile extends TileDrawer, TileView {
    void drawTile(final Canvas canvas, final RectF bounds);
    void setMarker(final TileMarker marker);

    void setBounds(final TileBounds bounds);
    RectF getRect();
    TileBounds getBounds();
    Tile2 getComponent();
}
