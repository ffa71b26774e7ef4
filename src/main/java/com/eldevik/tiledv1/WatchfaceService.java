/*
 * Runs a tile-based watch face: the Engine draws through a TileRenderer fed by one shared
 * WatchFaceState, and keeps that state current with calendar, battery, step, complication and
 * phone data. While the face is visible, the Engine connects the Google API client, registers
 * broadcast receivers and reloads the calendar. Once connected, it learns its own node, fetches
 * the stored config, fills in defaults and applies it, and looks up the phone node so it can ask
 * for weather and phone data. A Handler drives the interactive redraw ticks and calendar reloads.
 * Taps go to the tile under the finger, or to complication 1 when they land outside every tile.
 */
package com.eldevik.tiledv1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.drawable.ComplicationDrawable;
import android.support.wearable.provider.WearableCalendarContract;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.eldevik.tiledv1.data.BatteryHelper;
import com.eldevik.tiledv1.data.CalendarEvent;
import com.eldevik.tiledv1.data.CalendarLoader;
import com.eldevik.tiledv1.data.EventsListener;
import com.eldevik.tiledv1.data.Refreshable;
import com.eldevik.tiledv1.data.StepsHelper;
import com.eldevik.tiledv1.tile.LayoutConfig;
import com.eldevik.tiledv1.tile.Tile;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileHost;
import com.eldevik.tiledv1.tile.TileScreen;
import com.eldevik.tiledv1.tiles.ComplicationTile;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Watch face service whose only job is to hand out the drawing Engine below; all behaviour lives
 * in that inner class.
 */
public class WatchfaceService extends CanvasWatchFaceService {
    @Override
    public Engine onCreateEngine() {
        // Each call builds a fresh Engine, and its constructor sets the shared app-edition info
        // before anything is rendered.
        return new Engine();
    }

    /**
     * Handler message id for updating the time periodically in interactive
     * mode.
     */
    private static final int MSG_UPDATE_TIME = 0;
    /**
     * Handler message id that asks for the calendar to be reloaded. Several of these may be
     * queued; each one cancels the load in flight before starting another.
     */
    private static final int MSG_LOAD_CALENDAR = 1;

    /**
     * The Engine is the listener for everything at once: loaded calendar events, Google API
     * connection callbacks, phone capability changes, config data items and messages from the
     * phone. All of these feed the same tileState, and the view is redrawn through invalidate.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements EventsListener, Refreshable,
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
            CapabilityApi.CapabilityListener, DataApi.DataListener, MessageApi.MessageListener {

        /**
         * Shared state read by the renderer and written by the helpers, the receivers and the
         * phone callbacks.
         */
        final WatchFaceState tileState;
        /**
         * Built as a TileRenderer in the constructor; onConnected casts it back to that type to
         * set its tag.
         */
        final TileHost renderer;

        private final Paint blackPaint;
        CalendarLoader calendarHelper;
        StepsHelper dataSyncer;

        BatteryHelper batteryHelper;

        private FirebaseAnalytics analytics;

