/*
 * Empty type passed to Tile.setMarker; it carries no state.
 */
package com.eldevik.tiledv1.tile;

public class TileMarker {
}
