/*
 * Contract for the container that owns the tiles: it places and moves them on a grid, assigns
 * Tile2 components, reacts to taps, loads layouts from a DataMap, and exposes its LayoutConfig,
 * operating mode and per-tile touch state.
 */
package com.eldevik.tiledv1.tile;

import android.graphics.Point;
import android.graphics.RectF;

import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.layout.CellHighlightLayer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.google.android.gms.wearable.DataMap;

public interface TileHost extends TileView, TileDrawer {
    void assignComponent(final Tile tile, final Tile2 component);
    void moveTile(final Tile tile, final int grid_x, final int grid_y);
    void addTile(Tile newTile);
    void onTileTapped(final Tile tile);
    void setConfig(final DataMap data);
    LayoutConfig getLayoutInfo();
    void setOpMode(final TileScreen.OpMode mode);
    /**
     * Returns the per-direction slot data for a tile within the given bounds.
     */
    TileScreen.DirectionState getTouchState(final Tile tile, final RectF bounds);

    Tile getTileAt(float x, float y);

    void setLayoutConfig(final String config);

    void invalidateLayout();

    CellHighlightLayer getTileData(final Tile tile);

    ThemePaints getController();

    /** Rows in x, columns in y. */
    Point getGridSize();

    @Override
    void setAmbientMode(final boolean inAmbientMode);

    @Override
    void setDataProvider(WatchFaceState state);
}
