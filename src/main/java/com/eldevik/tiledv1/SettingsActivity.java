/*
 * Runs a Wear OS settings screen whose page is chosen by the "type" intent extra, so each sub-page
 * is a new instance of this activity started for a result. Each Page subclass builds a list of
 * MenuItem objects and hands it to the shared MenuAdapter through showItems. Tapping an item
 * either opens another page or edits the shared LayoutConfig, sends it with
 * WearConfig.sendTileConfig and rebuilds the list. On creation a GoogleApiClient connects;
 * onConnected fetches the stored config into page.loadLayout, records the local node id and
 * registers for data changes, and onDataChanged replaces the layout whenever the config item
 * changes.
 */
package com.eldevik.tiledv1;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.tiledv1.tile.LayoutConfig;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.wearable.intent.RemoteIntent;

import java.util.ArrayList;

public class SettingsActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener {
    /**
     * The ordinals serve as request codes: PROVIDER_CHOOSER is 0 and SCREEN_CHOOSER is 1, so
     * reordering the constants changes the codes sent.
     */
    public enum RequestCode {
        PROVIDER_CHOOSER, SCREEN_CHOOSER
    }

    private LayoutConfig layout;
    private MenuAdapter menuAdapter;

    /**
     * Holds the id of the local node once getLocalNode answers in onConnected; every item that
     * sends config does nothing while it is still null.
     */
    private String companionId;
    private GoogleApiClient apiClient;
    /**
     * Set in onConnected from the nodes offering the "mobile_app" capability; MainPage shows
     * "Companion App" when it is non-null and "Install App" otherwise.
     */
    private String companionVersion;
    /**
     * Set only by Page.loadLayout; MainPage passes it as the enabled flag, so the Background,
     * Complications and Screens rows stay grey until a config has arrived.
     */
    private boolean hasLayout = false;

    private ScreenType screenType;
    /**
     * The page chosen in onCreate; every data, refresh and return event is forwarded to it.
     */
    Page page;

    /**
     * Receives the outcome of each remote Play Store request; only result code 0 shows the toast,
     * and any other code is silently ignored.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                Toast.makeText(SettingsActivity.this.getApplicationContext(), "Play Store request to mobile successful.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Swaps in the whole new list and invalidates the data set, so the ListView drops its current
     * rows and asks getView again for every position.
     */
    private void showItems(ArrayList<MenuItem> items) {
        menuAdapter.setItems(items);
        menuAdapter.notifyDataSetInvalidated();
    }

