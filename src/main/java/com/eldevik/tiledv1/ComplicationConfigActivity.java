/*
 * Lets the user pick complication providers for the watch face's tiles, either directly or through
 * an on-screen preview. Started with a COMPLICATION_ID extra, it opens the provider chooser at
 * once and builds nothing else. Otherwise it shows a WatchRenderingView and connects a Wearable
 * client; on connection it applies the fetched config and any config-extra layout string, then
 * asks ProviderInfoRetriever about every complication tile. Received provider info goes into the
 * view's screen state and triggers a redraw, and a successful chooser result repeats the lookup.
 */
package com.eldevik.tiledv1;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;

import com.eldevik.tiledv1.tile.LayoutConfig;
import com.eldevik.tiledv1.tile.Tile;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileListener;
import com.eldevik.tiledv1.tile.TileScreen;
import com.eldevik.tiledv1.watchrenderer.WatchRenderingView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The watch-side config activity for {@link WatchfaceService}, which allows for picking the
 * complication providers of the watch face's tiles.
 */
public class ComplicationConfigActivity extends Activity
        implements TileListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    private WatchRenderingView watchView;

    private GoogleApiClient apiClient;

    ComponentName watchfaceComponent;

    /**
     * This is created only in the preview path of onCreate, so it stays null when the activity was
     * started for a single complication.
     */
    private ProviderInfoRetriever complicationHelper;
    /**
     * These are the type lists handed to the provider chooser, and launchComplicationPicker picks
     * exactly one of them per request.
     */
    private static final int[] BASIC_TYPES = new int[]{
        ComplicationData.TYPE_SHORT_TEXT
    };
    private static final int[] DEFAULT_TYPES = new int[]{
            ComplicationData.TYPE_RANGED_VALUE,
            ComplicationData.TYPE_SHORT_TEXT,
            ComplicationData.TYPE_SMALL_IMAGE,
            ComplicationData.TYPE_ICON,
    };

    private static final int[] WIDE_TYPES = new int[]{
            ComplicationData.TYPE_RANGED_VALUE,
            ComplicationData.TYPE_LONG_TEXT,
            ComplicationData.TYPE_SHORT_TEXT,
            ComplicationData.TYPE_SMALL_IMAGE,
            ComplicationData.TYPE_ICON,
    };

    /**
     * Offered only for complication id 1, which requestComplicationData also always includes in
     * its lookup.
     */
    public static final int[] CONFIG_TYPES = new int[]{
            ComplicationData.TYPE_LARGE_IMAGE
    };

    /**
     * This holds the layout string from the config extra; when it is null, setLayoutConfig is
     * skipped in onConnected.
     */
    private String layoutConfig;

    private void requestComplicationData(LayoutConfig layoutInfo) {
        if (layoutInfo == null) return;
        // Only complication tiles are collected, because other tile types have no provider to look
        // up.
        List<Integer> supportedComplicationIds = new ArrayList<>();
        for (Tile2 t : layoutInfo) {
            if (t.type == Tile2.TileType.COMPLICATION) {
                supportedComplicationIds.add(t.id);
            }
        }

        // The complication with id 1 is always requested in addition to the tiles.
        int[] complicationIds = new int[supportedComplicationIds.size()+1];
        int i = 0;
        for (; i < supportedComplicationIds.size(); i++) {
            complicationIds[i] = supportedComplicationIds.get(i);
        }
        complicationIds[i] = 1;

        complicationHelper.retrieveProviderInfo(
                new ProviderInfoRetriever.OnProviderInfoReceivedCallback() {
                    @Override
                    public void onProviderInfoReceived(int i, ComplicationProviderInfo complicationProviderInfo) {
                        // The callback's i is the complication id, which shadows the outer index.
                        // Each answer replaces any provider stored earlier for that id, and
                        // invalidate redraws the preview.
                        watchView.screenState.complicationProviders.put(i, complicationProviderInfo);
                        invalidate();
                    }
                },
                watchfaceComponent,
                complicationIds);
    }

    /**
     * Chooses the types offered for a slot. Id 1 always gets CONFIG_TYPES; other ids get
     * DEFAULT_TYPES, or WIDE_TYPES when the tile is at least 4 wide, and BASIC_TYPES whenever the
     * edition lacks full complication support, which overrides width. Example: width 4 with full
     * support offers five types starting with ranged value, while the same tile without it offers
     * short text only.
     */
    private void launchComplicationPicker(int tileWidth, int id) {
        if (id == 1) {
            startActivityForResult(
                    ComplicationHelperActivity.createProviderChooserHelperIntent(
                            this,
                            watchfaceComponent, id, CONFIG_TYPES),
                    1);
        } else {
            int[] types = DEFAULT_TYPES;
            if (tileWidth >= 4)
                types = WIDE_TYPES;
            if (!WearConfig.appInfo.hasFeature(AppEdition.Feature.FULL_COMPLICATION_SUPPORT))
                types = BASIC_TYPES;
            startActivityForResult(
                    ComplicationHelperActivity.createProviderChooserHelperIntent(
                            this,
                            watchfaceComponent,
                            id,
                            types),
                    1);
        }
    }

    private void invalidate() {
        if (watchView != null) {
            watchView.invalidate();
        }
    }

    @Override
    public void onTileSelected(Tile tile) {

        // A null tile is ignored, as is any tile whose type is not COMPLICATION.
        if (tile != null) {
            Tile2 t = tile.getComponent();
            int width = t.width;
            if (t.type == Tile2.TileType.COMPLICATION) {
                int id = tile.getComponent().id;

                launchComplicationPicker(width, id);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches both startActivityForResult calls. A cancelled chooser leaves the
        // stored providers as they are.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // watchView is null after a direct chooser launch, so such a result refreshes
                // nothing.
                if (watchView != null) {
                    requestComplicationData(watchView.getLayoutInfo());
                }
                invalidate();
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // Both extras default to -1. A missing TILE_WIDTH counts as below 4, so such a launch
            // offers DEFAULT_TYPES unless the basic-only rule applies.
            int id = intent.getIntExtra("COMPLICATION_ID", -1);
            int width = intent.getIntExtra("TILE_WIDTH", -1);
            if (id != -1) {
                launchComplicationPicker(width, id);
                // Returning here skips the layout, client, retriever and view, so later code that
                // touches those fields has to allow for null.
                return;
            }
            layoutConfig = intent.getStringExtra("config");
        }

        setContentView(R.layout.activity_complication_simple_config);

        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Wearable.API)
                    .build();
            apiClient.connect();

        }

        // The retriever has to be initialised before requestComplicationData uses it, and it is
        // released in onDestroy.
        complicationHelper = new ProviderInfoRetriever(
                getApplicationContext(),
                Executors.newCachedThreadPool());
        complicationHelper.init();

        watchfaceComponent = new ComponentName(getApplicationContext(), WatchfaceService.class);

        watchView = (WatchRenderingView) findViewById(R.id.watch_canvas);
        if (watchView != null) {
            watchView.setOpMode(TileScreen.OpMode.ComplicationConfig);
            watchView.setClient(apiClient, null);
            // The activity is registered as the view's TileListener, the interface whose
            // onTileSelected opens the chooser.
            watchView.setIdReceiver(this);
            watchView.setOnApplyWindowInsetsListener(watchView);
        }
    }

    @Override
    protected void onDestroy() {
        // Both fields are null after a direct chooser launch, which is why each is checked.
        if (complicationHelper != null) {
            complicationHelper.release();
        }
        if (apiClient != null) {
            apiClient.disconnect();
        }

        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        WearConfig.fetchConfig(apiClient, new WearConfig.ConfigListener() {
            @Override
            public void onConfigReceived(DataMap config) {
                // The view is looked up again before the config is applied. The layout string, if
                // any, is set after setConfig and before the layout is read back for the provider
                // lookup.
                watchView = (WatchRenderingView) findViewById(R.id.watch_canvas);
                watchView.setConfig(config);
                if (layoutConfig != null) {
                    watchView.setLayoutConfig(layoutConfig);
                }
                LayoutConfig layoutInfo = watchView.getLayoutInfo();
                requestComplicationData(layoutInfo);
                invalidate();
            }
        });
    }

}