        /**
         * Built once at field initialisation with this Engine as its connection callbacks. It is
         * connected when the face becomes visible and disconnected when it is hidden.
         */
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(WatchfaceService.this)
                .addConnectionCallbacks(Engine.this)
                .addOnConnectionFailedListener(Engine.this)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.RECORDING_API)
                .useDefaultAccount()
                .addApi(Wearable.API)
                .build();

        private SharedPreferences prefs;

        /**
         * Cached result of the READ_CALENDAR check. It gates calendar loads, calendar receiver
         * registration and the permission prompt on meeting tiles.
         */
        private boolean calendarPermissionGranted;
        /**
         * Id of the reachable node with the "mobile_app" capability, set in onCapabilityChanged.
         * While it is null, every request to the phone is skipped.
         */
        private String remoteNodeId;
        /**
         * Local node id, filled in asynchronously in onConnected. It names the per-node config
         * URI, and it is where tile config is sent.
         */
        private String nodeId;
        /**
         * Fires only for provider-changed broadcasts whose data is exactly the wearable calendar
         * URI, then queues a reload instead of loading on the broadcast thread.
         */
        private final BroadcastReceiver calendarReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_PROVIDER_CHANGED.equals(intent.getAction())
                        && WearableCalendarContract.CONTENT_URI.equals(intent.getData())) {
                    EngineHandler.sendEmptyMessage(MSG_LOAD_CALENDAR);
                }
            }
        };

        /**
         * Handles time zone and locale changes.
         */
        private final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
            // Locale changes arrive here too, because registerReceivers adds ACTION_LOCALE_CHANGED
            // to the same filter. Rebuilding the time zone also rebuilds the date formats.
            @Override
            public void onReceive(Context context, Intent intent) {
                updateTimeZone();
                invalidate();
            }
        };

        /**
         * Update rate in milliseconds for mute mode. We update every minute.
         */
        private final long minuteMillis = TimeUnit.MINUTES.toMillis(1);

        /**
         * Redraw interval in milliseconds.
         */
        long updateIntervalMs = 500;

        /**
         * Guards register and unregister so that repeated visibility changes never register or
         * unregister twice.
         */
        private boolean receiversRegistered = false;
        /**
         * Tracked apart from receiversRegistered because the calendar receiver is registered only
         * when permission was granted at registration time. Unregistering must match that.
         */
        private boolean calendarReceiverRegistered = false;

        /**
         * Makes APP_OPEN be logged once per Engine, even though applyConfig runs for each config
         * change.
         */
        private boolean analyticsOpenLogged = false;

        /**
         * Handler to update the time periodically in interactive mode and to reload the calendar.
         */
        @SuppressLint("HandlerLeak")
        final Handler EngineHandler = new Handler() {
            // Each MSG_UPDATE_TIME redraws, then schedules the next tick only while visible and
            // interactive. The chain therefore stops by itself in ambient mode or when hidden, and
            // scheduleTick restarts it.
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        invalidate();
                        if (Engine.this.isTicking()) {
                            long timeMs = System.currentTimeMillis();
                            // Aligns the next tick to a multiple of the interval. For example,
                            // with a 500 ms interval at time 1234 ms, 1234 % 500 = 234, so the
                            // delay is 266 ms and the tick lands at 1500.
                            long delayMs = updateIntervalMs - (timeMs % updateIntervalMs);
                            Engine.this.EngineHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                    case MSG_LOAD_CALENDAR:
                        // Cancelled first, so that a burst of reload requests leaves at most the
                        // newest load running. If permission is missing, the effect is only to
                        // stop any load in flight.
                        calendarHelper.cancelLoad();
                        if (calendarPermissionGranted) {
                            calendarHelper.load();
                        }
                        break;
                }
            }
        };

        /**
         * Set in onCreate when calendar permission is missing. The next applyConfig then opens the
         * permission screen once, if the layout has meeting tiles.
         */
        private boolean pendingCalendarCheck = false;

        Engine() {
            Context context = WatchfaceService.this.getApplicationContext();
            // Static edition info must exist before WatchFaceState and the renderer are built, and
            // before any feature checks in later callbacks.
            WearConfig.appInfo = new AppEdition("5.2.1.WA-free", context);

            // The date format comes from the service context, so it follows the user's locale
            // settings.
            tileState = new WatchFaceState(
                    WatchfaceService.this.getApplicationContext(),
                    android.text.format.DateFormat.getDateFormat(WatchfaceService.this));

            // The renderer starts in watch mode and interactive; ambient state is pushed to it
            // later from onAmbientModeChanged.
            renderer = new TileRenderer(tileState, googleApiClient, WatchfaceService.this.getResources(), false, false);
            renderer.setOpMode(TileScreen.OpMode.Watch);
            renderer.setAmbientMode(false);

            blackPaint = new Paint();
            blackPaint.setColor(0xFF000000);
        }

        /**
         * Each putDefault helper writes only when the key is absent, so values already in a stored
         * config are never overwritten.
         */
        private void putDefaultInt(DataMap dataMap, String key, int value) {
            if (!dataMap.containsKey(key)) dataMap.putInt(key, value);
        }

        private void putDefaultString(DataMap dataMap, String key, String value) {
            if (!dataMap.containsKey(key)) dataMap.putString(key, value);
        }

        private void putDefaultStringList(DataMap dataMap, String key, ArrayList<String> value) {
            if (!dataMap.containsKey(key)) dataMap.putStringArrayList(key, value);
        }

        private void putDefaultBoolean(DataMap dataMap, String key, boolean value) {
            if (!dataMap.containsKey(key)) dataMap.putBoolean(key, value);
        }

        /**
         * Shows a single notification. It does nothing when the user has turned notifications off.
         * notificationManager is set at the end of onCreate, so this must not run before then.
         */
        private void showNotification(String heading, String description, Intent action, String actionText) {
            if (!notificationManager.areNotificationsEnabled()) return;

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(description).setBigContentTitle(heading);

            PendingIntent pendingIntent = null;

            // Request code 0 with FLAG_UPDATE_CURRENT: each call reuses the same PendingIntent
            // slot and replaces its extras, rather than piling up new intents.
            if (action != null)
                pendingIntent = PendingIntent.getActivity(WatchfaceService.this.getApplicationContext(),
                        0,
                        action,
                        PendingIntent.FLAG_UPDATE_CURRENT);

            // Builds the notification and issues it.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(WatchfaceService.this.getApplicationContext());
            builder.setStyle(bigTextStyle)
                    .setContentText(description)
                    .setContentTitle(heading)
                    .setSmallIcon(R.drawable.ic_smartphone)
                    .setLargeIcon(BitmapFactory.decodeResource(WatchfaceService.this.getResources(), R.drawable.ic_smartphone))
                    .setColor(WatchfaceService.this.getResources().getColor(R.color.colorPrimary))
                    .setCategory("reminder")
                    .setPriority(1)
                    .setVisibility(1);

            // The else belongs to the inner if. With an intent and an edition that uses
            // notification actions, the intent becomes an action button; with an intent otherwise,
            // it becomes the tap target. With no intent, neither is set.
            if (pendingIntent != null) if (WearConfig.appInfo.useNotificationActions()) {
                NotificationCompat.Action notificationAction = new NotificationCompat.Action.Builder(
                        R.drawable.ic_smartphone, actionText, pendingIntent).build();
                builder.addAction(notificationAction);
            } else {
                builder.setContentIntent(pendingIntent);
            }

            Notification notif = builder.build();
            // OnboardingNotificationActivity cancels it under this id.
            notificationManager.notify(88394, notif);
        }

        private NotificationManagerCompat notificationManager;

        /**
         * Returns true if the key is already stored with at least the given value, otherwise stores it.
         */
        private boolean hasSeenAtVersion(final DataMap dataMap,
                                         final String key,
                                         final Integer value) {
            // Synchronised on the Engine, so two callers cannot both see the key as unseen and
            // both report false.
            synchronized (this) {
                if (tileState.isDebugSwitchOn("/screen/DEBUG_SWITCHES/NOTIFICATION_ENABLED")) return false;

                if (prefs.contains(key) && prefs.getInt(key, 0) >= value) {
                    return true;
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(key, value);
                    // commit writes synchronously, so the stored value is on disk before the
                    // method returns.
                    editor.commit();
                }
            }
            return false;
        }

        /**
         * Asks the phone for phone data when forced, when no data with an "updated" stamp exists
         * yet, or when that stamp is more than 600 s old. For example, data stamped 700 s ago gets
         * refreshed; data stamped 300 s ago does not.
         */
        private void requestPhoneData(boolean forced) {
            if (!forced) {
                if (tileState.extraData == null ||
                        !tileState.extraData.containsKey("updated")) {
                    forced = true;
                } else {
                    // The "updated" stamp is compared with the watch clock in milliseconds, so the
                    // difference is divided by 1000 to get seconds.
                    long diff = (System.currentTimeMillis() - tileState.extraData.getLong("updated")) / 1000;
                    if (diff > 600) {
                        forced = true;
                    }
                }
            }

            if (forced) {
                // Fire and forget: the answer arrives later as a send_phonedata message, which
                // onMessageReceived stores in extraData.
                if (remoteNodeId != null)
                    Wearable.MessageApi.sendMessage(googleApiClient, remoteNodeId, "/com.eldevik.tiledv1/get_phonedata", null)
                            .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                                @Override
                                public void onResult(MessageApi.SendMessageResult result) {
                                    Log.d("WatchfaceService", "Message Send");
                                }
                            });
            }
        }

        /**
         * Decides whether to ask the phone for weather, then sends a get_weather message carrying
         * the current provider config.
         */
        private void requestWeather(boolean forced) {
            boolean doUpdate = false;

            // Without earlier weather data carrying "updated", the weather is requested at once.
            if (tileState.weatherData == null ||
                    !tileState.weatherData.containsKey("updated")) {
                doUpdate = true;
            } else {
                long diff = (System.currentTimeMillis() - tileState.weatherData.getLong("updated")) / 1000;

                // Default refresh interval is 15 minutes (900 s). The provider's own interval
                // replaces it, unless reading it throws, which also covers a null provider.
                int interval = 15 * 60;

                try {
                    interval = tileState.weatherProvider.getInterval();
                } catch (Throwable t) {
                    // keep the default interval
                }

                if (diff > interval) {
                    doUpdate = true;
                }

                // A forced request, which comes from tapping a weather tile, always refreshes
                // under WEATHER_UPDATE_ALWAYS. Under WEATHER_UPDATE it refreshes only when the
                // data is more than 300 s old. Otherwise only a pending flag is raised for two
                // seconds.
                if (forced) {
                    if (WearConfig.appInfo.hasFeature(AppEdition.Feature.WEATHER_UPDATE_ALWAYS)) {
                        doUpdate = true;
                    } else {
                        if (WearConfig.appInfo.hasFeature(AppEdition.Feature.WEATHER_UPDATE)) {
                            if (diff > 5 * 60) doUpdate = true;
                            else {
                                tileState.stepsPending = true;
                                // new Handler() binds to the calling thread's looper, so the flag
                                // is cleared on that same thread after 2000 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tileState.stepsPending = false;
                                    }
                                }, 2000);
                            }
                        }
                    }
                }
            }

            if (doUpdate) {
                if (remoteNodeId != null) {

                    final String prov = "/weather/PROVIDER";
                    final String analy = "/screen/ANALYTICS_ENABLED";
                    DataMap dataMap = new DataMap();

                    // Without a provider the message carries an empty DataMap, and the analytics
                    // flag is sent only together with a provider.
                    if (tileState.weatherProvider != null) {
                        dataMap.putDataMap(prov, tileState.weatherProvider.toDataMap());
                        dataMap.putBoolean(analy, tileState.analyticsEnabled);
                    }

                    // The two pending flags are visual state read elsewhere. Each is cleared later
                    // by a timer or by a reply, not by the send result.
                    tileState.weatherPending = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tileState.weatherPending = false;
                        }
                    }, 2000);

                    tileState.batteryPending = true;
                    Wearable.MessageApi.sendMessage(googleApiClient, remoteNodeId, "/com.eldevik.tiledv1/get_weather", dataMap.toByteArray())
                            .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                                @Override
                                public void onResult(MessageApi.SendMessageResult result) {
                                    Log.d("WatchfaceService", "Message Send");
                                }
                            });
                }
            }
        }

        /**
         * Fills in only the keys that are missing, leaving the user's values alone. It is used
         * both for a fetched config and for a full reset, where it runs on an empty map.
         */
        private void putDefaults(DataMap dataMap) {
            putDefaultString(dataMap, "/screen/COLOR_SCHEME", "Dark Gray");

            // Every known debug switch gets an explicit false entry, so later lookups of a switch
            // find a key.
            for (String key : WearConfig.debugSwitchLabels.keySet())
                putDefaultBoolean(dataMap, key, false);

            putDefaultInt(dataMap, "/screen/ANALYTICS_ENABLED", 0);
            putDefaultInt(dataMap, "/screen/ROUND_RADIUS", 80);
            putDefaultStringList(dataMap, "/calendars/EXCLUDED_CALENDARS", new ArrayList<String>());

            // A fade level of 205 is added only when neither a disable nor a fade setting exists,
            // so either choice the user made is kept.
            if (!dataMap.containsKey("/screen/DISABLE_TILES") &&
                    !dataMap.containsKey("/screen/FADE_TILES"))
                putDefaultInt(dataMap, "/screen/FADE_TILES", 205);
        }

        /**
         * Mirrored into tileState so that drawing code can tell the user that calendar access is
         * missing.
         */
        private void checkCalendarPermission() {
            int status = ContextCompat.checkSelfPermission(WatchfaceService.this.getApplicationContext(), Manifest.permission.READ_CALENDAR);
            calendarPermissionGranted = status == PackageManager.PERMISSION_GRANTED;
            tileState.calendarPermissionApproved = calendarPermissionGranted;
        }

        /**
         * Tells the framework which complication ids are active: every COMPLICATION tile in the
         * current layout, plus id 1, which taps outside all tiles use. Layout tiles that name a
         * system provider also get it set as their default.
         */
        private void updateComplicationIds() {
            LayoutConfig layoutInfo = renderer.getLayoutInfo();
            if (layoutInfo != null) {
                List<Integer> ids = new ArrayList<>();

                for (Tile2 t : layoutInfo) {
                    if (t.type == Tile2.TileType.COMPLICATION) {
                        ids.add(t.id);
                        if (t.systemProvider != -1) {
                            setDefaultSystemComplicationProvider(t.id,
                                    t.systemProvider,
                                    t.systemProviderType);
                        }
                    }
                }

                // The array has one extra slot for id 1. For example, tiles with ids 3 and 5 give
                // [3, 5, 1].
                int[] c_ids = new int[ids.size() + 1];
                int i = 0;
                for (i = 0; i < ids.size(); i++) c_ids[i] = ids.get(i);
                // complication 1 is always active
                c_ids[i] = 1;

                setActiveComplications(c_ids);
            }
        }

        /**
         * Opens the permission activity only when the layout holds a next-appointment tile, so
         * users without meeting tiles are not prompted.
         */
        private void openCalendarPermissionScreen() {
            LayoutConfig layoutInfo = renderer.getLayoutInfo();
            if (layoutInfo != null) {
                boolean containsMeeting = false;

                for (Tile2 t : layoutInfo) {
                    if (t.type == Tile2.TileType.NEXT_APMNT_DUR ||
                            t.type == Tile2.TileType.NEXT_APMNT_TIM) {
                        containsMeeting = true;
                        break;
                    }
                }

                if (containsMeeting) {
                    // start Activity
                    final Intent dialogIntent = new Intent(WatchfaceService.this.getApplicationContext(),
                            CalendarPermissionActivity.class);

                    // The activity is started from a service context, and Android requires
                    // FLAG_ACTIVITY_NEW_TASK for that.
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WatchfaceService.this.startActivity(dialogIntent);
                }
            }
        }

        /**
         * Resets the shared calendar to the device's current zone and rebuilds the date formats,
         * which depend on zone and locale.
         */
        private void updateTimeZone() {
            tileState.calendar.setTimeZone(TimeZone.getDefault());
            tileState.initDateFormats();
        }

        private void registerReceivers() {
            if (receiversRegistered) return;
            receiversRegistered = true;

            // Registering needs permission granted at this moment. If permission arrives later,
            // the receiver is added only at the next hidden and visible cycle.
            if (calendarPermissionGranted) {
                // Calendar Receiver
                IntentFilter filter = new IntentFilter(Intent.ACTION_PROVIDER_CHANGED);
                // ACTION_PROVIDER_CHANGED carries a content URI, so the filter needs the scheme
                // and the calendar authority or it would never match.
                filter.addDataScheme("content");
                filter.addDataAuthority(WearableCalendarContract.AUTHORITY, null);
                WatchfaceService.this.registerReceiver(calendarReceiver, filter);
                calendarReceiverRegistered = true;
            }

            // TimeZone change receiver
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            WatchfaceService.this.registerReceiver(timeZoneReceiver, filter);

            // Battery change receiver
            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
            batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
            // batteryHelper is created in onCreate, so registration must not happen before
            // onCreate has run.
            WatchfaceService.this.registerReceiver(batteryHelper.batteryReceiver, batteryFilter);
        }

        private void unregisterReceivers() {
            if (!receiversRegistered) return;
            receiversRegistered = false;

            if (calendarReceiverRegistered) {
                WatchfaceService.this.unregisterReceiver(calendarReceiver);
                calendarReceiverRegistered = false;
            }
            WatchfaceService.this.unregisterReceiver(timeZoneReceiver);
            WatchfaceService.this.unregisterReceiver(batteryHelper.batteryReceiver);
        }

        /**
         * Clears any queued tick before deciding, so there is never more than one tick chain. The
         * first tick is sent at once and then aligns itself.
         */
        private void scheduleTick() {
            EngineHandler.removeMessages(MSG_UPDATE_TIME);
            if (isTicking()) EngineHandler.sendEmptyMessage(MSG_UPDATE_TIME);
        }

        /**
         * Ticks run only when the face is visible and interactive; ambient updates come through
         * onTimeTick instead.
         */
        private boolean isTicking() {
            return isVisible() && !isInAmbientMode();
        }

        /**
         * Fetches the stored config, fills in defaults, writes the filled map back as the config
         * data item, and then applies it.
         */
        private void loadConfig() {
            WearConfig.fetchConfig(googleApiClient,
                    new WearConfig.ConfigListener() {
                        @Override
                        public void onConfigReceived(DataMap dataMap) {
                            putDefaults(dataMap);
                            WearConfig.putConfigDataItem(googleApiClient, "/com.eldevik.tiledv1/config", dataMap);
                            applyConfig(dataMap);
                        }
                    });
        }


        /**
         * Applies a config to state and renderer, then handles the follow-ups in order: layout
         * sync, calendar reloads, permission prompt, complication ids, analytics, onboarding
         * notification and redraw.
         */
        private void applyConfig(DataMap dataMap) {
            tileState.loadConfig(dataMap);
            renderer.setConfig(dataMap);
            WearConfig.appInfo.applyDebugPremium(dataMap);

            LayoutConfig info = renderer.getLayoutInfo();
            if (info != null) {
                // A layout still at its default is marked modified and sent to this node, so that
                // the stored config holds an explicit tile layout. nodeId comes from onConnected.
                if (info.isDefault()) {
                    info.markModified();
                    WearConfig.sendTileConfig(googleApiClient,
                            nodeId,
                            info);
                }
            }

            // A change to the excluded calendars list means the loaded events must be filtered
            // again, so a reload is queued.
            if (dataMap.containsKey("/calendars/EXCLUDED_CALENDARS")) {
                EngineHandler.sendEmptyMessage(MSG_LOAD_CALENDAR);
            }

            // PERMISSION set to 1 signals that the user has granted calendar access, so the cached
            // flag is refreshed before the reload, which checks that flag.
            if (dataMap.containsKey("/calendars/PERMISSION")) {
                if (dataMap.getInt("/calendars/PERMISSION") == 1) {
                    checkCalendarPermission();
                    EngineHandler.sendEmptyMessage(MSG_LOAD_CALENDAR);
                }
            }

            // Runs at most once per Engine, because the flag is cleared before the screen is
            // opened.
            if (!calendarPermissionGranted && pendingCalendarCheck) {
                pendingCalendarCheck = false;
                openCalendarPermissionScreen();
            }

            updateComplicationIds();

            boolean enabled = tileState.analyticsEnabled;

            // analytics is null until onCreate sets it; collection follows the user's setting each
            // time the config is applied.
            if (analytics != null) {
                analytics.setAnalyticsCollectionEnabled(enabled);

                if (!analyticsOpenLogged) {
                    analyticsOpenLogged = true;

                    analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, new Bundle());
                }

                if (!tileState.roundMode) {
                    analytics.setUserProperty("WatchGeometry", "square");
                } else {
                    analytics.setUserProperty("WatchGeometry", "round");
                }
            }

            // WearConfig.ROUND_TWO acts as the onboarding level. The settings notification appears
            // once per raise of that level, as tracked by hasSeenAtVersion.
            if (!hasSeenAtVersion(dataMap, "/screen/ONBOARDING", WearConfig.ROUND_TWO)) showSettingsNotification();

            invalidate();
        }

        private void showSettingsNotification() {
            showNotification(getString(R.string.notification_heading),
                    getString(R.string.notification_body),
                    new Intent(getApplicationContext(), SettingsActivity.class),
                    "Open Settings");
        }

        /**
         * A complication reporting TYPE_NO_PERMISSION opens the system helper that asks for
         * complication permission for this service. Any other data fires its own tap action, if it
         * has one.
         */
        private void handleComplicationTap(ComplicationData data) {
            if (data != null) {
                if (data.getType() == ComplicationData.TYPE_NO_PERMISSION) {
                    ComponentName componentName = new ComponentName(
                            WatchfaceService.this.getApplicationContext(),
                            WatchfaceService.class);

                    Intent permissionRequestIntent =
                            ComplicationHelperActivity.createPermissionRequestHelperIntent(
                                    WatchfaceService.this.getApplicationContext(),
                                    componentName);

                    WatchfaceService.this.startActivity(permissionRequestIntent);

                } else {

                    PendingIntent action = data.getTapAction();
                    if (action != null) {
                        try {
                            // A cancelled PendingIntent is only printed; the tap then does
                            // nothing.
                            action.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            switch (tapType) {
                case WatchFaceService.TAP_TYPE_TAP:
                    boolean tapped = false;

                    // Can be null if the user taps outside of all tiles.
                    Tile tile = renderer.getTileAt(x, y);

                    if (tile != null) {
                        Tile2 t2 = tile.getComponent();

                        switch (t2.type) {
                            case NEXT_APMNT_DUR:
                            case NEXT_APMNT_TIM:
                                // With permission granted, a meeting tile tap is left to the
                                // renderer; without it, the tap opens the permission screen.
                                if (!calendarPermissionGranted) {
                                    tapped = true;
                                    openCalendarPermissionScreen();
                                }
                                break;
                            case COMPLICATION:
                                int complicationId = t2.id;
                                ComplicationData complicationData = tileState.complicationData.get(complicationId);

                                // Unconfigured or missing complication data is ignored, but the
                                // tap still counts as handled, so the renderer does not see it.
                                if (complicationData != null && complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED) {
                                    handleComplicationTap(complicationData);
                                }
                                tapped = true;
                                break;
                            case SHORTCUT:
                                DataMap dataMap = t2.getData();

                                // A shortcut switches to the layout named by its "shortcut"
                                // string. It is still passed to the renderer afterwards, because
                                // tapped stays false.
                                if (dataMap.containsKey("shortcut")) {
                                    renderer.setLayoutConfig(dataMap.getString("shortcut"));
                                }
                                break;
                            case BATTERY:
                            case BATTERY_BOTH:
                            case BATTERY_ICON:
                                // Battery tiles force a phone data request, skipping the 600 s age
                                // check.
                                requestPhoneData(true);
                                if (WearConfig.appInfo.hasFeature(AppEdition.Feature.CREATE_CRASH)) {
                                    String str = null;
                                    str.length();
                                }
                                tapped = true;
                                break;
                            case WEATHER:
                                requestWeather(true);
                                tapped = true;
                                break;
                            default:
                                break;
                        }

                        // Every tap on a tile is logged as SELECT_CONTENT with the tile's string
                        // form as the item id.
                        if (analytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, t2.toString());
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "tile");

                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        }
                    } else {
                        // Taps outside of the tiles go to complication 1.
                        handleComplicationTap(tileState.complicationData.get(1));
                        tapped = true;
                    }

                    // Reached with a tile only: the no-tile branch always sets tapped.
                    if (!tapped) renderer.onTileTapped(tile);
                    break;
                default:
                    break;
            }

            invalidate();
        }

        @Override
        public void onComplicationDataUpdate(int complicationId, ComplicationData complicationData) {
            // Stores the newest data per id, which onTapCommand reads. The drawable for an id is
            // created once and reused for all later updates.
            tileState.complicationData.put(complicationId, complicationData);

            ComplicationDrawable complicationDrawable =
                    tileState.complicationIcons.get(complicationId);

            if (complicationDrawable == null) {
                complicationDrawable = new ComplicationDrawable(tileState.context);
                tileState.complicationIcons.put(complicationId, complicationDrawable);

                // Tint comes from the renderer's controller; borders are removed and text and
                // title are capped at size 400 in both modes.
                ComplicationTile.applyTint(complicationDrawable, renderer.getController());

                complicationDrawable.setBorderStyleActive(0);
                complicationDrawable.setBorderStyleAmbient(0);
                complicationDrawable.setBorderRadiusActive(0);
                complicationDrawable.setBorderRadiusAmbient(0);
                complicationDrawable.setBorderWidthActive(0);
                complicationDrawable.setBorderWidthAmbient(0);

                complicationDrawable.setTextSizeActive(400);
                complicationDrawable.setTextSizeAmbient(400);
                complicationDrawable.setTitleSizeActive(400);
                complicationDrawable.setTitleSizeAmbient(400);

                // New drawables start in the current ambient, low-bit and burn-in state.
                complicationDrawable.setInAmbientMode(tileState.inAmbientMode);
                complicationDrawable.setBurnInProtection(tileState.burnInProtection);
                complicationDrawable.setLowBitAmbient(tileState.lowBitAmbient);
            }

            complicationDrawable.setComplicationData(complicationData);
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas, Rect insets) {
            // Draw the background.
            if (tileState.bounds == null)
                tileState.bounds = new Rect(insets);

            // The float bounds lose half the bottom system inset. For example, an inset of 40 px
            // moves the bottom up by 20. This relies on onApplyWindowInsets having set
            // screenInsets before the first draw.
            if (tileState.boundsF == null) {
                tileState.boundsF = new RectF(insets);
                tileState.boundsF.bottom -= tileState.screenInsets.getSystemWindowInsetBottom() * 0.5f;
            }

            // save and restore bracket the circular clip, so it applies only within this frame.
            canvas.save();
            // On round screens the full square is blacked out first, and then drawing is clipped
            // to a circle of half the width.
            if (tileState.roundMode) {
                canvas.drawRect(tileState.bounds, blackPaint);
                Path circularClip = new Path();
                circularClip.addCircle(tileState.bounds.centerX(), tileState.bounds.centerY(), (tileState.bounds.width() / 2), Path.Direction.CCW);
                canvas.clipPath(circularClip);
            }

            canvas.drawRect(tileState.boundsF, blackPaint);

            renderer.drawContent(canvas, tileState.boundsF);

            // A peeking card's area is painted black over the tiles, so the card sits on a plain
            // background.
            if (!tileState.cardBounds.isEmpty()) {
                canvas.drawRect(tileState.cardBounds, blackPaint);
            }
            canvas.restore();
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
        }

        @Override
        public void onCapabilityChanged(CapabilityInfo dataEvent) {
            remoteNodeId = NodeIds.getNodeId(dataEvent.getNodes());
            requestWeather(false);
            requestPhoneData(false);

            // The path string is used exactly as the phone side expects it, so it must not be
            // changed alone.
            if (remoteNodeId != null)
                Wearable.MessageApi.sendMessage(googleApiClient, remoteNodeId, "/com.eldevik.tiledv1/open_notifcation", null)
                        .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                            @Override
                            public void onResult(MessageApi.SendMessageResult result) {
                                Log.d("WatchfaceService", "Message Send");
                            }
                        });
        }

        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            for (DataEvent event : dataEvents) {
                if (event.getType() == DataEvent.TYPE_CHANGED) {
                    DataItem item = event.getDataItem();
                    if (item.getUri().getPath().equals(
                            "/com.eldevik.tiledv1/config")) {
                        applyConfig(DataMapItem.fromDataItem(item).getDataMap());
                    }
                }
            }
        }

        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            DataMap dataMap = null;
            byte[] rawData = messageEvent.getData();

            if (rawData != null) dataMap = DataMap.fromByteArray(rawData);
            else dataMap = new DataMap();

            // Replies to the node named in "requestor" with the current config bundle on the
            // send_data path.
            if (messageEvent.getPath().equals("/com.eldevik.tiledv1/get_data")) {
                if (tileState != null) {
                    String resultPath = "/com.eldevik.tiledv1/send_data";
                    String requestor = dataMap.getString("requestor");

                    byte[] b = tileState.toConfigBundle().toByteArray();
                    Wearable.MessageApi.sendMessage(googleApiClient, requestor, resultPath, b);
                }
            } else if (messageEvent.getPath().equals("/com.eldevik.tiledv1/reset_data")) {
                // A reset starts from an empty map, so the defaults from putDefaults become the
                // whole stored config.
                DataMap dataMap2 = new DataMap();

                putDefaults(dataMap2);
                WearConfig.putConfigDataItem(googleApiClient, "/com.eldevik.tiledv1/config", dataMap2);

                applyConfig(dataMap2);
            } else if (messageEvent.getPath().equals("/com.eldevik.tiledv1/send_weather")) {
                // The weather reply clears one pending flag and raises another for two seconds,
                // again via a delayed runnable.
                tileState.batteryPending = false;
                tileState.calendarPending = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tileState.calendarPending = false;
                    }
                }, 2000);
            } else if (messageEvent.getPath().equals("/com.eldevik.tiledv1/send_phonedata")) {
                // The reply map replaces extraData whole; its "updated" key is what
                // requestPhoneData uses to throttle.
                tileState.extraData = dataMap;
            }
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);

            renderer.setAmbientMode(inAmbientMode || tileState.isAmbientMode());
            tileState.inAmbientMode = inAmbientMode;

            for (ComplicationDrawable c : tileState.complicationIcons.values())
                c.setInAmbientMode(inAmbientMode);

            invalidate();
            scheduleTick();
        }

        @Override
        public void onEventsLoaded(Set<CalendarEvent> events) {
            if (WearConfig.appInfo.hasFeature(AppEdition.Feature.DUMMY_DATA)) return;
            HashMap<Integer, com.eldevik.tiledv1.data.Tile> meetingsTiles = new HashMap<>();

            if (events != null)
                try {
                    tileState.meetings = events.toArray(new CalendarEvent[events.size()]);
                    // Sorted with CalendarEvent's own ordering, so tiles can read meetings in that
                    // order.
                    Arrays.sort(tileState.meetings);

                    tileState.numMeetings = 0;
                    for (CalendarEvent e : tileState.meetings) {
                        // The count skips disabled and hidden events, while the array keeps all of
                        // them.
                        if (!e.disabled && !e.hidden) tileState.numMeetings++;
                        // One entry per calendar id; the first event seen for an id decides its
                        // name and colour.
                        if (!meetingsTiles.containsKey(e.calendarId)) {
                            meetingsTiles.put(e.calendarId, new com.eldevik.tiledv1.data.Tile(e.calendarName, e.calendarId, e.color));
                        }
                    }
                    tileState.calendars = new ArrayList<com.eldevik.tiledv1.data.Tile>(meetingsTiles.values());
                    invalidate();
                } catch (Throwable t) {
                    tileState.meetings = null;
                }
        }

        @Override
        public void onConnectionSuspended(int message) {

        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            tileState.burnInProtection = properties.getBoolean("burn_in_protection", false);

            if (!tileState.burnInProtection) tileState.burnInProtection = tileState.isBurnInProtection();

            tileState.lowBitAmbient = properties.getBoolean("low_bit_ambient", false);
            // The low-bit flag is passed to the renderer through setInteractive.
            renderer.setInteractive(tileState.lowBitAmbient);

            // Drawables created later take these flags in onComplicationDataUpdate.
            for (ComplicationDrawable c : tileState.complicationIcons.values()) {
                c.setBurnInProtection(tileState.burnInProtection);
                c.setLowBitAmbient(tileState.lowBitAmbient);
            }
        }

        @Override
        public void invalidate() {
            super.invalidate();
            renderer.invalidate();
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();

            dataSyncer.subscribeIfConnected();

            requestWeather(false);
            requestPhoneData(false);

            invalidate();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);

            tileState.screenInsets = new WindowInsetsInfo(insets);
            tileState.roundMode = tileState.screenInsets.isRound();

            renderer.invalidateLayout();
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            prefs = WatchfaceService.this.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);

            if (WearConfig.appInfo.hasFeature(AppEdition.Feature.SELF_DESTRUCT)) {
                Calendar now = Calendar.getInstance();

                if (now.get(Calendar.YEAR) > AppEdition.BuildDate.year) {
                    throw new RuntimeException("APK not valid anymore, was valid till " + AppEdition.BuildDate.year);
                }
                if (now.get(Calendar.MONTH) > AppEdition.BuildDate.month) {
                    throw new RuntimeException("APK not valid anymore, was valid till " + AppEdition.BuildDate.month);
                }
            }

            // Accepting tap events is what makes the framework deliver onTapCommand. System time
            // is hidden because the tiles draw their own.
            setWatchFaceStyle(new WatchFaceStyle.Builder(WatchfaceService.this)
                    .setAcceptsTapEvents(true)
                    .setBackgroundVisibility(0)
                    .setCardProgressMode(0)
                    .setCardPeekMode(0)
                    .setStatusBarGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                    .setAmbientPeekMode(0)
                    .setShowSystemUiTime(false)
                    .setHideHotwordIndicator(false)
                    .setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                    .setViewProtectionMode(1)
                    .build());

            dataSyncer = new StepsHelper(googleApiClient, tileState);
            calendarHelper = new CalendarLoader(getApplicationContext(), this, tileState);
            batteryHelper = new BatteryHelper(this, tileState);

            tileState.is24Hour = android.text.format.DateFormat.is24HourFormat(WatchfaceService.this);
            tileState.initDateFormats();

            checkCalendarPermission();

            // With permission missing, the prompt is deferred until the first applyConfig, when
            // the layout is known.
            if (calendarPermissionGranted) {
                EngineHandler.sendEmptyMessage(MSG_LOAD_CALENDAR);
            } else {
                pendingCalendarCheck = true;
            }

            analytics = FirebaseAnalytics.getInstance(getApplicationContext());

            notificationManager = NotificationManagerCompat.from(WatchfaceService.this.getApplicationContext());
        }

        @Override
        public void onDestroy() {
            EngineHandler.removeMessages(MSG_LOAD_CALENDAR);
            EngineHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            boolean inMuteMode = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);

            setUpdateInterval(inMuteMode ? minuteMillis : 500);

            if (tileState.mute != inMuteMode) {
                tileState.mute = inMuteMode;
                invalidate();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                googleApiClient.connect();

                registerReceivers();
                EngineHandler.sendEmptyMessage(MSG_LOAD_CALENDAR);
                updateTimeZone();
            } else {
                EngineHandler.removeMessages(MSG_LOAD_CALENDAR);
                unregisterReceivers();

                if (googleApiClient != null) {
                    if (googleApiClient.isConnected()) {
                        Wearable.DataApi.removeListener(googleApiClient, Engine.this);
                        Wearable.MessageApi.removeListener(googleApiClient, Engine.this);
                        Wearable.CapabilityApi.removeCapabilityListener(googleApiClient, Engine.this, "mobile_app");

                        googleApiClient.disconnect();
                    }
                }
            }

            scheduleTick();
        }

        @Override
        public void onConnected(Bundle bundle) {

            Wearable.MessageApi.addListener(googleApiClient, Engine.this);
            Wearable.CapabilityApi.addCapabilityListener(googleApiClient, Engine.this, "mobile_app");

            Wearable.NodeApi.getLocalNode(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
                @Override
                public void onResult(NodeApi.GetLocalNodeResult result) {
                    nodeId = result.getNode().getId();
                    ((TileRenderer) renderer).setTag(nodeId);
                    Uri uri = WearConfig.buildConfigUri(nodeId);
                    Wearable.DataApi.addListener(googleApiClient, Engine.this, uri, DataApi.FILTER_LITERAL);

                    // A free build with the premium app installed records premium in its own
                    // config and activates it locally.
                    if (WearConfig.appInfo.isFreeEdition() && AppEdition.isPremiumInstalled(WatchfaceService.this.getApplicationContext())) {
                        WearConfig.sendBooleanSetting(googleApiClient, nodeId, "/screen/ACT_AS_PREMIUM", true);
                        WearConfig.appInfo.activatePremium("i");
                    }
                }
            });

            // Config and step sync start without waiting for the node id, and the reachable phone
            // node is then looked up and handled like a capability change.
            loadConfig();
            dataSyncer.onConnected();

            Wearable.CapabilityApi.getCapability(googleApiClient, "mobile_app", CapabilityApi.FILTER_REACHABLE).setResultCallback(
                    new ResultCallback<CapabilityApi.GetCapabilityResult>() {
                        @Override
                        public void onResult(CapabilityApi.GetCapabilityResult getCapabilityResult) {
                            if (getCapabilityResult.getStatus().isSuccess()) {
                                onCapabilityChanged(getCapabilityResult.getCapability());
                            }
                        }
                    }
            );
        }

        /**
         * Reschedules only when the interval actually changes while ticking, so repeated calls
         * with the same value leave the running chain alone.
         */
        public void setUpdateInterval(long intervalMs) {
            if (intervalMs != updateIntervalMs) {
                updateIntervalMs = intervalMs;
                if (isTicking()) {
                    scheduleTick();
                }
            }
        }

        @Override
        public void onPeekCardPositionUpdate(Rect insets) {
            super.onPeekCardPositionUpdate(insets);

            if (!insets.equals(tileState.cardBounds)) {
                tileState.cardBounds.set(insets);

                invalidate();
            }
        }
    }
}
