/*
 * Runs the phone-side settings screen for a watch face. A navigation drawer picks a panel, and
 * showScreen hides every panel before showing the views for the chosen one. On resume a Wearable
 * GoogleApiClient connects. onConnected then settles the target node in peerId and starts a poll
 * every 5 seconds that asks the watch for data until a send_data reply reaches onMessageReceived;
 * that reply sets dataReceived and unlocks the screens that need watch data. Config data items
 * that arrive through onDataChanged go to onConfigReceived, which updates the sliders, switches,
 * screen spinner and preview canvas. User edits go back to the watch through WearConfig helpers. A
 * QuestionnaireState kept in SharedPreferences counts distinct start days and edits to decide when
 * to show a short rating question chain.
 */
package com.eldevik.tiledv1;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.tiledv1.config.CalendarConfig;
import com.eldevik.tiledv1.config.ColorConfig;
import com.eldevik.tiledv1.config.WeatherConfig;
import com.eldevik.tiledv1.tile.ConfigListener;
import com.eldevik.tiledv1.tile.LayoutConfig;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.ConfigNameDialog;
import com.eldevik.tiledv1.NotificationHelper;
import com.eldevik.tiledv1.watchrenderer.LayoutChangedCallback;
import com.eldevik.tiledv1.watchrenderer.ShortcutCallback;
import com.eldevik.tiledv1.watchrenderer.ShortcutItem;
import com.eldevik.tiledv1.watchrenderer.TileRepo;
import com.eldevik.tiledv1.watchrenderer.WatchRenderingView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity implements every listener it needs, so it registers itself with the navigation
 * view, the canvas and tile repository, the API client, the data and message APIs, and the color
 * picker.
 */
