package com.eldevik.tiledv1.watchrenderer;

/**
 * Callback for layout changes; has no methods yet.
 */
public interface LayoutChangedCallback {
}
