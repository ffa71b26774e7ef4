/*
 * Cancels a notification and then tells every connected node the id of this node. Once the client
 * connects, it looks up the local node and then the connected nodes. It sends each node a DataMap
 * whose peer_id is the local id, on the onboarding or settings path chosen by the type extra, then
 * disconnects and finishes. A failed connection finishes without sending anything.
 */
package com.eldevik.tiledv1;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class OnboardingNotificationActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    GoogleApiClient apiClient;

    /**
     * The type selects the message path, and it is ONBOARDING unless the intent's type extra names
     * SETTINGS.
     */
    enum Type {
        SETTINGS, ONBOARDING
    }
    private Type type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = Type.ONBOARDING;
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            // Enum.valueOf throws IllegalArgumentException for any string other than SETTINGS or
            // ONBOARDING, and it also throws when the extra's string value is null.
            type = Type.valueOf(intent.getStringExtra("type"));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels this app's notification with id 88394 first, whatever the later connection
        // outcome.
        notificationManager.cancel(88394);

        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
        apiClient.connect();

    }

    @Override
    public void onConnected(Bundle bundle) {
        Wearable.NodeApi.getLocalNode(apiClient).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
            @Override
            public void onResult(NodeApi.GetLocalNodeResult owners) {

                // The local id is captured before the second lookup because the inner callback
                // uses it as the peer_id value.
                final String id = owners.getNode().getId();
                Wearable.NodeApi
                        .getConnectedNodes(apiClient)
                        .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                            @Override
                            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                                DataMap packet = new DataMap();
                                packet.putString("peer_id", id);
                                // The packet is serialised once, and the same bytes go to every
                                // node.
                                byte[] packetBytes = packet.toByteArray();

                                // With no connected nodes the loop sends nothing, and the activity
                                // still disconnects and finishes.
                                for (Node node : getConnectedNodesResult.getNodes()) {
                                    String nodeId = node.getId();

                                    if (type == Type.ONBOARDING) {
                                        Wearable.MessageApi.sendMessage(apiClient,
                                                nodeId, "/com.eldevik.tiledv1/onboarding",
                                                packetBytes);
                                    } else if (type == Type.SETTINGS) {
                                        Wearable.MessageApi.sendMessage(apiClient,
                                                nodeId, "/com.eldevik.tiledv1/settings",
                                                packetBytes);
                                    }
                                }

                                // Disconnect and finish run once after the loop, without waiting
                                // for the sendMessage results.
                                apiClient.disconnect();
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        finish();
    }
}
