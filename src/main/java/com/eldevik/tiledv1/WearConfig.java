/*
 * Shared constants and helpers for exchanging watch-face settings between devices over the
 * Wearable APIs. Settings live in a DataMap data item at CONFIG_PATH on the local node, read
 * through fetchConfig and its ConfigCallback, and single settings are sent to a remote node as
 * messages on the same path. sendMergedConfig chains the two: it fetches the stored map, overlays
 * new values and writes the result back as a data item. The class also holds the key strings, the
 * debug switch labels that WatchFaceState iterates, and the built-in color schemes.
 */
package com.eldevik.tiledv1;

import android.graphics.Color;
import android.net.Uri;

import com.eldevik.tiledv1.tile.LayoutConfig;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.PutDataMapRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class WearConfig {
    /**
     * Starts as the testing edition named "dummy" because no context is given; the field is public
     * and not final, so any code can replace it.
     */
    public static AppEdition appInfo = new AppEdition("dummy", null);

    /**
     * Used both as the data item path in buildConfigUri and as the message path in sendConfigData.
     */
    public final static String CONFIG_PATH = "/com.eldevik.tiledv1/config";

    public static final String WEATHER_PROVIDER_PROVIDER = "/weather/PROVIDER";
    public static final String WEATHER_PROVIDER_DATA = "/weather/DATA";
    public static final String WEATHER_TEMPFORMAT = "/weather/TEMPFORMAT";

    public static final String CONFIG_KEY_CALENDARS_EXCLUDED = "/calendars/EXCLUDED_CALENDARS";

    public static class SCREEN {
        public static final String SCREEN_LAYOUT = "/screen/SCREEN_LAYOUT";
        public static final String ROUND_RADIUS = "/screen/ROUND_RADIUS";

        public static final String DISABLE_TILES = "/screen/DISABLE_TILES";
        public static final String FADE_TILES = "/screen/FADE_TILES";

        public static final String ACT_AS_PREMIUM = "/screen/ACT_AS_PREMIUM";

        public static final String ANALYTICS_ENABLED = "/screen/ANALYTICS_ENABLED";
    }

    /**
     * Each switch key extends this prefix and must also appear in debugSwitchLabels to be loaded
     * and sent.
     */
    public static final String DEBUG_SWITCHES = "/screen/DEBUG_SWITCHES";
    public static final String DEBUG_SWITCHES_ROUND_EMULATION = DEBUG_SWITCHES +"/ROUND_EMULATION";
    public static final String DEBUG_SWITCHES_AMBIENT_MODE = DEBUG_SWITCHES +"/AMBIENT_MODE";
    public static final String DEBUG_SWITCHES_BURN_IN_PROTECTION = DEBUG_SWITCHES +"/BURN_IN_PROTECTION";
    public static final String DEBUG_SWITCHES_NOTIFICATION_ENABLED = DEBUG_SWITCHES +"/NOTIFICATION_ENABLED";
    public static final String DEBUG_SWITCHES_DEBUG_DRAWING = DEBUG_SWITCHES +"/DEBUG_DRAWING";
    public static final String DEBUG_SWITCHES_CHANGE_CDR = DEBUG_SWITCHES +"/CHANGE_CDR";
    public static final String DEBUG_SWITCHES_DUMB_DOWN = DEBUG_SWITCHES +"/DUMB_DOWN";

    /**
     * Its key set is the list of debug switches WatchFaceState reads and writes; adding an entry
     * here adds a switch there. The map is frozen after the static block.
     */
    public static final Map<String, String> debugSwitchLabels;
    static {
        Map<String, String> debugSwitchLabels1 = new HashMap<>();
        debugSwitchLabels1.put(DEBUG_SWITCHES_ROUND_EMULATION, "Round Emulation");
        debugSwitchLabels1.put(DEBUG_SWITCHES_AMBIENT_MODE, "Ambient Mode");
        debugSwitchLabels1.put(DEBUG_SWITCHES_BURN_IN_PROTECTION, "Burn In Protection");
        debugSwitchLabels1.put(DEBUG_SWITCHES_NOTIFICATION_ENABLED, "Enable Info Notification");
        debugSwitchLabels1.put(DEBUG_SWITCHES_DEBUG_DRAWING, "Debug Drawing");
        debugSwitchLabels1.put(DEBUG_SWITCHES_CHANGE_CDR, "Change Complication Drawer");
        debugSwitchLabels1.put(DEBUG_SWITCHES_DUMB_DOWN, "Do not provide Android N features.");
        debugSwitchLabels = Collections.unmodifiableMap(debugSwitchLabels1);
    }

    public static final Integer ROUND_ONE = 1;
    public static final Integer ROUND_TWO = 2;

    /**
     * Enabled when the stored int is at least 1, so 0 or a missing key means off and 2 means on.
     */
    public static boolean isAnalyticsEnabled(DataMap config) {
        return config.containsKey(SCREEN.ANALYTICS_ENABLED) && (config.getInt(SCREEN.ANALYTICS_ENABLED) >= ROUND_ONE);
    }

    /**
     * Filled once by the static block below in display order; getColorsForName searches it by
     * name.
     */
    public final static ArrayList<ColorScheme> colorSchemes = new ArrayList<ColorScheme>();

    /**
     * Each color is a six-digit hex string with "#" prepended; Color.parseColor throws on a
     * malformed one, which would fail this class's initialization.
     */
    private static void addColorScheme(ArrayList<ColorScheme> colorSchemes1, String name, String first, String second, String third) {
        int col1 = Color.parseColor("#"+first);
        int col2 = Color.parseColor("#"+second);
        int col3 = Color.parseColor("#"+third);
        colorSchemes1.add(new ColorScheme(name, col1, col2, col3));
    }

    static {
        addColorScheme(colorSchemes, "Android Wear", "008080", "444444", "FFFFFF");
        addColorScheme(colorSchemes, "Black and White", "FFFFFF", "000000", "FFFFFF");
        addColorScheme(colorSchemes, "Bright Orange", "666666", "000001", "FDCB01");
        addColorScheme(colorSchemes, "Bumble Bee", "666666", "000001", "FDFD01");
        addColorScheme(colorSchemes, "Dark Gray", "000000", "444444", "FFFFFF");
        addColorScheme(colorSchemes, "Desert Island", "CBCBCB", "666600", "FDFDCB");
        addColorScheme(colorSchemes, "Fine Turquoise", "666666", "000001", "00CB98");
        addColorScheme(colorSchemes, "Fire and Charcoal", "666666", "000001", "FD0001");
        addColorScheme(colorSchemes, "Gray in Gray", "333333", "989898", "000000");
        addColorScheme(colorSchemes, "Happy Lime", "666666", "000001", "98FD01");
        addColorScheme(colorSchemes, "Luscious Plum", "666666", "333366", "EFEFEF");
        addColorScheme(colorSchemes, "Midnight Commander", "006698", "330066", "FDFD98");
        addColorScheme(colorSchemes, "Mystery Princess", "666666", "000001", "FD0066");
        addColorScheme(colorSchemes, "Shades of Black", "333333", "000000", "FDFDFD");
        addColorScheme(colorSchemes, "Star Trek", "666666", "000001", "00CBFE");
        addColorScheme(colorSchemes, "The Gist", "000000", "000000", "FFFFFF");
        addColorScheme(colorSchemes, "Tranquil Ocean", "3398CB", "98CBCB", "000066");
        addColorScheme(colorSchemes, "Custom", "000000", "000000", "FFFFFF");
    }

    /**
     * Reads the config data item stored on the local node; if no local node is returned the
     * listener is never called.
     */
    public static void fetchConfig(final GoogleApiClient client, final ConfigListener listener) {
        Wearable.NodeApi.getLocalNode(client).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
            @Override
            public void onResult(NodeApi.GetLocalNodeResult getConnectedNodesResult) {
                Node node = getConnectedNodesResult.getNode();
                if (node != null) {
                    fetchConfigFromNode(client, node.getId(), listener);
                }
            }
        });
    }

    /**
     * Sends as a message on CONFIG_PATH with no completion listener.
     */
    public static void sendConfig(GoogleApiClient client, String remoteNodeId, DataMap config) {
        sendConfigData(client, remoteNodeId, config, null);
    }


    /**
     * A named trio of colors kept at positions 0, 1 and 2 of colors, as passed to the constructor.
     */
    public static class ColorScheme {
        private final String name;
        private final int index;
        public ArrayList<Integer> colors = new ArrayList<Integer>();

        ColorScheme(String name, int primary, int main, int alternative) {
            this.name = name;
            this.colors.add(0, primary);
            this.colors.add(1, main);
            this.colors.add(2, alternative);
            this.index = -1;
        }

        public String name() {
            return name;
        }

        @Override
        public boolean equals(Object object) {
            return object instanceof ColorScheme
                    ? ((ColorScheme)object).name.equals(this.name)
                    : (object instanceof String ? ((String)object).equals(this.name) : false);
        }
    }

    public interface ConfigListener {
        void onConfigReceived(DataMap config);
    }

    public interface DoneListener {
        void onDone();
    }

    /**
     * Unknown names fall back to "Dark Gray"; that name must stay in colorSchemes, or this
     * recursion never ends.
     */
    public static Integer[] getColorsForName(String searchName) {
        for(ColorScheme colorScheme:colorSchemes)
            if (colorScheme.name.equals(searchName))
                return colorScheme.colors.<Integer>toArray(new Integer[3]);
        return getColorsForName("Dark Gray");
    }

    /**
     * Yields a wear URI with the node id as authority and CONFIG_PATH as path, which addresses
     * that node's config data item.
     */
    public static Uri buildConfigUri(String nodeId) {
        return new Uri.Builder().scheme("wear").authority(nodeId).path(WearConfig.CONFIG_PATH).build();
    }

    public static void fetchConfigFromNode(GoogleApiClient client, String nodeId, ConfigListener listener) {
        Wearable.DataApi.getDataItem(client, buildConfigUri(nodeId)).setResultCallback(new ConfigCallback(listener));
    }

    /**
     * The DataMap travels as bytes, so the receiver must rebuild it with DataMap.fromByteArray or
     * an equivalent.
     */
    public static void sendConfigData(GoogleApiClient client, String remoteNodeId, DataMap config, final DoneListener doneListener) {
        byte data[] = config.toByteArray();
        Wearable.MessageApi.sendMessage(client, remoteNodeId, WearConfig.CONFIG_PATH, data).setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
            @Override
            public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                // Called on any result, successful or not.
                if (doneListener != null)
                    doneListener.onDone();
            }
        });
    }

    public static void sendIntSetting(GoogleApiClient client, String remoteNodeId, String setting, int value) {
        DataMap config = new DataMap();
        config.putInt(setting, value);
        sendConfig(client, remoteNodeId, config);
    }

    public static void sendBundleSetting(GoogleApiClient client, String remoteNodeId, String setting, DataMap value) {
        DataMap config = new DataMap();
        config.putDataMap(setting, value);
        sendConfig(client, remoteNodeId, config);
    }

    public static void sendBooleanSetting(GoogleApiClient client, String remoteNodeId, String setting, boolean value) {
        DataMap config = new DataMap();
        config.putBoolean(setting, value);
        sendConfig(client, remoteNodeId, config);
    }

    /**
     * The base is the local node's stored config, since fetchConfig ignores nodeId; new values
     * overwrite matching keys because they are added second.
     */
    public static void sendMergedConfig(final GoogleApiClient client, final String nodeId, final DataMap config) {
        fetchConfig(client, new ConfigListener() {
            @Override
            public void onConfigReceived(DataMap config1) {
                DataMap merged = new DataMap();
                merged.putAll(config1);
                merged.putAll(config);
                putConfigDataItem(client, nodeId, merged);
            }
        });
    }

    /**
     * The request is created with nodeId as its path, and all entries of config are copied into
     * its map.
     */
    public static void putConfigDataItem(GoogleApiClient client, String nodeId, DataMap config) {
        PutDataMapRequest req = PutDataMapRequest.create(nodeId);
        // Urgent requests are synced at once instead of waiting for batching.
        req.setUrgent();
        DataMap dataMap = req.getDataMap();
        dataMap.putAll(config);
        Wearable.DataApi.putDataItem(client, req.asPutDataRequest()).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult result) {
            }
        });
    }

    /**
     * Sends only a non-default layout and only when a node is known; any error is logged rather
     * than thrown to the caller.
     */
    public static void sendTileConfig(GoogleApiClient client, String connectedNode, LayoutConfig mLayoutConfig) {
        try {
            if ((mLayoutConfig != null) && (!mLayoutConfig.isDefault())) {
                DataMap mLayoutConfigBundle = mLayoutConfig.toDataMap();
                if (connectedNode != null)
                    sendBundleSetting(client, connectedNode, SCREEN.SCREEN_LAYOUT, mLayoutConfigBundle);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Turns a data item lookup into a DataMap for the listener.
     */
    private static class ConfigCallback implements ResultCallback<DataApi.DataItemResult> {
        private final ConfigListener listener;

        private ConfigCallback(ConfigListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(DataApi.DataItemResult dataItemResult) {
            // On failure or a missing item the listener still gets an empty map, so callers can
            // treat "nothing stored" like an empty config.
            if (dataItemResult.getStatus().isSuccess() && (dataItemResult.getDataItem() != null)) {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItemResult.getDataItem());
                DataMap config = dataMapItem.getDataMap();
                listener.onConfigReceived(config);
            } else {
                listener.onConfigReceived(new DataMap());
            }
        }
    }
}