public class ConfigActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, WearConfig.ConfigListener,
        ConfigListener, LayoutChangedCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener, MessageApi.MessageListener, ColorPickerDialogListener {

    private static String TAG = "ConfigActivity";

    /**
     * Views that setPreviewVisible shows or hides together as the layout preview.
     */
    static final int []previewViewIds = new int[] { R.id.config_preview, R.id.config_layout, R.id.tile_help_text };

    /**
     * Every content panel that showScreen hides before showing a new screen. A panel left out of
     * this list would stay visible on top of other screens.
     */
    private static final Integer[] allViewIds =
            {R.id.no_watch_connected, R.id.config_names, R.id.config_preview,
                    R.id.config_layout, R.id.config_radius,
                    R.id.disable_tiles, R.id.tile_help_text, R.id.config_colors,
                    R.id.config_calendar, R.id.config_weather, R.id.config_advanced,
                    R.id.config_help, R.id.config_about, R.id.config_development};
    /**
     * Screens that need watch data. updateNavigationItems enables them only after data arrives,
     * and showScreen replaces them with the no-connection panel until then.
     */
    private static final Integer[] navItemIds =
            {R.id.nav_layout, R.id.nav_colors, R.id.nav_calendars, R.id.nav_weather, R.id.nav_advanced};


    /**
     * Created near the end of onCreate. Callbacks such as onComponentChanged and the slider timers
     * call into it, so they depend on that creation having run.
     */
    public QuestionnaireState questionnaire;
    /**
     * Static and keyed by question id. Each activity constructor replaces all three entries, so
     * the map holds Question objects bound to the most recently constructed activity.
     */
    private static Map<Integer, Question> questions = new HashMap<>();
    /**
     * The question currently on screen. The approve, reject and skip buttons read their answers
     * from it.
     */
    private Question currentQuestion;
    private TileRepo tileRepo;

    /**
     * This phone's own node id, filled in asynchronously by onConnected. The poll sends it to the
     * watch as "requestor" and sends nothing while it is still null.
     */
    private String requestorId;

    @Override
    public void onConfigChanged(String s) {
        setHelpText(s);
    }

    @Override
    public void onComponentChanged(Tile2 tile) {
        setHelpText(Tile2.getHelpText(tile));
        questionnaire.markLayoutChanged();
    }

    private void setHelpText(String text) {
        TextView helpText = (TextView) findViewById(R.id.tile_help_text);
        helpText.setText(text);
    }

    /**
     * Reads an asset as UTF-8 line by line, and every line gets a trailing newline. An IOException
     * is swallowed, so a missing asset yields an empty string or whatever was read before the
     * failure.
     */
    private String readAssetText(String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            InputStream stream = getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            reader.close();
        } catch (IOException e) {
        }
        return builder.toString();
    }

    /**
     * Spinner adapter over the screen-config names from a LayoutConfig. Each row inflates
     * activity_setting_config_item and shows the name in text_view.
     */
    private class ConfigNameAdapter extends BaseAdapter {
        private final ArrayList<String> items;

        public ConfigNameAdapter(LayoutConfig layoutConfig) {
            this.items = layoutConfig.getConfigNames();
        }

        /**
         * Linear search by equals that returns the first matching position, or -1 when the name is
         * absent.
         */
        public int indexOfItem(String item) {
            for (int k=0; k<items.size(); k++) {
                String cName = items.get(k);
                if (cName.equals(item))
                    return k;
            }
            return -1;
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflate happens only when the spinner has no recycled row to reuse; a reused row
            // just gets its text replaced.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_setting_config_item, parent, false);
            }
            String item = (String)getItem(position);
            TextView textView = convertView.findViewById(R.id.text_view);
            textView.setText(item);
            return convertView;
        }
    }

    /**
     * Returns null unless the layout screen is selected. On the layout screen it also pushes the
     * spinner's config to the canvas and updates the add and remove buttons.
     */
    private String getSelectedConfigName() {
        return refreshSelectedConfig(false);
    }

    public WatchRenderingView watchCanvas;

    /**
     * Null until the first send_data reply. The About screen adds the watch edition line only once
     * this is set.
     */
    private WatchFaceState watchData;
    /**
     * The last config DataMap received from the watch; it starts empty. The calendar and weather
     * screens and the permission results pass it to their helpers.
     */
    private DataMap dataMap = new DataMap();

    private GoogleApiClient apiClient;

    @Override
    public void onColorSelected(int index, int color) {
        colorConfig.pickedColor(index, color);
    }

    /**
     * Target watch node. It comes from the PEER_ID intent extra or is chosen in onConnected, and
     * applyPeerId must run after any change so the helpers use the new node.
     */
    private String peerId;
    /**
     * Null whenever no poll is running. onMessageReceived, onStop and scheduleDataRequest cancel
     * it before replacing or clearing it.
     */
    private Timer dataRequestTimer;

    private CalendarConfig calendarConfig;
    private WeatherConfig weatherConfig;
    private ColorConfig colorConfig;

    /**
     * Pushes the node id to the canvas and to all three config helpers, then starts polling so the
     * newly chosen watch is asked for its data.
     */
    private void applyPeerId() {
        watchCanvas.setPeerId(peerId);
        calendarConfig.setPeerId(peerId);
        colorConfig.setPeerId(peerId);
        weatherConfig.setPeerId(peerId);
        scheduleDataRequest();
    }

    private DrawerLayout drawerLayout;
    /**
     * One debounce timer per slider. A Timer cannot schedule again once cancelled, so each slider
     * move replaces its timer with a new one.
     */
    private Timer radiusTimer = new Timer();
    private Timer fadeTimer = new Timer();

    /**
     * Ensures APP_OPEN is logged to analytics once per activity. It is saved and restored with the
     * instance state so a rotation does not log it again.
     */
    private boolean appOpenReported = false;
    /**
     * Set by the first send_data reply and never cleared while the activity lives. It gates the
     * data screens, the poll and the questionnaire.
     */
    private boolean dataReceived = false;

    /**
     * False until the first poll tick. It lets the waiting text change to the stronger hint on
     * later ticks.
     */
    private boolean waitingShown = false;

    /**
     * One button choice in the questionnaire. It either jumps to another question by targetId or
     * runs an action; targetId -1 marks the action form.
     */
    class Answer {
        private final String label;
        private final int targetId;
        private final AnswerAction action;

        public Answer(String label, int targetId) {
            this.label = label;
            this.targetId = targetId;
            action = null;
        }

        public Answer(String label, AnswerAction action) {
            this.label = label;
            this.targetId = -1;
            this.action = action;
        }
    }

    /**
     * Side effect that runs when an action answer is picked, just before the questionnaire is
     * hidden.
     */
    interface AnswerAction {
        void perform();
    }

    /**
     * Stores neverChoice 0, which stops the questionnaire from showing automatically again.
     */
    class NeverAction implements AnswerAction {
        @Override
        public void perform() {
            Log.d("QUEST_ACT", getClass().getName());
            questionnaire.markNeverDeclined();
        }
    }

    /**
     * Restarts the start-day count from today plus delayDays, so the question returns only after
     * more distinct start days.
     */
    class DeferAction implements AnswerAction {
        final int delayDays;

        public DeferAction(int delayDays) {
            this.delayDays = delayDays;
        }

        @Override
        public void perform() {
            Log.d("QUEST_ACT", getClass().getName());
            questionnaire.resetStartupTimes(delayDays);
        }
    }

    /**
     * Opens a mail composer through ACTION_VIEW with a mailto URI, then defers the questionnaire
     * by 7 days.
     */
    class ContactAction implements AnswerAction {
        @Override
        public void perform() {
            Log.d("QUEST_ACT", getClass().getName());
            Intent contactIntent = new Intent(Intent.ACTION_VIEW);
            contactIntent.setData(Uri.parse("mailto:feedback@watchface.example?subject=[Tiled Watchface] Feedback&body=Provide feedback here..."));
            startActivity(contactIntent);
            questionnaire.resetStartupTimes(7);
        }
    }

    /**
     * Opens the store page for this app's package, then stores neverChoice 1, which also stops
     * automatic display.
     */
    class RateAction implements AnswerAction {
        @Override
        public void perform() {
            Log.d("QUEST_ACT", getClass().getName());
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse("market://details?id=" + WearConfig.appInfo.PACKAGE_NAME));
            startActivity(rateIntent);
            questionnaire.markRateLater();
        }
    }

    /**
     * One question with two or three answers; skipAnswer is null for the two-answer form.
     */
    class Question {
        private final int id;
        private final String text;
        private final Answer approveAnswer;
        private final Answer rejectAnswer;
        private final Answer skipAnswer;

        public Question(int id, String text, Answer approveAnswer, Answer rejectAnswer) {
            this.id = id;
            this.text = text;
            this.approveAnswer = approveAnswer;
            this.rejectAnswer = rejectAnswer;
            this.skipAnswer = null;
        }

        public Question(int id, String text, Answer approveAnswer, Answer skipAnswer, Answer rejectAnswer) {
            this.id = id;
            this.text = text;
            this.approveAnswer = approveAnswer;
            this.rejectAnswer = rejectAnswer;
            this.skipAnswer = skipAnswer;
        }

        /**
         * Writes the question text and button labels into the shared questionnaire views. The
         * views are reused for every question, so each call must set all three buttons.
         */
        public void showOnScreen() {
            TextView tv = findViewById(R.id.question);
            tv.setText(text);
            Button btn;
            btn = findViewById(R.id.approve);
            btn.setText(approveAnswer.label);
            btn = findViewById(R.id.reject);
            btn.setText(rejectAnswer.label);
            btn = findViewById(R.id.skip);
            // Two-answer questions hide the skip button; a three-answer question shows it again
            // after an earlier two-answer one hid it.
            if (skipAnswer == null)
                btn.setVisibility(View.GONE);
            else {
                btn.setVisibility(View.VISIBLE);
                btn.setText(skipAnswer.label);
            }
        }
    }

    // Decides when to ask for a rating, based on the days the app was started and earlier answers
    public class QuestionnaireState {
        /**
         * Day numbers of up to three distinct days the app was started, oldest first, with 0
         * meaning an empty slot. Each slot is persisted under KEY_STARTUP_TIME_0..2.
         */
        private long[] startupTimes;
        /**
         * -1 means no final answer; 0 is set by NeverAction and 1 by RateAction. Any value other
         * than -1 suppresses automatic display.
         */
        private int neverChoice;
        private boolean colorChanged;
        private boolean layoutChanged;
        private final SharedPreferences prefs;

        /**
         * Loads the saved state and records today as a start day, then runs the show check at
         * once.
         */
        public QuestionnaireState(SharedPreferences prefs) {
            startupTimes = new long[3];

            this.prefs = prefs;
            for (int k = 0; k < 3; k++) {
                startupTimes[k] = this.prefs.getLong("KEY_STARTUP_TIME_" + Integer.toString(k), 0);
            }

            // The current day counted from the Unix epoch in UTC, so a "day" changes at UTC
            // midnight, not local midnight.
            long today = dayNumber(0);

            int k=0;
            // Today fills the first empty slot, and the loop stops without writing at a slot
            // already at or past today. Example with today 101: [100,0,0] becomes [100,101,0];
            // [100,0,0] with today 100 stays as it is; [105,0,0] after a 5-day deferral stays
            // unchanged until day 106.
            for (k=0; k<3; k++) {
                if (startupTimes[k] == 0L) {
                    startupTimes[k] = today;
                    saveStartupTimes();
                    break;
                }
                if (startupTimes[k] >= today)
                    if (startupTimes[k] >= today)
                        break;
            }
            // k reaches 3 only when all slots are filled and all are earlier than today. The
            // window then slides: [100,105,110] on day 112 becomes [105,110,112].
            if (k == 3 && startupTimes[k-1] < today) {
                for (int j=0; j<2; j++)
                    startupTimes[j] = startupTimes[j+1];
                startupTimes[2] = today;
                saveStartupTimes();
            }
            colorChanged = this.prefs.getBoolean("KEY_COLOR_CHANGED", false);
            layoutChanged = this.prefs.getBoolean("KEY_LAYOUT_CHANGED", false);
            neverChoice = this.prefs.getInt("KEY_NEVER", -1);

            refreshDebugStatus();
        }



        /**
         * Decides whether to show the questionnaire and writes the raw state into the debug text
         * view. It runs after every state change and after data arrives.
         */
        private void refreshDebugStatus() {
            // Slot 2 is filled once three distinct start days are recorded.
            boolean timesShown = startupTimes[2] != 0;
            // The shorter path needs a color edit, a layout edit and at least two recorded start
            // days.
            boolean layoutColorChanged = colorChanged && layoutChanged && startupTimes[1] != 0;
            boolean neverDeclined = neverChoice == -1;

            boolean showQuest = (timesShown || layoutColorChanged) && neverDeclined;
            // Never shows before the watch has replied, so the overlay does not cover the
            // no-connection screen.
            showQuest &= dataReceived;
            if (showQuest)
                showQuestionnaire();

            // Prints the three day numbers, the two change flags and neverChoice, separated by
            // commas.
            TextView dbg = findViewById(R.id.advanced_debug_questionaire_storage);

            String str = "";
            for (int k=0; k<3; k++)
                str += startupTimes[k] + ", ";
            str += colorChanged + ", " + layoutChanged + ", " + neverChoice;
            dbg.setText(str);
        }

        /**
         * commit writes synchronously, so the values are on disk before the method returns.
         */
        private void saveStartupTimes() {
            SharedPreferences.Editor editor = prefs.edit();
            for (int k=0; k<3; k++)
                editor.putLong("KEY_STARTUP_TIME_" + Integer.toString(k), startupTimes[k]);
            editor.commit();
        }

        private void saveNeverChoice() {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("KEY_NEVER", neverChoice);
            editor.commit();
            refreshDebugStatus();
        }

        /**
         * Milliseconds divided down to whole days plus an offset; for example 86,400,000 ms with
         * plusDays 7 gives day 8.
         */
        private long dayNumber(int plusDays) {
            return System.currentTimeMillis() / 1000 / 3600 / 24 + plusDays;
        }

        /**
         * Set by both slider debounce timers. It persists at once and re-runs the show check.
         */
        public void markColorChanged() {
            colorChanged = true;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("KEY_COLOR_CHANGED", colorChanged);
            editor.commit();
            refreshDebugStatus();
        }

        /**
         * Set by tile edits and by adding or removing a screen. It persists at once and re-runs
         * the show check.
         */
        public void markLayoutChanged() {
            layoutChanged = true;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("KEY_LAYOUT_CHANGED", layoutChanged);
            editor.commit();
            refreshDebugStatus();
        }

        public void markNeverDeclined() {
            neverChoice = 0;
            saveNeverChoice();
        }

        public void markRateLater() {
            neverChoice = 1;
            saveNeverChoice();
        }

        /**
         * Used by the manual start button, so a user who chose Never or Rate can still be asked
         * again.
         */
        public void clearNeverChoice() {
            neverChoice = -1;
            saveNeverChoice();
        }

        /**
         * Clears all slots and puts today plus plusDays in slot 0. Two more distinct later days
         * are then needed to fill slot 2; for plusDays 7, slot 0 stays unchanged until that day
         * has passed.
         */
        public void resetStartupTimes(int plusDays) {
            for (int k=0; k<3; k++)
                startupTimes[k] = 0;
            startupTimes[0] = dayNumber(plusDays);
            saveStartupTimes();
            refreshDebugStatus();
        }
    }

    /**
     * Application-wide "prefs" store. It holds the onboarding, notification, premium and
     * questionnaire flags.
     */
    SharedPreferences prefs = null;

    /**
     * Set from the from_notificaton intent extra. It suppresses onboarding and the node picker
     * dialog.
     */
    private boolean fromNotification = false;

    /**
     * Questions form a chain: 0 leads to 2 on Yes and to 1 on No. Questions 1 and 2 end in
     * actions, and DeferAction(0) restarts the day count from today.
     */
    public ConfigActivity() {
        questions.put(0, new Question(0, "Are you satisfied with Tiled Watchface?",
                new Answer("Yes", 2),
                new Answer("No", 1)
                ));
        questions.put(1, new Question(1, "Do you want to contact the developer to resolve your issues?",
                new Answer("Contact", new ContactAction()),
                new Answer("Not Now", new DeferAction(0))));
        questions.put(2, new Question(2, "Help others to find Tiled Watchface. Rate it on Google Play!",
                new Answer("Rate", new RateAction()),
                new Answer("Not Now", new DeferAction(0)),
                new Answer("Never", new NeverAction())));
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (pendingNav != -1) {
                // pendingNav is cleared before showing, so a second back press exits instead of
                // looping.
                int pn = pendingNav;
                pendingNav = -1;
                showScreen(pn, null);
            }
            else {
                super.onBackPressed();
            }
        }
    }

    private FirebaseAnalytics analytics;
    Handler uiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());

        // Uses the application context so the same "prefs" file is shared with the rest of the
        // app.
        prefs = this.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Bound to the main looper so the poll's timer thread can post view updates through it.
        uiHandler = new UiHandler(getMainLooper());

        Context ctx = this.getApplicationContext();
        // appInfo must exist before the feature checks below and before updateNavigationItems,
        // which reads DEBUG_SETTINGS.
        WearConfig.appInfo = new AppEdition("5.2.1-free", ctx);

        // Debug editions turn on StrictMode for all checks, with log output and a screen flash on
        // thread violations.
        if (WearConfig.appInfo.hasFeature(AppEdition.Feature.DEBUG_SETTINGS)) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyFlashScreen()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }

        setContentView(R.layout.activity_config);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                onNavigationItemSelected((MenuItem)null);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // At this point dataReceived is still false unless restored, so the data screens start
        // disabled.
        updateNavigationItems(dataReceived);

        Intent intent = getIntent();
        peerId = intent.getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

        if (intent.getBooleanExtra("from_notificaton", false)) {
            fromNotification = true;
        }

        // Only built here. onResume connects it, and onConnected does the rest of the setup.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API);

        apiClient = builder.build();

        watchCanvas = (WatchRenderingView) findViewById(R.id.watch_canvas);
        // The canvas gets this activity for layout-change and drag callbacks, so tile edits reach
        // onComponentChanged.
        watchCanvas.setClient(apiClient, peerId);
        watchCanvas.setLayoutChangedCallback(this);
        watchCanvas.setOnDragCallback(this);
        watchCanvas.setShortCutConfig(new ShortcutCallback() {
            @Override
            public void onShortcut(ShortcutItem its) {
                // Lets the user bind a shortcut to another screen config. The picker lists every
                // config name except the one currently shown.
                final LayoutConfig layoutInfo = watchCanvas.getLayoutInfo();
                final ShortcutItem shortcut = its;
                // The names are copied into a new list so removing the current config does not
                // change the LayoutConfig's own list.
                ArrayList<String> names = new ArrayList<String>();
                names.addAll(layoutInfo.getConfigNames());
                names.remove(layoutInfo.getCurrentConfig());
                if (names.size() > 0) {
                    Bundle args = new Bundle();
                    args.putStringArrayList("configNames", names);
                    args.putString("selectConfig", ConfigNameDialog.DialogKind.SELECT.toString());

                    ConfigNameDialog notNameDialog = new ConfigNameDialog();
                    notNameDialog.setArguments(args);
                    notNameDialog.setCallback(new ConfigNameDialog.ConfigNameCallback() {
                        @Override
                        public void onNameSelected(String name) {
                            shortcut.assignConfig(name);
                        }
                    });
                    notNameDialog.show(getSupportFragmentManager(), "NameConfigDialog");
                }
                else {
                    Toast.makeText(ConfigActivity.this, "Create custom screen first. (Copy Regular screen to start.)", Toast.LENGTH_LONG).show();
                }
            }
        });
        tileRepo = (TileRepo) findViewById(R.id.tile_repo);
        // The repository's drag callback is set twice, first to the canvas and then to this
        // activity.
        tileRepo.setOnDragCallback(watchCanvas);
        tileRepo.setOnDragCallback(this);

        // Help texts are static on Tile2, indexed as the tile_help_texts array resource is
        // ordered.
        Tile2.setHelpTexts(getApplicationContext().getResources().getStringArray(R.array.tile_help_texts));

        // The three helpers must exist before the saved-state restore below, because it can show a
        // screen that uses them.
        calendarConfig = new CalendarConfig(this, apiClient, peerId);
        colorConfig = new ColorConfig(this, apiClient, peerId);
        weatherConfig = new WeatherConfig(this, apiClient, peerId);

        // Restore drawer state
        if (savedInstanceState != null) {
            // Restores the drawer, the selected screen and the flags before the questionnaire is
            // built, so its first check sees the restored dataReceived.
            onRestoreInstanceState(savedInstanceState);
        }
        else {
            // A fresh start opens the drawer, and its close handler then shows the layout screen.
            drawerLayout.openDrawer(GravityCompat.START);
        }

        // round ui setup

        SeekBar seekBar = (SeekBar) findViewById(R.id.rect_radius);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change anything. setProgress calls from onConfigReceived and
                // onResetClick arrive with fromUser false, so they never echo a value back to the
                // watch.
                if (fromUser) {
                    // The send is debounced: each move cancels the pending send and schedules a
                    // new one 1000 ms later. Moving at 0 s, 0.5 s and 0.8 s sends only the value
                    // read at 1.8 s.
                    radiusTimer.cancel();
                    radiusTimer.purge();
                    radiusTimer = new Timer();
                    radiusTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Reads the bar's value when the timer fires rather than the captured
                            // progress, so the last position is what gets sent.
                            int pg = seekBar.getProgress();
                            WearConfig.sendIntSetting(apiClient, peerId, "/screen/ROUND_RADIUS", pg);
                            // The rest touches views, so it runs on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    scheduleDataRequest();
                                    questionnaire.markColorChanged();
                                }
                            });
                        }
                    }, 1000);
                    // change display ui
                    watchCanvas.screenState.roundRadius = progress;
                    tileRepo.screenState.roundRadius = progress;
                    invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (!fromNotification) {
            // Onboarding opens when it was never shown, when the watch never replied, or when the
            // start_from_watch extra is 1. It is skipped for launches from the notification.
            int from_watch = intent.getIntExtra("start_from_watch", 0);
            if (!(prefs.getBoolean("onboarding_shown", false) && prefs.getBoolean("data_received_once", false)) || from_watch == 1) {
                // The flag is written before the onboarding activity starts, so later launches
                // skip it once data has also arrived.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("onboarding_shown", true);
                editor.commit();

                Intent onboarding = new Intent(this, OnboardingActivity.class);
                if (from_watch == 1) {
                    onboarding.putExtra("start_from_watch", 1);
                }
                startActivity(onboarding);
            }
        }
        // Its constructor records today's start and may show the overlay at once, so it runs after
        // setContentView and the view wiring.
        questionnaire = new QuestionnaireState(prefs);

        CheckBox useAsAmbient = (CheckBox)findViewById(R.id.use_as_ambient);
        useAsAmbient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box is disabled, so it cannot be unchecked here.
                // updateAmbientCheckboxes re-enables it when another screen config is selected.
                if (isChecked) {
                    buttonView.setEnabled(false);
                    LayoutConfig layoutInfo = watchCanvas.getLayoutInfo();
                    // Makes the config shown on the canvas the ambient one, refreshes the
                    // spinner-driven preview and sends the whole LayoutConfig to the watch.
                    layoutInfo.setAmbientConfig(layoutInfo.getCurrentConfig());
                    getSelectedConfigName();
                    invalidate();
                    WearConfig.sendTileConfig(apiClient, peerId, layoutInfo);
                }
            }
        });

        CheckBox useAsInteractive = (CheckBox)findViewById(R.id.use_as_interactive);
        useAsInteractive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setEnabled(false);
                    LayoutConfig layoutInfo = watchCanvas.getLayoutInfo();
                    // Same flow as the ambient box, but marks the current config as the regular,
                    // interactive one.
                    layoutInfo.setRegularConfig(layoutInfo.getCurrentConfig());
                    getSelectedConfigName();
                    invalidate();
                    WearConfig.sendTileConfig(apiClient, peerId, layoutInfo);
                }
            }
        });

        seekBar = (SeekBar) findViewById(R.id.disable_tiles_config);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same 1000 ms debounce as the radius bar, applied to the tile alpha sent as
                // FADE_TILES.
                if (fromUser) {
                    // Its own timer, so a pending send of the radius bar is kept.
                    fadeTimer.cancel();
                    fadeTimer.purge();
                    fadeTimer = new Timer();
                    fadeTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            int pg = seekBar.getProgress();
                            WearConfig.sendIntSetting(apiClient, peerId, "/screen/FADE_TILES", pg);
                            // The rest touches views, so it runs on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    scheduleDataRequest();
                                    questionnaire.markColorChanged();
                                }
                            });
                        }
                    }, 1000);
                    // change display ui
                    watchCanvas.screenState.tileAlpha = progress;
                    tileRepo.screenState.tileAlpha = progress;
                    invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // With sendToWatch false, only the local premium state is settled, so the node string is
        // not used.
        updatePremiumState(false, "no peerid because no message is sent");

        // A launch from the notification marks it as seen, removes it and opens help at the
        // nav_premium anchor.
        if (intent.getBooleanExtra("from_notificaton", false)) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean("notification_seen", true);
            ed.commit();

            NotificationHelper.cancelNotification(getApplicationContext());
            showScreen(R.id.nav_help, "nav_premium");
        }
        else {
            // Free and testing editions post the notification until it has been opened once.
            if ((WearConfig.appInfo.isFreeEdition() || WearConfig.appInfo.isTestingEdition()) &&
                    !prefs.getBoolean("notification_seen", false)) {
                NotificationHelper.showNotification(getApplicationContext());
            }
        }
    }

    /**
     * For the base edition, premium turns on when the premium package is installed, and that fact
     * is stored in actaspremium. A stored flag keeps premium on after the package is gone. Only
     * then, if requested and premium, is ACT_AS_PREMIUM true sent to the node.
     */
    private void updatePremiumState(boolean sendToWatch, String nodeId) {
        if (WearConfig.appInfo.isBaseEdition()) {
            if (AppEdition.isPremiumInstalled(getApplicationContext())) {
                WearConfig.appInfo.activatePremium("i");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("actaspremium", true);
                editor.commit();
            } else if (prefs.getBoolean("actaspremium", false)) {
                WearConfig.appInfo.activatePremium("c");
            }
        }
        if (sendToWatch && WearConfig.appInfo.isPremium()) {
            WearConfig.sendBooleanSetting(apiClient, nodeId, "/screen/ACT_AS_PREMIUM", true);
        }
    }

    private Menu optionsMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_config_overflow, menu);
        // Kept so showScreen can enable or grey out the first menu item; it stays null until the
        // menu is created.
        optionsMenu = menu;
        return true;
    }

    /**
     * Always starts at question 0, whatever was answered before.
     */
    public void showQuestionnaire() {
        currentQuestion = questions.get(0);
        currentQuestion.showOnScreen();
        FrameLayout fl = (FrameLayout) findViewById(R.id.questionaire);
        fl.setVisibility(View.VISIBLE);
        fl.setBackgroundColor(0xCCFFFFFF);
        // The listener consumes every touch, so controls under the visible overlay cannot be used
        // while it is shown.
        fl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void hideQuestionnaire() {
        FrameLayout fl = (FrameLayout) findViewById(R.id.questionaire);
        fl.setVisibility(View.GONE);
        // Removing the listener lets touches pass through again once the overlay is gone.
        fl.setOnTouchListener(null);
    }

    public void onDieClick(View view) {
        // With the CREATE_CRASH feature, calling length on a null String throws a
        // NullPointerException on the UI thread.
        if (WearConfig.appInfo.hasFeature(AppEdition.Feature.CREATE_CRASH)) {
            String dieing = null;

            dieing.length();
        }
    }

    /**
     * Redraws both the canvas and the tile repository. It does nothing until onCreate has found
     * the canvas.
     */
    private void invalidate() {
        if (watchCanvas != null) {
            watchCanvas.invalidate();
            tileRepo.invalidate();
        }
    }

    public void onRequestLocationPermission(View v) {
        // Request code 2 is the location code handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                2);
    }

    public void startQuestionaireBtn(View v) {
        // Clears any stored Never or Rate choice, then shows question 0 directly, bypassing the
        // day and data checks.
        questionnaire.clearNeverChoice();
        showQuestionnaire();
    }

    public void onOnboardingClick(View v) {
        startActivity(new Intent(this, OnboardingActivity.class));
    }

    public void onAnalyticsEnabled(View cb) {
        // Checked sends ROUND_ONE's int value as ANALYTICS_ENABLED, and unchecked sends 0.
        Switch analyticsSwitch = (Switch) cb;
        if (analyticsSwitch.isChecked()) {
            WearConfig.sendIntSetting(apiClient, peerId, "/screen/ANALYTICS_ENABLED", WearConfig.ROUND_ONE.intValue());
        }
        else {
            WearConfig.sendIntSetting(apiClient, peerId, "/screen/ANALYTICS_ENABLED", 0);
        }
        scheduleDataRequest();
        invalidate();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onResetClick(View view) {
        // Asks the watch to reset its data and restarts the poll once the send has completed.
        Wearable.MessageApi.sendMessage(apiClient, peerId,
                "/com.eldevik.tiledv1/reset_data", null)
                .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
            @Override
            public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                scheduleDataRequest();
            }
        });

        // Local controls are reset to match. The fade bar at 255 uses setProgress, which does not
        // reach the debounced send.
        colorConfig.setColorScheme("");
        Switch swch = (Switch) findViewById(R.id.weather_temp_format);
        swch.setChecked(false);

        SeekBar seekBar = (SeekBar)findViewById(R.id.disable_tiles_config);
        seekBar.setProgress(255);
        invalidate();
    }

    /**
     * Acts only on the layout screen or when showTwoRectangles is true; otherwise it returns null
     * and changes nothing. It applies the spinner's config to the canvas, falls back to "Regular"
     * when nothing is selected, and sets the add and remove buttons.
     */
    private String refreshSelectedConfig(boolean showTwoRectangles) {
        String na = null;
        if (selectedNav == R.id.nav_layout || showTwoRectangles) {
            Spinner spinner = (Spinner) findViewById(R.id.config_names_spinner);
            na = (String) spinner.getSelectedItem();

            if (na == null)
                na = "Regular";
            watchCanvas.setLayoutConfig(na);
            setPreviewVisible(true);
            ImageButton remove = (ImageButton) findViewById(R.id.remove_button);
            // "Regular" can never be removed, so its remove button is disabled.
            if (!na.equals("Regular")) {
                remove.setEnabled(true);
            } else {
                remove.setEnabled(false);
            }
            ArrayList<String> names = watchCanvas.getLayoutInfo().getComplicationConfigNames();
            View add = findViewById(R.id.add_button);
            // Without INFINITE_SCREENS, adding stops at 3 complication configs: with 2 names add
            // stays enabled, and with 3 it is disabled.
            if (!WearConfig.appInfo.hasFeature(AppEdition.Feature.INFINITE_SCREENS) && names.size() >= 3) {
                add.setEnabled(false);
            } else {
                add.setEnabled(true);
            }
        }
        return na;
    }

    private void setPreviewVisible(boolean state) {
        // All preview views share one visibility.
        int visibility = state ? View.VISIBLE : View.GONE;
        for (int k : previewViewIds) {
            findViewById(k).setVisibility(visibility);
        }
    }

    public void onAPIKeySend(View view) {
        // Collects the weather settings with the API key included and sends them at once.
        DataMap data = weatherConfig.collectConfig(true);
        weatherConfig.sendConfig(data);
    }

    private void updateNavigationItems(boolean enabled) {
        // Called at start and on every send_data reply. It also registers this activity as the
        // item listener and hides the debug item when the edition lacks DEBUG_SETTINGS.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        if (!WearConfig.appInfo.hasFeature(AppEdition.Feature.DEBUG_SETTINGS)) {
            navigationView.getMenu().findItem(R.id.nav_debug).setVisible(false);
        }
        for (int itemId : navItemIds) {
            MenuItem item = navigationView.getMenu().findItem(itemId);
            item.setEnabled(enabled);
        }
    }

    /**
     * Rebuilds the spinner from the current config names. It keeps the previous selection, or
     * configName when given, so replacing the adapter does not reset the choice. getSelectedItem
     * is wrapped because the old adapter may not match the spinner state.
     */
    private Spinner setupConfigSpinner(final LayoutConfig layoutInfo, String configName) {
        Spinner sp = (Spinner) findViewById(R.id.config_names_spinner);
        String na = "Regular";
        try {
            na = (String) sp.getSelectedItem();
        } catch (Exception e) {
        }
        if (configName != null) {
            na = configName;
        }

        ConfigNameAdapter configNameAdapter = new ConfigNameAdapter(layoutInfo);
        sp.setAdapter(configNameAdapter);
        if (na != null) {
            int index = configNameAdapter.indexOfItem(na);
            sp.setSelection(index);
        }

        return sp;
    }

    private void addViewById(ArrayList<View> views, int id) {
        views.add(findViewById(id));
    }

    /**
     * Both use -1 for none. selectedNav is the drawer choice, and pendingNav is the screen to
     * return to after overflow help.
     */
    private int selectedNav = -1;
    private int pendingNav = -1;

    /**
     * Hides every panel, resets the canvas to the "Regular" config in interactive touch mode, then
     * collects the views for id and shows them. It also greys the overflow help item on screens
     * that are themselves help-like, reports the screen to analytics and closes the drawer.
     */
    private void showScreen(int id, String help) {
        boolean openMenu;
        for (int k=0; k<allViewIds.length; k++)
            findViewById(allViewIds[k]).setVisibility(View.GONE);

        // screens that need data from the watch
        boolean showNoData = false;
        // Marks screens listed in navItemIds, which cannot be shown before the watch has replied.
        for (int adi: navItemIds) {
            if (id == adi)
                showNoData = true;
        }
        String area = "Undefined";
        // Resize state and touch mode are reset on every screen change, so only the layout screen
        // leaves the canvas non-interactive.
        watchCanvas.clearResizeState();

        watchCanvas.setInteractiveTouchMode(true);

        watchCanvas.setLayoutConfig("Regular");

        ArrayList<View> views = new ArrayList<>();

        // Before data arrives, any data screen shows the no-connection panel instead; its text is
        // updated by the poll's UiHandler.
        if (!dataReceived && showNoData) {
            area = "NoConnection";
            openMenu = false;
            addViewById(views, R.id.no_watch_connected);
        }
        else if (id == R.id.nav_layout) {
            area = "Layout";
            openMenu = false;
            // On the layout screen, touches on the canvas edit tiles instead of acting as watch
            // interactions.
            watchCanvas.setInteractiveTouchMode(false);
            addViewById(views, R.id.config_names);

            // Re-applies the spinner's config over the "Regular" set above, because selectedNav is
            // already the layout id here.
            getSelectedConfigName();

        } else if (id == R.id.nav_colors) {
            area = "Colors";
            openMenu = false;
            colorConfig.show();
            addViewById(views, R.id.config_preview);
            addViewById(views, R.id.config_radius);
            addViewById(views, R.id.disable_tiles);
            addViewById(views, R.id.config_colors);
        } else if (id == R.id.nav_calendars) {
            area = "Calendars";
            openMenu = false;
            updateCalendarSettings(dataMap);
            addViewById(views, R.id.config_calendar);
        } else if (id == R.id.nav_weather) {
            area = "Weather";
            openMenu = false;
            prepareWeatherConfig(dataMap);
            addViewById(views, R.id.config_preview);
            addViewById(views, R.id.config_weather);
        } else if (id == R.id.nav_advanced) {
            area = "Advanced";
            openMenu = false;
            addViewById(views, R.id.config_preview);
            addViewById(views, R.id.config_advanced);
        } else if (id == R.id.nav_help) {
            area = "Help";
            openMenu = true;
            addViewById(views, R.id.config_help);
            WebView wv = (WebView) findViewById(R.id.help_text);

            // The help string becomes a fragment anchor, so help opens at the section for the
            // screen it was called from.
            if (help != null)
                wv.loadUrl("file:///android_asset/help.html#" + help);
            else
                wv.loadUrl("file:///android_asset/help.html");
            views.add(wv);
        } else if (id == R.id.nav_about) {
            area = "About";
            openMenu = true;
            addViewById(views, R.id.config_about);
            WebView wv = (WebView) findViewById(R.id.about_text);
            // The page is built from the about asset followed by a Version section with the phone
            // edition and, once known, the watch edition, each flattened to one line.
            StringBuilder s = new StringBuilder();
            s.append(readAssetText("about.html"));
            s.append("<h2>Version</h2>");
            s.append("<p>Phone: " + WearConfig.appInfo.toString().replace("\n", " ") + "</p>");
            if (watchData != null && watchData.edition != null) {
                s.append("<p>Watch: " + watchData.edition.toString(false).replace("\n", " ") + "</p>");
            }
            s.append(WearConfig.appInfo.getVersionHtml());
            wv.loadData(s.toString(), "text/html", "UTF-8");
            views.add(wv);

            Switch sw = findViewById(R.id.analytics_enabled);
            // The ###VERSION### placeholder in the switch label and the privacy text is replaced
            // with ROUND_ONE's string form.
            sw.setText(sw.getText().toString().replace("###VERSION###", WearConfig.ROUND_ONE.toString()));
            views.add(sw);
            wv = findViewById(R.id.analytics_explanation);
            wv.loadData(readAssetText("privacy_policy.html").replace("###VERSION###", WearConfig.ROUND_ONE.toString()), "text/html", null);
            views.add(wv);
        } else if (id == R.id.nav_debug) {
            area = "Development";
            openMenu = true;
            addViewById(views, R.id.config_preview);
            addViewById(views, R.id.config_development);
        } else {
            openMenu = false;
        }
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }

        if (optionsMenu != null) {
            MenuItem item0 = optionsMenu.getItem(0);
            // Help, About and Development disable the first menu item and tint it gray; every
            // other screen re-enables it in white.
            if (openMenu) {
                item0.setEnabled(false);
                item0.getIcon().setTint(Color.GRAY);
            }
            else {
                item0.setEnabled(true);
                item0.getIcon().setTint(Color.WHITE);
            }
        }
        // The area string is both the analytics screen name and the content type of the
        // SELECT_CONTENT event.
        analytics.setCurrentScreen(this, area, null);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(id));
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, area);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Without location permission, it shows the in-panel request and asks the system directly only
     * when no rationale is due; otherwise the panel's button calls onRequestLocationPermission.
     * With permission, it fills the weather panel from config.
     */
    private void prepareWeatherConfig(DataMap config) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            weatherConfig.showPermissionRequest(true);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        2);
            }
        }
        else {
            weatherConfig.update(config);
        }
    }

    private void showScreenById(int id) {
        showScreen(id, null);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        if (selectedNav == -1 && menuItem == null) {
            selectedNav = R.id.nav_layout;
        }
        else if (menuItem != null) {
            selectedNav = menuItem.getItemId();
        }
        showScreenById(selectedNav);
        return true;
    }

    public void onQuestionaireApprove(View view) {
        handleAnswer(currentQuestion.approveAnswer);
    }


    public void onQuestionaireReject(View view) {
        handleAnswer(currentQuestion.rejectAnswer);
    }

    public void onQuestionaireSkip(View view) {
        handleAnswer(currentQuestion.skipAnswer);
    }

    /**
     * A null answer, such as a missing skip, just hides the overlay. A targetId moves to the next
     * question, and an action runs before hiding. The canvas is redrawn in each case.
     */
    private void handleAnswer(Answer answer) {
        if (answer == null) {
            hideQuestionnaire();
        } else if (answer.targetId != -1) {
            currentQuestion = questions.get(answer.targetId);
            currentQuestion.showOnScreen();
        } else if (answer.action != null) {
            answer.action.perform();
            hideQuestionnaire();
        }
        invalidate();
    }

    /**
     * The name dialog gets the existing names and creates the config through selectConfig(name,
     * true).
     */
    public void onAddButtonClick(View view) {
        LayoutConfig layoutInfo = watchCanvas.getLayoutInfo();
        Bundle bundle = new Bundle();

        bundle.putStringArrayList("configNames", layoutInfo.getConfigNames());
        ConfigNameDialog notNameDialog = new ConfigNameDialog();
        notNameDialog.setArguments(bundle);
        notNameDialog.setCallback(new ConfigNameDialog.ConfigNameCallback() {
            @Override
            public void onNameSelected(String name) {
                selectConfig(name, true);
            }
        });
        notNameDialog.show(getSupportFragmentManager(), "NameConfigDialog");
    }

    /**
     * Mirrors prepareWeatherConfig for READ_CALENDAR with request code 1. It also stores the grant
     * state in the canvas screen state for the preview.
     */
    private void updateCalendarSettings(DataMap tConfig) {
        boolean permissionApproved = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            permissionApproved = false;
            calendarConfig.showPermissionRequest(true);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CALENDAR)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CALENDAR},
                        1);
            }
        }
        else {
            calendarConfig.update(tConfig);
        }
        watchCanvas.screenState.calendarPermissionApproved = permissionApproved;
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // A send_data reply stops polling. It also persists data_received_once, which onCreate
        // uses to skip onboarding, and enables the screens that need watch data. The current
        // screen is redrawn unless the drawer covers it or none was chosen yet (the premium help
        // opened from the notification stays). The questionnaire is rechecked here
        // because it requires dataReceived.
        if (messageEvent.getPath().equals("/com.eldevik.tiledv1/send_data")) {
            dataReceived = true;
            if (dataRequestTimer != null)
                dataRequestTimer.cancel();
            dataRequestTimer = null;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("data_received_once", true);
            editor.commit();

            // The payload is a serialized DataMap wrapped with the locale date format. The one
            // instance is shared by the canvas and the tile repository.
            watchData = new WatchFaceState(getApplicationContext(),
                    DateFormat.getDateFormat(this),
                    DataMap.fromByteArray(messageEvent.getData()));
            watchCanvas.setDataProvider(watchData);
            tileRepo.setDataProvider(watchData);
            updateNavigationItems(dataReceived);
            if (drawerLayout != null) {
                if (!drawerLayout.isDrawerOpen(GravityCompat.START) && selectedNav != -1) {
                    showScreenById(selectedNav);
                }
            }
            questionnaire.refreshDebugStatus();
            invalidate();
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataItems) {
        for (DataEvent event: dataItems) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                String path = item.getUri().getPath();
                if (path.equals("/com.eldevik.tiledv1/config")) {
                    DataMap tConfig = DataMapItem.fromDataItem(item).getDataMap();
                    onConfigReceived(tConfig);
                }
            }
        }
    }

    /**
     * Rebuilds one switch per debug key on every config, checked when the config holds true for
     * that key and unchecked when the key is absent.
     */
    private void populateDebugSwitches(DataMap tConfig) {
        LinearLayout lc = (LinearLayout) findViewById(R.id.debug_switches);
        lc.removeAllViews();
        for (final String key: WearConfig.debugSwitchLabels.keySet()) {
            Switch sw = new Switch(this);
            sw.setText(WearConfig.debugSwitchLabels.get(key));
            // A click listener is used instead of a checked-change listener, so the setChecked
            // calls below never send anything to the watch.
            sw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDebugSwitchToggled(view, key);
                }
            });
            if (tConfig.containsKey(key)) {
                boolean status = tConfig.getBoolean(key);
                sw.setChecked(status);
            }
            else {
                sw.setChecked(false);
            }
            lc.addView(sw);
        }
    }


    @Override
    public void onConfigReceived(DataMap tConfig) {
        dataMap = tConfig;

        WearConfig.appInfo.applyDebugPremium(tConfig);
        populateDebugSwitches(tConfig);

        boolean analyticsEnabled = WearConfig.isAnalyticsEnabled(tConfig);
        Switch sw = (Switch) findViewById(R.id.analytics_enabled);
        sw.setChecked(analyticsEnabled);
        analytics.setAnalyticsCollectionEnabled(analyticsEnabled);
        // APP_OPEN is logged only after analytics collection has been set from the watch config.
        if (!appOpenReported) {
            appOpenReported = true;
            analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN,new Bundle());
        }

        SeekBar seekBar = (SeekBar) findViewById(R.id.rect_radius);
        // A missing radius key puts the bar at its maximum.
        if (tConfig.containsKey("/screen/ROUND_RADIUS")) {
            seekBar.setProgress(tConfig.getInt("/screen/ROUND_RADIUS"));
        } else {
            seekBar.setProgress(seekBar.getMax());
        }
        if (tConfig.containsKey("/screen/COLOR_SCHEME")) {
            colorConfig.update(tConfig);
        }

        seekBar = (SeekBar) findViewById(R.id.disable_tiles_config);
        // FADE_TILES wins when present. Otherwise the boolean DISABLE_TILES maps to 0 when true
        // and 255 when false, and with neither key the bar goes to its maximum.
        if (tConfig.containsKey("/screen/FADE_TILES")) {
            seekBar.setProgress(tConfig.getInt("/screen/FADE_TILES"));
        } else if (tConfig.containsKey("/screen/DISABLE_TILES")) {
            boolean dt = tConfig.getBoolean("/screen/DISABLE_TILES");
            seekBar.setProgress(dt ? 0 : 255);
        }
        else {
            seekBar.setProgress(seekBar.getMax());
        }

        // The spinner listener is installed again on every config. It refreshes the preview on the
        // layout screen only.
        if (watchCanvas != null) {
            watchCanvas.setConfig(tConfig);

            final LayoutConfig layoutInfo = watchCanvas.getLayoutInfo();

            // The spinner keeps its current selection when its adapter is rebuilt from the new
            // LayoutConfig.
            Spinner sp = setupConfigSpinner(layoutInfo, null);
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String na = ConfigActivity.this.refreshSelectedConfig(false);
                    invalidate();
                    if (na != null)
                        updateAmbientCheckboxes(layoutInfo, na);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Applies the selection once now, because the new listener may not fire for an
            // unchanged selection.
            String na = refreshSelectedConfig(false);
            if (na != null)
                updateAmbientCheckboxes(layoutInfo, na);

            invalidate();
        }
    }

    /**
     * A box that matches the selected config is shown checked and locked; otherwise it is
     * unchecked and enabled so the user can assign that role.
     */
    private void updateAmbientCheckboxes(LayoutConfig layoutInfo, String na) {
        CheckBox cb = (CheckBox)findViewById(R.id.use_as_ambient);
        if (na.equals(layoutInfo.getAmbientConfig())) {
            cb.setChecked(true);
            cb.setEnabled(false);
        } else {
            cb.setChecked(false);
            cb.setEnabled(true);
        }
        cb = (CheckBox)findViewById(R.id.use_as_interactive);
        if (na.equals(layoutInfo.getRegularConfig())) {
            cb.setChecked(true);
            cb.setEnabled(false);
        } else {
            cb.setChecked(false);
            cb.setEnabled(true);
        }
    }

    public void onDebugSwitchToggled(View view, String key) {
        Switch sw = (Switch)view;
        boolean newState = sw.isChecked();
        // The switch's new state is sent under its own key, then polling and the preview are
        // refreshed.
        WearConfig.sendBooleanSetting(apiClient, peerId, key, newState);

        scheduleDataRequest();
        invalidate();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Wearable.DataApi.removeListener(apiClient, this);
        Wearable.MessageApi.removeListener(apiClient, this);
    }

    /**
     * Runs on the main looper. What 1 is the poll tick that updates the no-connection text; other
     * codes go to Handler's default handling.
     */
    class UiHandler extends Handler {
        public UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    TextView tv = (TextView) findViewById(R.id.no_watch_connected);
                    // The first tick shows the waiting text, and later ticks show the hint to
                    // start the face on the wearable.
                    if (waitingShown) {
                        tv.setText("Make sure Tiled Watchface is running on wearable.");
                    }
                    else {
                        tv.setText("Waiting for wearable data...");
                    }
                    invalidate();
                    waitingShown = true;
                break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * The task fires at once and then every 5 s until data has arrived. Each tick updates the
     * waiting text and asks the watch again. No request goes out until onConnected has stored
     * requestorId, which the watch gets so it knows where to reply.
     */
    private void scheduleDataRequest() {
        // The old timer is cancelled so only one poll runs; a cancelled Timer cannot be reused, so
        // a new one is created.
        if (dataRequestTimer != null)
            dataRequestTimer.cancel();
        dataRequestTimer = new Timer();
        dataRequestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // check if we have received data
                uiHandler.obtainMessage(1).sendToTarget();
                if (dataReceived) {
                    // No reply would come to stop it.
                    cancel();
                } else {
                    if (requestorId != null) {
                        WearConfig.fetchConfigFromNode(apiClient, peerId, ConfigActivity.this);
                        DataMap tConfig = new DataMap();
                        tConfig.putString("requestor", requestorId);
                        // The get_data message carries a DataMap with this phone's node id under
                        // "requestor".
                        Wearable.MessageApi.sendMessage(apiClient, peerId,
                                "/com.eldevik.tiledv1/get_data", tConfig.toByteArray());
                    }
                }
            }
        }, 0, 5 * 1000);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Wearable.DataApi.addListener(apiClient, this);
        Wearable.MessageApi.addListener(apiClient, ConfigActivity.this);

        if (peerId != null) {
            applyPeerId();
            updatePremiumState(true, peerId);
        }
        else {
            Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                @Override
                public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                    List<Node> nodes = getConnectedNodesResult.getNodes();
                    // Exactly one connected node is taken directly. For zero or several nodes, a
                    // picker is shown unless the launch came from the notification.
                    if (nodes.size() == 1) {
                        peerId = nodes.get(0).getId();
                        applyPeerId();
                        updatePremiumState(true, peerId);
                    }
                    else {
                        if (!fromNotification) {
                            final List<Node> ll = nodes;
                            ArrayList<String> names = new ArrayList<String>();
                            for (Node nn: nodes) {
                                names.add(nn.getDisplayName());
                                // Premium state is sent to every listed node before the user picks
                                // one.
                                updatePremiumState(true, nn.getId());
                            }
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("configNames", names);
                            bundle.putString("message", "More than one wearable connected, please select:");
                            bundle.putString("selectConfig", ConfigNameDialog.DialogKind.SELECT.toString());
                            bundle.putString("label", "Connect");

                            ConfigNameDialog notNameDialog = new ConfigNameDialog();
                            notNameDialog.setArguments(bundle);

                            notNameDialog.setCallback(new ConfigNameDialog.ConfigNameCallback() {
                                @Override
                                public void onNameSelected(String name) {
                                    // The picked display name is matched back to its node, and the
                                    // first node with that name is used.
                                    for (Node nn: ll) {
                                        if (nn.getDisplayName().equals(name)) {
                                            peerId = nn.getId();
                                            applyPeerId();
                                            break;
                                        }
                                    }
                                }
                            });
                            notNameDialog.show(getSupportFragmentManager(), "NameConfigDialog");
                        }
                    }
                }
            });
        }
        // Runs for every connection whatever path set peerId; until it completes, poll ticks send
        // nothing.
        Wearable.NodeApi.getLocalNode(apiClient).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
            @Override
            public void onResult(NodeApi.GetLocalNodeResult getLocalNodeResult) {
                Node localNode = getLocalNodeResult.getNode();
                requestorId = localNode.getId();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.overflow_help_item:
                pendingNav = selectedNav;
                switch(selectedNav) {
                    case R.id.nav_layout:
                        showScreen(R.id.nav_help, "nav_layout");
                        break;
                    case R.id.nav_colors:
                        showScreen(R.id.nav_help, "nav_colors");
                        break;
                    case R.id.nav_calendars:
                        showScreen(R.id.nav_help, "nav_calendars");
                        break;
                    case R.id.nav_weather:
                        showScreen(R.id.nav_help, "nav_weather");
                        break;
                    case R.id.nav_advanced:
                        showScreen(R.id.nav_help, "nav_advanced");
                        break;
                }
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        apiClient.connect();
    }

    @Override
    protected void onPause() {
        if ((apiClient != null) && apiClient.isConnected()) {
            // send weather api key, once the weather screen has loaded it
            if (weatherConfig.isLoaded()) {
                DataMap data = weatherConfig.collectConfig(true);
                weatherConfig.sendConfig(data);
            }

            apiClient.disconnect();
        }
        super.onPause();
    }

    /** Polling stops while the app is not shown; onResume connects again and restarts it. */
    @Override
    protected void onStop() {
        if (dataRequestTimer != null)
            dataRequestTimer.cancel();
        dataRequestTimer = null;
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("draweropen", drawerLayout.isDrawerOpen(GravityCompat.START));
        outState.putInt("drawerselected", selectedNav);
        outState.putBoolean("reportedappopen", appOpenReported);
        outState.putBoolean("hasdatareceived", dataReceived);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getBoolean("draweropen")) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            selectedNav = savedInstanceState.getInt("drawerselected");
            showScreenById(selectedNav);
        }
        appOpenReported = savedInstanceState.getBoolean("reportedappopen");
        dataReceived = savedInstanceState.getBoolean("hasdatareceived");
    }

    public void onWatchCanvasClick(View view) {
        invalidate();
    }

    public void onRemoveButtonClick(View view) {
        // The name is captured when the dialog opens, and the dialog's own callback argument is
        // ignored.
        Spinner sp = (Spinner) findViewById(R.id.config_names_spinner);
        final String name = (String) sp.getSelectedItem();
        Bundle bundle = new Bundle();
        bundle.putString("selectConfig", ConfigNameDialog.DialogKind.WARN.toString());
        bundle.putString("message", "Are you sure you want to delete screen "+name+"?");
        bundle.putString("label", "Delete");

        ConfigNameDialog notNameDialog = new ConfigNameDialog();
        notNameDialog.setArguments(bundle);
        notNameDialog.setCallback(new ConfigNameDialog.ConfigNameCallback() {
            @Override
            public void onNameSelected(String n) {
                selectConfig(name, false);
            }
        });
        notNameDialog.show(getSupportFragmentManager(), "NameConfigDialog");

    }

    public void onRequestCalendarPermission(View view) {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_CALENDAR},
                1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    calendarConfig.update(dataMap);
                } else {
                    calendarConfig.showPermissionRequest(true);
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The weather helper is told about the grant before it is filled from the last
                    // config.
                    weatherConfig.onPermissionGranted();
                    weatherConfig.update(dataMap);
                }
                else {
                    weatherConfig.showPermissionRequest(true);
                }
                break;
            }
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * true adds the named config and shows it; false removes it and falls back to "Regular". The
     * spinner is then rebuilt on the current config, the whole layout is sent to the watch, and
     * the change counts as a layout edit.
     */
    public void selectConfig(String name, boolean select) {
        LayoutConfig layoutInfo = watchCanvas.getLayoutInfo();
        if (select) {
            layoutInfo.addConfig(name);
            watchCanvas.setLayoutConfig(name);
        } else {
            layoutInfo.removeConfig(name);
            watchCanvas.setLayoutConfig("Regular");
        }

        setupConfigSpinner(layoutInfo, layoutInfo.getCurrentConfig());
        invalidate();
        WearConfig.sendTileConfig(apiClient, peerId, layoutInfo);
        questionnaire.markLayoutChanged();
    }
}
