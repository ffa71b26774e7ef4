/*
 * Callback invoked with the tile that has been selected.
 */
package com.eldevik.tiledv1.tile;

public interface TileListener {
    void onTileSelected(Tile tile);
}
