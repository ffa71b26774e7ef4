package com.eldevik.tiledv1.watchrenderer;

/**
 * Callback for dropping a shortcut tile.
 */
public interface ShortcutCallback {
    /**
     * Called when a shortcut tile is dropped on a cell; the item passed carries no data.
     */
    void onShortcut(ShortcutItem item);
}