    private void refresh() {
        page.refresh();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Reacts only to changed items at the config path that carry the screen layout key; unlike
     * Page.loadLayout, this does not set hasLayout.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        for (DataEvent event : dataEventBuffer) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                if (item.getUri().getPath().equals("/com.eldevik.tiledv1/config")) {
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    if (dataMap.containsKey("/screen/SCREEN_LAYOUT")) {
                        this.layout = new LayoutConfig(dataMap.getDataMap("/screen/SCREEN_LAYOUT"));
                        this.refresh();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before disconnecting, because removeListener needs the client
        // while it is still usable.
        if (apiClient != null) {
            Wearable.DataApi.removeListener(apiClient, this);
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Registration is redone in onConnected, so after a reconnection the activity receives
        // data events again.
        Wearable.DataApi.removeListener(apiClient, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Ignores the request and result codes; MainPage is the only page that reacts, by
        // rebuilding its list, for example to enable rows once hasLayout has become true.
        page.onReturn();
    }

    /**
     * One row of the menu list; subclasses supply onSelected through ItemAction, and the adapter
     * reads the name, icon, marker text, ambient flag and enabled state.
     */
    private abstract static class MenuItem implements ItemAction {
        private final String name;
        protected final int icon;
        /**
         * A short marker shown at the right of the row, such as "S", "D" or "I"; an empty string
         * hides the marker.
         */
        private String interactiveText = "";
        private boolean ambientVisible = false;
        protected boolean enabled = true;

        public MenuItem(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }

        public void setAmbientVisible(boolean visible) {
            this.ambientVisible = visible;
        }

        /**
         * No-op by default; only ScreenItem uses long presses.
         */
        public void onLongSelected(Activity activity) {
        }

        public int getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setInteractiveText(String text) {
            this.interactiveText = text;
        }
    }

    private static class ComplicationItem extends MenuItem {
        private final String complicationId;

        ComplicationItem(String displayName, String id) {
            super(displayName, R.drawable.ic_add_circle);
            this.complicationId = id;
        }

        /**
         * Opens the complication config screen, passing this item's id as the "config" extra.
         */
        @Override
        public void onSelected(Activity activity) {
            Intent intent = new Intent(activity.getApplicationContext(), ComplicationConfigActivity.class);
            intent.putExtra("config", complicationId);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens a HELP page; the id is a string resource that HelpPage displays.
     */
    private class HelpItem extends MenuItem {
        final int id;

        public HelpItem(String entryName, int id) {
            super(entryName, R.drawable.ic_help_outline);
            this.id = id;
        }

        @Override
        public void onSelected(Activity activity) {
            Intent intent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
            intent.putExtra("type", ScreenType.HELP.toString());
            intent.putExtra("help_id", id);
            activity.startActivityForResult(intent, RequestCode.SCREEN_CHOOSER.ordinal());
        }
    }

    private class ScreenItem extends MenuItem {
        private final String name;

        ScreenItem(String name) {
            super(name, R.drawable.ic_screen);
            this.name = name;
        }

        /**
         * A long press makes this screen the ambient config, while a normal tap makes it the
         * regular one.
         */
        @Override
        public void onLongSelected(Activity activity) {
            if (companionId != null) {
                layout.setAmbientConfig(name);
                WearConfig.sendTileConfig(apiClient, companionId, layout);
                refresh();
            }
        }

        @Override
        public void onSelected(Activity activity) {
            // Sends the whole updated layout, then rebuilds the list so the "I" marker moves to
            // the chosen row.
            if (companionId != null) {
                layout.setRegularConfig(name);
                WearConfig.sendTileConfig(apiClient, companionId, layout);
                refresh();
            }
        }
    }

    private class SubScreenItem extends MenuItem {
        private final SettingsActivity.ScreenType screenType;

        /**
         * Opens a child page of the given type; the variants also set either a marker text or the
         * enabled flag.
         */
        SubScreenItem(String name, int icon, SettingsActivity.ScreenType screenType) {
            super(name, icon);
            this.screenType = screenType;
        }

        public SubScreenItem(String name, int icon, SettingsActivity.ScreenType screenType, String interactive) {
            super(name, icon);
            this.screenType = screenType;
            this.setInteractiveText(interactive);
        }

        public SubScreenItem(String name, int icon, SettingsActivity.ScreenType screenType, boolean enabled) {
            super(name, icon);
            this.screenType = screenType;
            this.enabled = enabled;
        }

        @Override
        public void onSelected(Activity activity) {
            // onCreate parses the extra with ScreenType.valueOf, so the enum's name string must
            // round-trip; for example SCREEN is sent as "SCREEN" and opens a ScreenPage.
            Intent intent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
            intent.putExtra("type", this.screenType.toString());
            activity.startActivityForResult(intent, RequestCode.SCREEN_CHOOSER.ordinal());
        }
    }

    private class ThemeItem extends MenuItem {
        final LayoutConfig.ComponentType layoutType;

        /**
         * Reads layout in the constructor, so it may only be built after a config has loaded, as
         * ThemePage.refresh is.
         */
        public ThemeItem(String name, int id, LayoutConfig.ComponentType layoutType) {
            super(name, id);
            this.layoutType = layoutType;

            // Marks "S" when the current background type equals this item's type.
            LayoutConfig.ComponentType background = layout.getBackground().getType();
            if (background == layoutType) {
                this.setInteractiveText("S");
            }

            // A default background marks the matching item "D" instead; for example, with
            // COMPLICATION_DEFAULT current, the Complication row shows "D" and no row shows "S".
            if (layoutType == LayoutConfig.ComponentType.BACKGROUND && background == LayoutConfig.ComponentType.BACKGROUND_DEFAULT) {
                this.setInteractiveText("D");
            }

            if (layoutType == LayoutConfig.ComponentType.COMPLICATION && background == LayoutConfig.ComponentType.COMPLICATION_DEFAULT) {
                this.setInteractiveText("D");
            }
        }

        @Override
        public void onSelected(Activity activity) {
            if (companionId != null) {
                // Changes the shared layout in place before sending it; refresh then rebuilds
                // every row, so the markers are recomputed from the new type.
                layout.getBackground().setType(layoutType);
                WearConfig.sendTileConfig(apiClient, companionId, layout);
                this.setInteractiveText("S");
                refresh();
            }
        }
    }

    private class WallpaperItem extends MenuItem {
        public WallpaperItem(String entryName, int id) {
            super(entryName, id);
        }

        @Override
        public void onSelected(Activity activity) {
            if (companionId != null) {
                // The wallpaper is recorded as the drawable resource id of the tapped thumbnail;
                // after sending, finish closes the wallpaper page and returns to its parent.
                LayoutConfig.ComponentInfo background = layout.getBackground();
                background.setType(LayoutConfig.ComponentType.WALLPAPER);
                background.setIcon((int) icon);
                WearConfig.sendTileConfig(apiClient, companionId, layout);
                this.setInteractiveText("S");
                refresh();
                finish();
            }
        }
    }

    private interface ItemAction {
        void onSelected(Activity activity);
    }

    /**
     * The base page inflates the list and wires taps, but refresh and onReturn do nothing, so a
     * page without overrides never fills its list.
     */
    class Page {
        /**
         * Called with the fetched config; it sets layout and hasLayout before refresh because the
         * subclass refresh methods read both.
         */
        void loadLayout(DataMap dataMap) {
            layout = new LayoutConfig(dataMap.getDataMap("/screen/SCREEN_LAYOUT"));
            hasLayout = true;
            refresh();
            findViewById(R.id.settings_view).invalidate();
        }

        public void refresh() {
        }

        public void onReturn() {
        }

        /**
         * Creates the adapter used by showItems; a refresh before this runs would find no adapter.
         */
        void onCreate() {
            setContentView(R.layout.activity_settings);
            ListView listView = (ListView) findViewById(R.id.config_items);
            menuAdapter = new MenuAdapter();
            listView.setAdapter(menuAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    ((MenuItem) menuAdapter.getItem(position)).onSelected(SettingsActivity.this);
                }
            });
            listView.setLongClickable(true);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ((MenuItem) menuAdapter.getItem(i)).onLongSelected(SettingsActivity.this);
                    // Returning true consumes the long press, so no normal tap action follows it.
                    return true;
                }
            });
        }
    }

    class ComplicationPage extends Page {
        @Override
        public void refresh() {
            ArrayList<MenuItem> items = new ArrayList<>();
            // Uses each complication config name as both the label and the id passed on.
            for (String complication : layout.getComplicationConfigNames()) {
                items.add(new ComplicationItem(complication, complication));
            }

            showItems(items);
        }
    }

    class ThemePage extends Page {
        @Override
        public void refresh() {
            ArrayList<MenuItem> items = new ArrayList<>();
            if (WearConfig.appInfo.isSdkAtLeastN()) {
                // On N and later, choosing Complication also opens the system provider chooser for
                // complication id 1 of WatchfaceService; its result arrives in onActivityResult
                // with request code 0.
                items.add(new ThemeItem("Complication", R.drawable.ic_add_circle, LayoutConfig.ComponentType.COMPLICATION) {
                    @Override
                    public void onSelected(Activity activity) {
                        if (companionId != null) {
                            layout.getBackground().setType(layoutType);
                            WearConfig.sendTileConfig(apiClient, companionId, layout);
                            this.setInteractiveText("S");
                            refresh();
                            activity.startActivityForResult(ComplicationHelperActivity.createProviderChooserHelperIntent(activity,
                                    new ComponentName(activity.getApplicationContext(), WatchfaceService.class),
                                    1, ComplicationConfigActivity.CONFIG_TYPES), RequestCode.PROVIDER_CHOOSER.ordinal());
                        }
                    }
                });
            }
            items.add(new ThemeItem("Theme", R.drawable.ic_colors, LayoutConfig.ComponentType.BACKGROUND));
            // The Wallpaper row is an entry to a sub-page, not a ThemeItem, so its "S" marker is
            // computed here.
            String text = layout.getBackground().getType() == LayoutConfig.ComponentType.WALLPAPER ? "S" : "";
            items.add(new SubScreenItem("Wallpaper", R.drawable.ic_image, ScreenType.WALLPAPER, text));

            showItems(items);
        }
    }

    class ScreenPage extends Page {
        @Override
        public void refresh() {
            ArrayList<MenuItem> items = new ArrayList<>();
            for (String config : layout.getConfigNames()) {
                ScreenItem item = new ScreenItem(config);
                items.add(item);
                // "I" marks the regular config, and the ambient marker marks the ambient config;
                // one name can carry both.
                item.setInteractiveText(config.equals(layout.getRegularConfig()) ? "I" : "");
                item.setAmbientVisible(config.equals(layout.getAmbientConfig()));
            }

            items.add(new HelpItem("Help", R.string.help_watch_screen_settings));
            showItems(items);
        }
    }

    class WallpaperPage extends Page {
        @Override
        public void refresh() {
            ArrayList<MenuItem> items = new ArrayList<>();
            // The names are empty because the adapter shows only the thumbnail in WALLPAPER mode;
            // the icon id is also the value stored on selection.
            items.add(new WallpaperItem("", R.drawable.r_3));
            items.add(new WallpaperItem("", R.drawable.r_4));
            items.add(new WallpaperItem("", R.drawable.r_5));
            items.add(new WallpaperItem("", R.drawable.r_6));
            items.add(new WallpaperItem("", R.drawable.r_7));
            items.add(new WallpaperItem("", R.drawable.r_12));
            items.add(new WallpaperItem("", R.drawable.r_15));
            items.add(new WallpaperItem("", R.drawable.r_16));
            items.add(new WallpaperItem("", R.drawable.r_20));
            items.add(new WallpaperItem("", R.drawable.r_21));
            items.add(new WallpaperItem("", R.drawable.r_24));
            items.add(new WallpaperItem("", R.drawable.r_28));
            items.add(new WallpaperItem("", R.drawable.r_32));

            showItems(items);
        }
    }

    class MainPage extends Page {
        @Override
        public void refresh() {
            ArrayList<MenuItem> items = new ArrayList<>();
            // Built before the config arrives (onCreate calls refresh), so these rows start
            // disabled and become enabled on the refresh done by loadLayout.
            items.add(new SubScreenItem("Background", R.drawable.ic_background, ScreenType.BACKGROUND, hasLayout));
            if (WearConfig.appInfo.isSdkAtLeastN()) {
                items.add(new SubScreenItem("Complications", R.drawable.ic_add_circle, ScreenType.COMPLICATIONS, hasLayout));
            }
            items.add(new SubScreenItem("Screens", R.drawable.ic_screen, ScreenType.SCREEN, hasLayout));
            items.add(new HelpItem("Introduction", R.string.help_watch_introduction));
            items.add(new SubScreenItem("About", R.drawable.ic_about, ScreenType.ABOUT));

            // Which phone item is shown depends on whether the capability lookup found a value;
            // until it answers, companionVersion is null and "Install App" is shown.
            if (companionVersion != null) {
                items.add(new MenuItem("Companion App", R.drawable.ic_smartphone) {
                    public void onSelected(Activity activity) {
                        Intent intent = new Intent(activity.getApplicationContext(), OnboardingNotificationActivity.class);
                        intent.putExtra("type", OnboardingNotificationActivity.Type.SETTINGS.toString());
                        activity.startActivityForResult(intent, RequestCode.SCREEN_CHOOSER.ordinal());
                        // Closes settings immediately after starting the companion screen, so no
                        // result is handled here.
                        finish();
                    }
                });
            } else {
                items.add(new MenuItem("Install App", R.drawable.ic_smartphone) {
                    @Override
                    public void onSelected(final Activity activity) {
                        Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                            @Override
                            public void onResult(NodeApi.GetConnectedNodesResult result) {
                                ArrayList<Node> phones = new ArrayList<Node>();
                                for (Node node : result.getNodes()) {
                                    // Skips the node whose id equals companionId, which holds the
                                    // local node id.
                                    if (!node.getId().equals(companionId)) {
                                        phones.add(node);
                                    }
                                }

                                // ask every other connected node to open the Play Store page
                                if (!phones.isEmpty()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW)
                                            .addCategory(Intent.CATEGORY_BROWSABLE)
                                            .setData(Uri.parse("market://details?id=com.eldevik.tiledv1"));
                                    for (Node node : phones) {
                                        RemoteIntent.startRemoteActivity(activity.getApplicationContext(), intent, resultReceiver, node.getId());
                                    }
                                }
                            }
                        });
                    }
                });
            }

