/*
 * Relays config messages from other nodes: the payload is decoded as a DataMap and a Wearable
 * client is built once. The client connects, blocking for up to 30 seconds, and only messages on
 * the /com.eldevik.tiledv1/config path go to WearConfig.sendMergedConfig. If the connection fails,
 * the message is dropped.
 */
package com.eldevik.tiledv1;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.concurrent.TimeUnit;

public class ConfigListener extends WearableListenerService {

    private GoogleApiClient apiClient;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        DataMap config = DataMap.fromByteArray(messageEvent.getData());
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .build();
        }

        // An already connected client is reused for later messages and is disconnected only in
        // onDestroy.
        if (apiClient.isConnected() || apiClient.blockingConnect(30, TimeUnit.SECONDS).isSuccess()) {
            if (messageEvent.getPath().equals("/com.eldevik.tiledv1/config")) {
                WearConfig.sendMergedConfig(apiClient, messageEvent.getPath(), config);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (apiClient != null)
            apiClient.disconnect();
        super.onDestroy();
    }
}
