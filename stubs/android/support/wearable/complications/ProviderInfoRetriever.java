// Stand-in for the Wear host's ProviderInfoRetriever: the host keeps which provider is chosen for each
// complication of a watch face. Here that registry is process-wide; the launcher or a test (playing
// the host's provider chooser) fills it with setProviderInfo.
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ProviderInfoRetriever {
    public abstract static class OnProviderInfoReceivedCallback {
        public abstract void onProviderInfoReceived(int complicationId, ComplicationProviderInfo info);
    }

    private static final Map<String, ComplicationProviderInfo> chosen = new HashMap<>();
    private final Executor executor;
    private boolean initialised;

    public ProviderInfoRetriever(Context context, Executor executor) {
        this.executor = executor;
    }

    /** The host's provider chooser: records the provider chosen for the complication. */
    public static synchronized void setProviderInfo(ComponentName watchFace, int complicationId, ComplicationProviderInfo info) {
        chosen.put(watchFace.flattenToString() + "#" + complicationId, info);
    }

    private static synchronized ComplicationProviderInfo lookup(ComponentName watchFace, int complicationId) {
        return chosen.get(watchFace.flattenToString() + "#" + complicationId);
    }

    public void init() {
        initialised = true;
    }

    public void release() {
        initialised = false;
    }

    public void retrieveProviderInfo(final OnProviderInfoReceivedCallback callback, final ComponentName watchFace, final int... ids) {
        if (!initialised)
            throw new IllegalStateException("init() has not been called");
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (final int id : ids) {
                    final ComplicationProviderInfo info = lookup(watchFace, id);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProviderInfoReceived(id, info);
                        }
                    });
                }
            }
        });
    }
}