            showItems(items);
        }

        /**
         * Rebuilds the list whenever a child page or chooser returns.
         */
        @Override
        public void onReturn() {
            refresh();
        }

        /**
         * The main page fills its list at once instead of waiting for loadLayout.
         */
        @Override
        void onCreate() {
            super.onCreate();
            refresh();
        }
    }

    /**
     * Shows version details instead of a list; the text appears only once the config has been
     * fetched.
     */
    class AboutPage extends Page {
        @Override
        void loadLayout(DataMap dataMap) {
            // Does not call the base loadLayout, so layout and hasLayout stay untouched here.
            WearConfig.appInfo.applyDebugPremium(dataMap);

            ((TextView) findViewById(R.id.help_text)).setText("Version\n" + WearConfig.appInfo.toString());
        }

        @Override
        void onCreate() {
            setContentView(R.layout.activity_help_config);
        }
    }

    class HelpPage extends Page {
        int id;
        public HelpPage(int id) {
            this.id = id;
        }

        @Override
        void onCreate() {
            // Uses a layout without the config list, so this page never creates the adapter or a
            // list.
            setContentView(R.layout.activity_help_config);
            ((TextView) findViewById(R.id.help_text)).setText(id);
        }
    }

    /**
     * Holds the current page's items; setItems replaces the list rather than copying it.
     */
    private class MenuAdapter extends BaseAdapter {
        ArrayList<MenuItem> items = new ArrayList<>();

        public void setItems(ArrayList<MenuItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return items.get(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            MenuItem item = items.get(position);
            // A recycled view is reused as is; the row layout depends only on screenType, which
            // stays fixed for the activity, so the view always matches.
            if (view == null) {
                if (screenType == ScreenType.WALLPAPER) {
                    view = getLayoutInflater().inflate(
                                    R.layout.activity_setting_wallpaper_item, parent, false);
                } else {
                    view = getLayoutInflater().inflate(
                                    R.layout.activity_setting_config_item, parent, false);
                }
            }

            final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            // mutate gives this row its own drawable state, so the tint below does not change
            // other uses of the same resource.
            Drawable drawable = getApplicationContext().getDrawable(item.getIcon()).mutate();
            imageView.setImageDrawable(drawable);

            // Wallpaper rows show only the image, so naming, tinting and markers are skipped.
            if (screenType == ScreenType.WALLPAPER) return view;

            int color = item.isEnabled() ? Color.WHITE : Color.GRAY;
            drawable.setTint(color);

            final TextView textView = (TextView) view.findViewById(R.id.text_view);
            textView.setText(item.getName());
            textView.setTextColor(color);

            final TextView interactive = (TextView) view.findViewById(R.id.text_interactive);
            // INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned whether or
            // not they have a marker.
            if (!item.interactiveText.equals("")) {
                interactive.setVisibility(View.VISIBLE);
                interactive.setText(item.interactiveText);
            } else {
                interactive.setVisibility(View.INVISIBLE);
            }

            View ambient = view.findViewById(R.id.text_ambient);
            if (item.ambientVisible) {
                ambient.setVisibility(View.VISIBLE);
            } else {
                ambient.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

    /**
     * Names of these constants travel as the "type" extra and are parsed back in onCreate.
     */
    enum ScreenType {
        MAIN, COMPLICATIONS, SCREEN, HELP, BACKGROUND, WALLPAPER, ABOUT
    }

    /**
     * Closes this page; it takes a View so it can act as a click handler.
     */
    public void onCloseClicked(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context appContext = this.getApplicationContext();
        // Replaces the shared app info on each creation, before any page reads it.
        WearConfig.appInfo = new AppEdition("5.2.1.WA-free", appContext);
        screenType = ScreenType.MAIN;

        Intent intent = getIntent();
        // Without a usable intent or "type" extra the main page is shown.
        if (intent != null && intent.hasExtra("type")) {
            screenType = ScreenType.valueOf(intent.getStringExtra("type"));
        }

        switch (screenType) {
            case HELP:
                // This case is reached only through a "type" extra, so intent is non-null here; a
                // missing "help_id" gives -1.
                page = new HelpPage(intent.getIntExtra("help_id", -1));
                break;
            case ABOUT:
                page = new AboutPage();
                break;
            case MAIN:
                page = new MainPage();
                break;
            case COMPLICATIONS:
                page = new ComplicationPage();
                break;
            case SCREEN:
                page = new ScreenPage();
                break;
            case BACKGROUND:
                page = new ThemePage();
                break;
            case WALLPAPER:
                page = new WallpaperPage();
                break;
            // Every current ScreenType constant has its own case, so this plain, empty page is not
            // reached for any of them.
            default:
                page = new Page();
                break;
        }

        page.onCreate();

        // Connection results arrive later in onConnected or onConnectionFailed; the page already
        // exists, so config can be loaded into it.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Wearable.API) // Request access only to the Wearable API
                    .build();
            apiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Queries all nodes with the "mobile_app" capability; on failure neither companionVersion
        // nor the config is loaded.
        Wearable.CapabilityApi.getCapability(apiClient, "mobile_app", CapabilityApi.FILTER_ALL).setResultCallback(new ResultCallback<CapabilityApi.GetCapabilityResult>() {
            @Override
            public void onResult(CapabilityApi.GetCapabilityResult result) {
                if (result.getStatus().isSuccess()) {
                    companionVersion = NodeIds.getNodeIdFiltered(result.getCapability().getNodes(), true);
                    WearConfig.fetchConfig(apiClient, new WearConfig.ConfigListener() {
                        @Override
                        public void onConfigReceived(DataMap dataMap) {
                            // Any Throwable from loadLayout is swallowed, leaving the page as it
                            // was.
                            try {
                                page.loadLayout(dataMap);
                            } catch (Throwable ex) {
                            }
                        }
                    });
                }
            }
        });

        // Runs alongside the capability query with no ordering, so items may briefly see
        // companionId as null and ignore taps.
        Wearable.NodeApi.getLocalNode(apiClient).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
            @Override
            public void onResult(NodeApi.GetLocalNodeResult result) {
                Node node = result.getNode();
                if (node == null) {
                    companionId = null;

                } else {
                    companionId = node.getId();
                }
            }
        });
        // From here on, config changes reach onDataChanged and replace the layout.
        Wearable.DataApi.addListener(apiClient, SettingsActivity.this);
    }
}
