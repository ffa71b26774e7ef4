/*
 * Callback told that a named layout configuration or a tile component changed.
 */
package com.eldevik.tiledv1.tile;

public interface ConfigListener {
    void onConfigChanged(final String configName);
    void onComponentChanged(final Tile2 comp_old);
}
