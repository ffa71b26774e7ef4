package com.eldevik.tiledv1.watchrenderer;

/**
 * A dropped shortcut tile, waiting for the screen it opens.
 */
public interface ShortcutItem {
    void assignConfig(String name);
}
