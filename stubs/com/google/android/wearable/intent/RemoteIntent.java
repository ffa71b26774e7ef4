// Stand-in for the Wear host's RemoteIntent: starts an activity on another node. The nodes of this
// process's data layer all live here, so the activity starts in this process.
package com.google.android.wearable.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

public final class RemoteIntent {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    private RemoteIntent() {
    }

    public static void startRemoteActivity(Context context, Intent intent, ResultReceiver receiver, String nodeId) {
        int result = RESULT_OK;
        try {
            context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            result = RESULT_FAILED;
        }
        if (receiver != null)
            receiver.send(result, null);
    }
}
