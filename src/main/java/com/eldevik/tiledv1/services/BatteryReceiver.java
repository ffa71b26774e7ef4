/*
 * Turns each received broadcast into a start of DataService with the send_battery_update flag set,
 * so battery data reaches connected nodes without any work here.
 */
package com.eldevik.tiledv1.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BatteryReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        Log.d("BatteryReceiver", "onReceive()");
        final Intent serviceIntent = new Intent(context, DataService.class);
        serviceIntent.putExtra("send_battery_update", true);
        context.startService(serviceIntent);
    }
}
