/*
 * Asks the user for calendar read access and reports the outcome over the Wearable API. The
 * request control is made visible only after the client connects. A grant sends 1 and closing
 * sends 0, each under the local node id, and both then finish the activity; a refusal sends
 * nothing and leaves the activity open.
 */
package com.eldevik.tiledv1;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class CalendarPermissionActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_permission);

        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
        apiClient.connect();
    }

    @Override
    protected void onDestroy() {
        apiClient.disconnect();
        super.onDestroy();
    }


    public void onClickEnablePermission(View view) {
        // Request code 1 is the value onRequestPermissionsResult checks, and the answer arrives
        // there later rather than from this call.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_CALENDAR},
                1);
    }

    public void onCloseClicked(View view) {
        sendPermissionResult(0);
        finish();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The view with id request_permission is made visible only here, so it stays as laid out
        // until the client has connected.
        final ImageButton btnClose = (ImageButton) findViewById(R.id.request_permission);
        btnClose.setVisibility(View.VISIBLE);
        btnClose.invalidate();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 1) {
            // A grant needs exactly one result equal to PERMISSION_GRANTED. An empty array, which
            // Android delivers when the request is cancelled, or a denial leaves the activity open
            // with nothing sent.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendPermissionResult(1);
                finish();
            }
        }
    }

    // Reports the permission state under the local node's id.
    private void sendPermissionResult(final int result) {
        Wearable.NodeApi.getLocalNode(apiClient).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
            @Override
            public void onResult(NodeApi.GetLocalNodeResult nodes) {
                // The int goes to WearConfig.sendIntSetting under the path /calendars/PERMISSION,
                // addressed to the local node id looked up just before.
                WearConfig.sendIntSetting(apiClient, nodes.getNode().getId(), "/calendars/PERMISSION", result);
            }
        });
    }
}
