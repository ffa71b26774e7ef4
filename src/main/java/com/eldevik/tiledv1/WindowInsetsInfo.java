/*
 * Holds a window's system insets and round-screen flag so they can travel in a Wear DataMap and be
 * rebuilt on the other side. It can be built from live WindowInsets or from a map written by
 * toDataMap. The insets are stored as a Rect through WatchFaceState's conversion helpers.
 */
package com.eldevik.tiledv1;

import android.graphics.Rect;
import android.view.WindowInsets;

import com.google.android.gms.wearable.DataMap;

public class WindowInsetsInfo {
    private Rect systemInsets;
    private boolean round;

    public WindowInsetsInfo(WindowInsets insets) {
        systemInsets = new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        round = insets.isRound();

    }

    /**
     * Reads what toDataMap writes.
     */
    public WindowInsetsInfo(DataMap dataMap) {
        systemInsets = WatchFaceState.bundleToRect(dataMap.getDataMap("systemWindowInset"));
        round = dataMap.getBoolean("isRound");
    }

    public int getSystemWindowInsetBottom() {
        return systemInsets.bottom;
    }

    public boolean isRound() {
        return round;
    }

    /**
     * The keys must match those the DataMap constructor reads.
     */
    public DataMap toDataMap() {
        DataMap result = new DataMap();
        result.putBoolean("isRound", round);
        result.putDataMap("systemWindowInset", WatchFaceState.rectToBundle(systemInsets));
        return result;

    }


}
