/*
 * Runs the watch side under Robolectric and drives it through the Wearable APIs. The first test
 * checks that the default layout lands in the config data item, that config sent from the phone is
 * merged in and applied to the face's state and renderer, and that a get_data message is answered
 * with a serialized state. The second checks that a new engine does not overwrite stored keys and
 * that a reset_data message restores the default values.
 */
package com.eldevik.tiledv1;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.DateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job W4: the watch's config data item, the phone's config messages and the data requests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigSyncTest {
    /**
     * The node id the test sends to, used as the phone's id for the watch.
     */
    private static final String PHONE_VIEW_OF_WATCH = "peer-node";


    /** The watch running with its ConfigListener service, as the phone sees it. */
    private static class RunningWatch {
        final WatchHost host;

        /**
         * Creates the ConfigListener service before the first WatchHost, then calls settle()
         * before any assertion.
         */
        RunningWatch() {
            Robolectric.buildService(ConfigListener.class).create();
            host = new WatchHost(true);
            WatchHost.settle();
        }
    }

    @Test
    public void phoneConfigReachesTheWatchFaceAndItsStateComesBack() {
        RunningWatch watch = new RunningWatch();
        // The default layout went to the config data item once, with the filled-in defaults.
        DataMap stored = watch.host.config();
        assertNotNull(stored.getDataMap(WearConfig.SCREEN.SCREEN_LAYOUT));
        assertEquals("Dark Gray", stored.getString("/screen/COLOR_SCHEME"));

        // Only two keys are sent, so finding the layout key afterwards shows the change was merged
        // into the stored item rather than replacing it.
        DataMap change = new DataMap();
        change.putString("/screen/COLOR_SCHEME", "Bumble Bee");
        change.putInt(WearConfig.SCREEN.FADE_TILES, 100);
        WearConfig.sendConfig(watch.host.client, PHONE_VIEW_OF_WATCH, change);
        WatchHost.settle();
        assertEquals(100, watch.host.state().tileAlpha);
        // The primary paint is expected to take the first color of the scheme named in the change.
        assertEquals((int) WearConfig.getColorsForName("Bumble Bee")[0], watch.host.renderer().getController().getPrimaryPaint().getColor());
        // The merge kept the keys that were there before.
        assertNotNull(watch.host.config().getDataMap(WearConfig.SCREEN.SCREEN_LAYOUT));

        // A one-element array lets the anonymous listener hand the reply back to the test.
        final DataMap[] reply = new DataMap[1];
        Wearable.MessageApi.addListener(watch.host.client, new MessageApi.MessageListener() {
            @Override
            public void onMessageReceived(MessageEvent event) {
                if (event.getPath().equals("/com.eldevik.tiledv1/send_data"))
                    reply[0] = DataMap.fromByteArray(event.getData());
            }
        });
        DataMap request = new DataMap();
        // The request names the node the reply is to be sent to.
        request.putString("requestor", "local-node");
        Wearable.MessageApi.sendMessage(watch.host.client, PHONE_VIEW_OF_WATCH, "/com.eldevik.tiledv1/get_data", request.toByteArray());
        WatchHost.settle();
        // The reply is read back the way the phone reads it: roundMode is true because the host
        // was created with true, and tileAlpha is the 100 sent above.
        WatchFaceState phoneCopy = new WatchFaceState(RuntimeEnvironment.getApplication(), DateFormat.getDateInstance(), reply[0]);
        assertTrue(phoneCopy.roundMode);
        assertEquals(100, phoneCopy.tileAlpha);
        assertEquals("com.eldevik.tiledv1", phoneCopy.edition.PACKAGE_NAME);
    }

    @Test
    public void resetRestoresTheDefaultsAndDefaultsNeverOverwriteStoredKeys() {
        RunningWatch watch = new RunningWatch();
        DataMap change = new DataMap();
        change.putInt(WearConfig.SCREEN.ROUND_RADIUS, 10);
        WearConfig.sendConfig(watch.host.client, PHONE_VIEW_OF_WATCH, change);
        WatchHost.settle();
        assertEquals(10, watch.host.state().roundRadius);

        // A new engine fills in missing keys only.
        WatchHost second = new WatchHost(true);
        WatchHost.settle();
        // The second engine reads radius 10 from the stored item and leaves the stored value at
        // 10.
        assertEquals(10, second.state().roundRadius);
        assertEquals(10, watch.host.config().getInt(WearConfig.SCREEN.ROUND_RADIUS));

        // The reset message carries no payload.
        Wearable.MessageApi.sendMessage(watch.host.client, PHONE_VIEW_OF_WATCH, "/com.eldevik.tiledv1/reset_data", null);
        WatchHost.settle();
        // After the reset, the stored radius is back at 80 and the state's tileAlpha at 205, the
        // values this test expects as defaults.
        assertEquals(80, watch.host.config().getInt(WearConfig.SCREEN.ROUND_RADIUS));
        assertEquals(80, watch.host.state().roundRadius);
        assertEquals(205, watch.host.state().tileAlpha);
    }
}
