// Stand-in for the Wearable data layer's WearableListenerService: while created, the service receives
// every message and data change of the in-process data layer.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service
        implements DataApi.DataListener, MessageApi.MessageListener {

    @Override
    public void onCreate() {
        super.onCreate();
        if (DataLayer.INSTANCE.join(this))
            DataLayer.INSTANCE.services.add(this);
    }

    @Override
    public void onDestroy() {
        DataLayer.INSTANCE.services.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
