/*
 * Declares a single no-argument invalidate callback that implementers provide.
 */
package com.eldevik.tiledv1.data;

public interface Refreshable {
    void invalidate();
}
