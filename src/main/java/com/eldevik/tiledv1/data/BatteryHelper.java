/*
 * Turns battery broadcasts into a BatteryState stored in the shared WatchFaceState, then
 * invalidates the Refreshable so the face redraws with the new values. The owner registers
 * batteryReceiver itself; this class never does.
 */
package com.eldevik.tiledv1.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.eldevik.tiledv1.WatchFaceState;

/**
 * Turns the watch's battery broadcasts into the state's batteryInfo and asks for a redraw.
 */
public class BatteryHelper {
    private final Refreshable refreshable;
    private final WatchFaceState state;

    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sticky BATTERY_CHANGED broadcasts carry the level; the other power broadcasts
            // read the last one.
            Intent battery = intent.hasExtra(BatteryManager.EXTRA_LEVEL) ? intent
                    : context.registerReceiver(null, new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // With no sticky battery intent, the previous batteryInfo stays in place and no redraw
            // is requested.
            if (battery == null)
                return;
            // The charge is stored as level divided by scale, so level 45 at scale 100 gives 0.45.
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            state.batteryInfo = new BatteryState(
                    battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1),
                    battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1),
                    level / (float) scale,
                    battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
            refreshable.invalidate();
        }
    };

    public BatteryHelper(Refreshable refreshable, WatchFaceState state) {
        this.refreshable = refreshable;
        this.state = state;
    }
}
