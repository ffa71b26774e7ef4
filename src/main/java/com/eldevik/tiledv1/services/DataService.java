/*
 * Answers requests from connected Wear nodes with weather and battery data, and applies
 * configuration they send. Messages arrive in onMessageReceived and config data items in
 * onDataChanged. A get_weather request refreshes the location, and then WeatherFetchTask downloads
 * and parses weather off the main thread and hands a DataMap to WeatherBroadcaster, which sends it
 * to every connected node and to the local node. The weather source is a static field shared by
 * all instances and guarded by lock; parseWeatherProvider writes it and the fetch reads it.
 * Battery data goes out through sendBatteryMessage2, either when a node asks for it or after
 * onStartCommand reconnects the client with the battery flag set.
 */
package com.eldevik.tiledv1.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.eldevik.tiledv1.ConfigActivity;
import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.AppEdition;
import com.eldevik.tiledv1.data.SerializableMarker;
import com.eldevik.tiledv1.data.Serializer;
import com.eldevik.tiledv1.NotificationHelper;
import com.eldevik.tiledv1.c.HttpFetcher;
import com.eldevik.tiledv1.c.WeatherProviderConfig;
import com.eldevik.tiledv1.c.WeatherSource;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DataService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks, DataApi.DataListener {
    /**
     * Rebuilt on every connectApiClient call; the nested callbacks read this field when they run,
     * so they use whichever client is current at that moment.
     */
    private GoogleApiClient apiClient;
    /**
     * Set by requestLocation from the provider's cached fix and by locationListener; read by
     * fetchWeather for geocoding and for the source's buildUrl.
     */
    private Location location;
    /**
     * Written on the background thread in fetchWeather and read in deliverResult for the city
     * entry.
     */
    private Address address;
    /**
     * Static, so a source configured through one service instance stays for later instances; null
     * means unconfigured or unparsable, and every read and write of it happens inside lock.
     */
    private static WeatherSource weatherProvider;
    private static final Object lock = new Object();
    /**
     * Set by a battery-flagged start command and never cleared here, so every later onConnected in
     * this instance also sends battery data.
     */
    private boolean batteryRequested = false;
    /**
     * Refreshed on each permission check; when false, deliverResult replaces any weather with a
     * request to enable location.
     */
    private boolean locationPermitted = false;
    private SharedPreferences prefs;
    private FirebaseAnalytics analytics;

    /**
     * Only its ordinal is used, as the ITEM_ID of the weather analytics event.
     */
    enum FetchEvent { Fetched }

    /**
     * Stores the fix, which the next fetch reverse-geocodes. It stops updates once
     * permission is confirmed, because one fix is enough.
     */
    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            DataService.this.location = location;

            final int acc = ContextCompat.checkSelfPermission(
                    getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
            locationPermitted = (acc == PackageManager.PERMISSION_GRANTED);

            if (locationPermitted) {
                // first - no further updates
                final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                locationManager.removeUpdates(locationListener);
            }
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        public void onProviderEnabled(String provider) {}
        public void onProviderDisabled(String provider) {}
    };

    /**
     * Each call disconnects the old client and builds a fresh one, so onConnected fires for the
     * newest client.
     */
    private void connectApiClient() {
        if (apiClient != null)
            apiClient.disconnect();
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(Wearable.API)
                .build();
        apiClient.connect();
    }

    /**
     * Picks the best enabled provider for a low-power, coarse, no-cost profile and takes its
     * cached fix. It asks for one fresh fix only when that cache is missing or stale; without
     * permission the location field keeps its earlier value.
     */
    private void requestLocation() {
        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        final Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setCostAllowed(false);
        // The true flag restricts the search to enabled providers.
        final String best = locationManager.getBestProvider(criteria, true);

        final int acc = ContextCompat.checkSelfPermission(
                getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        locationPermitted = (acc == PackageManager.PERMISSION_GRANTED);

        // With every provider off there is none to ask.
        if (locationPermitted && best != null) {

            // Overwrites the field even with null, so a provider without a cached fix clears the
            // previous one.
            location = locationManager.getLastKnownLocation(best);
            // Location.getTime() is wall-clock time, so compare against wall-clock time
            if (location == null || (System.currentTimeMillis() - location.getTime()) > 10000) {
                // The staleness limit is 10000 ms: a fix taken 15 s ago gives 15000 > 10000 and
                // triggers this one-shot request. The null looper makes the listener run on the
                // calling thread's looper.
                locationManager.requestSingleUpdate(best, locationListener, null);
            }
        }

    }

    /**
     * Queries connected nodes asynchronously. For each node it reads the sticky battery broadcast
     * and sends a send_phonedata message with a timestamp, the charge fraction and the status
     * code.
     */
    public static void sendBatteryMessage2(final GoogleApiClient apiClient, final Context context) {
        Log.d("DataService", "sendBatteryMessage()");
        final PendingResult<NodeApi.GetConnectedNodesResult> res = Wearable.NodeApi.getConnectedNodes(apiClient);
        final ResultCallback<NodeApi.GetConnectedNodesResult> cb = new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                final List<Node> nodes = getConnectedNodesResult.getNodes();
                for (final Node node : nodes) {
                    Log.d("DataService", "sendBatteryMessage() to "+node.getDisplayName());
                    final DataMap update = new DataMap();
                    update.putLong("updated", System.currentTimeMillis());

                    // no receiver -> sticky intent
                    final Intent battery_intent =
                            context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                    // Level divided by scale gives a fraction; for example, level 45 with scale
                    // 100 yields 0.45.
                    final float battery_level = ((float)(battery_intent.getIntExtra(
                            BatteryManager.EXTRA_LEVEL, -1)) / (float)(battery_intent.getIntExtra(
                            BatteryManager.EXTRA_SCALE, -1)));
                    update.putFloat("battery_level", battery_level);

                    // The status falls back to -1 when the extra is absent, and that value is sent
                    // unchanged.
                    final int battery_state = battery_intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                            -1);
                    update.putInt("battery_state", battery_state);
                    // The map travels as bytes, the same form onMessageReceived turns back into a
                    // DataMap with DataMap.fromByteArray.
                    Wearable.MessageApi.sendMessage(apiClient, node.getId(), "/com.eldevik.tiledv1/send_phonedata", update.toByteArray());
                }
            }
        };
        res.setResultCallback(cb);
    }

    /**
     * Asks for at most one address and returns it. It returns null when the geocoder finds nothing
     * or throws; every Throwable is caught, so callers see null on any failure.
     */
    private Address reverseGeocode(final Location location) {
        final Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            final List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Acts only on changed items at the config path: it applies the analytics switch from the map,
     * then any weather source entry in it. Deleted items and other paths are ignored.
     */
    @Override public void onDataChanged(DataEventBuffer dataEvents) {
        Log.d("DataService", "onDataChanged()");

        for (final DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                final DataItem eventData = event.getDataItem();

                if (eventData.getUri().getPath().equals("/com.eldevik.tiledv1/config")) {
                    final DataMapItem dataMapItem = DataMapItem.fromDataItem(eventData);
                    final DataMap dataMap = dataMapItem.getDataMap();
                    final boolean analyticsEnabled = WearConfig.isAnalyticsEnabled(dataMap);
                    this.analytics.setAnalyticsCollectionEnabled(analyticsEnabled);
                    // "/weather/PROVIDER"
                    this.parseWeatherProvider(dataMap);
                }
            }
        }

    }

    /**
     * Rebuilds the shared source from the nested /weather/PROVIDER map inside lock, so a running
     * fetch never sees a half-set source. A map without that key leaves the current source
     * untouched. A map that fails to parse clears it, and the next fetch then reports that no
     * provider is configured.
     */
    private void parseWeatherProvider(final DataMap dataMap) {

        if (dataMap.containsKey("/weather/PROVIDER")) {
            synchronized (lock) {
                try {
                    final WeatherProviderConfig cfg = new WeatherProviderConfig(dataMap.getDataMap("/weather/PROVIDER"));
                    DataService.weatherProvider = cfg.getSource();

                    // setKey is called only when the config reports a key and that key is
                    // non-null; otherwise the source from getSource is used as is.
                    if (cfg.hasKey()) {
                        final String key = cfg.getKey();
                        // don't override if it's null
                        if (key != null) {
                            DataService.weatherProvider.setKey(key);
                        }
                    }
                } catch (Throwable t) {
                    // if we can't parse anything - reset to null
                    DataService.weatherProvider = null;
                }
            }
        }
    }

    /**
     * Dispatches on the message path. Each branch tests its own path, so at most one branch runs.
     * The payload is parsed as a DataMap first, even for paths that do not use it.
     */
    @Override public void onMessageReceived(MessageEvent messageEvent) {
        Log.d("DataService", "onMessageReceived() to " + messageEvent.getPath());
        super.onMessageReceived(messageEvent);
        final DataMap dataMap = DataMap.fromByteArray(messageEvent.getData());

        // Settings that come with the request are applied before fetching, so this fetch already
        // uses that source and analytics choice.
        if (messageEvent.getPath().equals("/com.eldevik.tiledv1/get_weather")) {
            if (dataMap.containsKey("/weather/PROVIDER")) {
                this.parseWeatherProvider(dataMap);
            }

            if (dataMap.containsKey("/screen/ANALYTICS_ENABLED")) {
                final boolean analyticsEnabled = dataMap.getBoolean("/screen/ANALYTICS_ENABLED");
                this.analytics.setAnalyticsCollectionEnabled(analyticsEnabled);
            }

            // The node list is captured when the request arrives, and the weather goes only to
            // those nodes. requestLocation runs first, but the fetch starts right away and reads
            // whatever the location field holds when its background step runs.
            Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                @Override
                public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                    DataService.this.requestLocation();

                    new WeatherFetchTask(new WeatherBroadcaster(getConnectedNodesResult.getNodes())).execute(new Void[0]);
                }
            });
        }

        // Answers a battery request with the same sender that the start-command path uses.
        if (messageEvent.getPath().equals("/com.eldevik.tiledv1/get_phonedata")) {
            sendBatteryMessage2(apiClient, getApplicationContext());
        }

        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context. The peer
        // id is passed on when present, and start_from_watch marks this launch as onboarding.
        if (messageEvent.getPath().equals("/com.eldevik.tiledv1/onboarding")) {
            final Intent intent = new Intent(this, ConfigActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (dataMap.containsKey("peer_id")) {
                intent.putExtra("android.support.wearable.watchface.extra.PEER_ID",
                        dataMap.getString("peer_id"));
            }
            intent.putExtra("start_from_watch", 1);
            startActivity(intent);
        }
        // Same launch as onboarding, but without the start_from_watch extra.
        if (messageEvent.getPath().equals("/com.eldevik.tiledv1/settings")) {
            final Intent intent = new Intent(this, ConfigActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (dataMap.containsKey("peer_id")) {
                intent.putExtra("android.support.wearable.watchface.extra.PEER_ID",
                        dataMap.getString("peer_id"));
            }
            startActivity(intent);
        }
        if (messageEvent.getPath().equals("/com.eldevik.tiledv1/open_notifcation")) {
            // The notification appears only while the notification_seen preference is false or
            // unset.
            if (!prefs.getBoolean("notification_seen", false)) {

                NotificationHelper.showNotification(getApplicationContext());

            }
        }
    }

    /**
     * Holds the node list captured when the request arrived. deliver logs one analytics event and
     * sends the DataMap plus a send_weather message to each of those nodes, then stores the same
     * map for the local node as well.
     */
    public class WeatherBroadcaster implements WeatherCallback {
        private List<Node> nodes;
        public WeatherBroadcaster(final List<Node> nodes) {
            this.nodes = nodes;
        }

        @Override
        public void deliver(final DataMap dataMap) {
            final Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(FetchEvent.Fetched.ordinal()));
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "weather");
            analytics.logEvent("weather", bundle);

            for (final Node node : nodes) {
                WearConfig.sendBundleSetting(apiClient, node.getId(), "/weather/DATA", dataMap);
                // This message has no payload; the weather itself goes through the /weather/DATA
                // setting just above.
                Wearable.MessageApi.sendMessage(apiClient, node.getId(), "/com.eldevik.tiledv1/send_weather", null);
            }

            // also store the data for the local node
            Wearable.NodeApi.getLocalNode(apiClient).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
                @Override
                public void onResult(final NodeApi.GetLocalNodeResult localNodeResult) {
                    final Node localNode = localNodeResult.getNode();
                    // A null local node skips the local copy without error.
                    if (localNode != null) {
                        WearConfig.sendBundleSetting(apiClient, localNode.getId(), "/weather/DATA", dataMap);
                    }
                }
            });
        }
    }

    /**
     * deliverResult calls it on the main thread with the finished DataMap, since onPostExecute
     * runs there.
     */
    public interface WeatherCallback {
        public void deliver(final DataMap dataMap);
    }

    /**
     * Raw AsyncTask: doInBackground runs fetchWeather on a worker thread, and onPostExecute passes
     * the result to deliverResult on the main thread, which builds the DataMap and hands it to the
     * callback.
     */
    private class WeatherFetchTask extends AsyncTask {
        private final WeatherCallback callback;

        public WeatherFetchTask(final WeatherCallback callback) {
            this.callback = callback;
        }

        /**
         * Never returns null, because each failure becomes a marker built from a message string.
         * Checks run in order: provider set, address if needed, location if needed, URL built,
         * then up to ten download attempts.
         */
        protected SerializableMarker fetchWeather(final Void... params) {
            SerializableMarker w = null;
            // The lookup may block, so it runs here, off the main thread. With no fix it yields
            // null, because reverseGeocode catches the failure on a null location.
            address = reverseGeocode(location);

            // The whole check-and-fetch holds lock, so parseWeatherProvider waits until the fetch
            // finishes, including any retry sleeps.
            synchronized (lock) {

                if (weatherProvider == null) {
                    FirebaseCrash.log("no weather provider configured");
                    w = new SerializableMarker("no weather provider configured");
                    return w;
                }

                if (weatherProvider.needsAddress() && (address == null)) {
                    FirebaseCrash.log("location not available");
                    w = new SerializableMarker("location not available");
                    return w;
                }

                if (weatherProvider.needsLocation() && (location == null)) {
                    FirebaseCrash.log("location not available");
                    w = new SerializableMarker("location not available");
                    return w;
                }

                // This local variable shadows the location field and holds the address string; for
                // example, locality Bergen with code NO gives "Bergen,NO", and it stays null
                // without an address. The fix itself is passed as DataService.this.location.
                String location = null;
                if (address != null) {
                    location = address.getLocality() + "," + address.getCountryCode();
                }

                final URL url = weatherProvider.buildUrl(DataService.this.location, location);
                if (url == null) {
                    FirebaseCrash.log("weather source invalid");
                    w = new SerializableMarker("weather source invalid");
                    return w;
                }

                // Each failed attempt, whether a null download or a parse that throws, sleeps a
                // random 0 to 9 seconds before the next try. Example: failures sleeping 3 s and 7
                // s, then a success, give updateCount 2 and slept 10. Ten failures leave w null.
                final Random rnd = new Random();
                int slept = 0;
                for (int i = 0; i < 10; i++) {
                    try {
                        HttpFetcher fetcher = new HttpFetcher();
                        String data = fetcher.fetch(url);
                        if (data == null) {
                            FirebaseCrash.log("can not fetch URL");
                            throw new Exception("can not fetch URL");
                        }

                        w = weatherProvider.parse(data);
                        w.updateCount = i;
                        break;
                    } catch (Throwable e) {
                        FirebaseCrash.log(e.getMessage());
                        e.printStackTrace();
                        try {
                            int sleep = rnd.nextInt(10);
                            slept += sleep;
                            Thread.sleep(sleep * 1000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // The message reports the total seconds slept, at most 90 after ten failures.
                if (w == null) {
                    FirebaseCrash.log("weather data is invalid (slept " + slept + "s)");
                    w = new SerializableMarker("weather data is invalid (slept " + slept + "s)");
                    return w;
                }
            }

            return w;
        }

        /**
         * Builds the DataMap for the nodes: always a timestamp, a city when an address is known,
         * then exactly one of three outcomes: the permission message, the result's error message,
         * or the weather fields plus the serialised result.
         */
        protected void deliverResult(final SerializableMarker w) {
            super.onPostExecute(w);
            final DataMap dataMap = new DataMap();
            dataMap.putLong("updated", System.currentTimeMillis());

            if (address != null) {
                dataMap.putString("city", address.getLocality() + "," + address.getCountryCode());
            }

            // Permission is tested first, so without it any fetched weather is dropped in favour
            // of the permission message.
            if (!locationPermitted) {
                dataMap.putString("errormessage", "please enable location access on phone");
            } else if (w.errorMessage != null) {
                dataMap.putString("errormessage", w.errorMessage);
            } else {
                dataMap.putFloat("temperature", w.current.getTemperature());
                dataMap.putString("condition", w.condition.getCondition());
                dataMap.putString("detailedCondition", w.condition.getDetailedCondition());
                dataMap.putInt("updateCount", w.updateCount);
                // If serialisation fails, the summary fields stay and only the weather byte array
                // is left out.
                try {
                    final byte[] bytes = Serializer.serialize(w);
                    dataMap.putByteArray("weather", bytes);
                } catch (Exception e) {
                    if (Log.isLoggable("DataService", Log.DEBUG)) {
                        Log.d("DataService", "onPostExecute(): " + e.toString());
                    }
                }
            }

            callback.deliver(dataMap);
        }

        protected Object doInBackground(Object[] params) {
            // The cast holds because execute is called with a Void[] array, which becomes params
            // itself.
            return fetchWeather((Void[]) params);
        }

        protected void onPostExecute(Object result) {
            deliverResult((SerializableMarker) result);
        }
    }

    @Override public void onConnectionSuspended(int cause) {
        Log.d("DataService", "onConnectionSuspended()");
    }

    @Override
    public void onCreate() {
        Log.d("DataService", "onCreate()");
        super.onCreate();

        // These are the preferences the open_notifcation branch reads.
        prefs = getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        WearConfig.appInfo = new AppEdition("5.2.1-free", getApplicationContext());
        connectApiClient();
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        Log.d("DataService", "onDestroy()");
        // Analytics collection is switched off before the client is released.
        analytics.setAnalyticsCollectionEnabled(false);
        apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d("DataService", "onStartCommand()");
        if (intent != null && intent.getBooleanExtra("send_battery_update", false)) {
            this.batteryRequested = true;
            connectApiClient();
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs for whichever client connectApiClient built last, and sends battery data only after a
     * start command has asked for it.
     */
    @Override public void onConnected(Bundle bundle) {
        Log.d("DataService", "onConnected()");
        if (batteryRequested) {
            DataService.sendBatteryMessage2(apiClient, getApplicationContext());
        }
    }
}
