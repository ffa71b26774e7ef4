package com.eldevik.tiledv1.watchrenderer;

/**
 *
 * tag interface.
 */
public interface ShortcutItem {
}
