/*
 * Holds everything the watch face needs to draw a frame: clock and date formats bound to one
 * Calendar, screen geometry, calendar, step, battery and weather data, complication data and debug
 * switches. Watch-side constructors build it fresh, loadConfig overlays settings received as a
 * DataMap, and toConfigBundle flattens it so the phone can rebuild a copy through the DataMap
 * constructor. The debug switches all come from the key set of WearConfig.debugSwitchLabels, which
 * the read, write and load paths iterate. updateRoundMode must run after screenInsets or the
 * switches change, since roundMode is derived from both.
 */
package com.eldevik.tiledv1;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.drawable.ComplicationDrawable;
import android.util.SparseArray;

import com.eldevik.tiledv1.data.BatteryState;
import com.eldevik.tiledv1.data.CalendarEvent;
import com.eldevik.tiledv1.data.SerializableMarker;
import com.eldevik.tiledv1.data.Serializer;
import com.eldevik.tiledv1.data.Tile;
import com.eldevik.tiledv1.c.WeatherProviderConfig;
import com.google.android.gms.wearable.DataMap;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WatchFaceState implements Serializable
{
    private SerializableMarker weather;

    public final boolean noCalendarBinding;

    /**
     * Shared by timeFormat and dayNameFormat unless noCalendarBinding is set, so moving this
     * calendar moves what both format.
     */
    public final Calendar calendar = Calendar.getInstance();
    public final DateFormat timeFormat;
    /**
     * Read by getWeekOfYear; this class sets it only when the object is created.
     */
    public final Date now = new Date();

    /**
     * -1 for the first constructor, the local SDK level for the second, and the value written by
     * the watch for the phone copy.
     */
    public final int platformCode;

    public Rect bounds;
    public RectF boundsF;

    public Rect cardBounds = new Rect();

    public boolean lowBitAmbient;
    public boolean burnInProtection;
    public boolean mute;
    public boolean is24Hour;

    /**
     * Keyed by the WearConfig.DEBUG_SWITCHES_* strings; a missing key reads as off through
     * isDebugSwitchOn.
     */
    Map<String, Boolean> debugSwitches = new HashMap<>();

    public ArrayList<String> excludedCalendars = new ArrayList<String>();
    public boolean calendarPermissionApproved;
    /**
     * Null means no meeting data; toConfigBundle writes meetings only when this is set, so
     * meetings must be filled whenever it is.
     */
    public Integer numMeetings = null;
    public CalendarEvent meetings[];
    public ArrayList<Tile> calendars;

    public int stepsTotal;

    public boolean weatherPending;
    public boolean calendarPending;
    public boolean batteryPending;

    public boolean stepsPending;
    public WindowInsetsInfo screenInsets;
    public BatteryState batteryInfo;
    public WeatherProviderConfig weatherProvider;
    public DataMap weatherData;
    public DataMap extraData;

    public boolean useFahrenheit;

    public boolean roundMode;
    public int roundRadius;

    public SimpleDateFormat dayNameFormat;
    public final Context context;

    public final SparseArray<ComplicationProviderInfo> complicationProviders = new SparseArray<>();
    public final SparseArray<ComplicationData> complicationData = new SparseArray<>();
    public final Map<Integer, ComplicationDrawable> complicationIcons = new HashMap<>();

    /** The watch's edition, in the phone's copy of its state. */
    public AppEdition edition;

    /**
     * Alpha for tiles from 0 (hidden) to 255 (opaque); see loadConfig for how the settings map
     * onto it.
     */
    public int tileAlpha = 255;
    public boolean inAmbientMode;
    public boolean analyticsEnabled;

    /**
     * Always loads dummy meetings and weather; noCalendarBinding leaves both formats on their own
     * calendars instead of the shared one.
     */
    public WatchFaceState(Context context, boolean noCalendarBinding) {
        this.noCalendarBinding = noCalendarBinding;
        this.timeFormat = DateFormat.getInstance();

        if (!this.noCalendarBinding)
            timeFormat.setCalendar(calendar);

        initDateFormats();
        loadDummyData();
                // At this point screenInsets is null and no switches are set, so roundMode starts
                // false until loadConfig or later code updates it.
                updateRoundMode();

        this.platformCode = -1;
        this.context = context;
    }

    /**
     * Dummy data is loaded only when the process's edition has DUMMY_DATA, which the shown
     * editions do not list.
     */
    public WatchFaceState(Context context, DateFormat timeFormat) {
        this.noCalendarBinding = false;
        this.timeFormat = timeFormat;

        this.timeFormat.setCalendar(calendar);

        initDateFormats();
                updateRoundMode();

        if (WearConfig.appInfo.hasFeature(AppEdition.Feature.DUMMY_DATA))
            loadDummyData();

        platformCode = Build.VERSION.SDK_INT;
        this.context = context;
    }

    /**
     * The phone's copy of a watch's state: reads what toConfigBundle writes.
     */
    public WatchFaceState(Context context, DateFormat timeFormat, DataMap config) {
        this.noCalendarBinding = false;
        this.timeFormat = timeFormat;
        this.timeFormat.setCalendar(calendar);
        initDateFormats();
        this.context = context;

        // Keys mirror toConfigBundle; meetings, calendars and battery info are written there but
        // not read back here, so the phone copy has none of them.
        cardBounds = bundleToRect(config.getDataMap("mCardBounds"));
        lowBitAmbient = config.getBoolean("mLowBitAmbient");
        burnInProtection = config.getBoolean("mBurnInProtection");
        mute = config.getBoolean("mMute");
        is24Hour = config.getBoolean("is24Hour");
        // getBoolean returns false for a missing key, so switches the watch did not send stay off.
        for (String debugSetting : WearConfig.debugSwitchLabels.keySet())
            debugSwitches.put(debugSetting, config.getBoolean(debugSetting));
        if (config.containsKey("insets"))
            screenInsets = new WindowInsetsInfo(config.getDataMap("insets"));
        excludedCalendars = config.getStringArrayList("mCalendarsExcluded");
        calendarPermissionApproved = config.getBoolean("mCalendarPermissionApproved");
        if (config.containsKey("mNumMeetings"))
            numMeetings = config.getInt("mNumMeetings");
        stepsTotal = config.getInt("mStepsTotal");
        if (config.containsKey("mWeatherProvider"))
            weatherProvider = new WeatherProviderConfig(config.getDataMap("mWeatherProvider"));
        weatherData = config.getDataMap("mWeatherData");
        // Any failure, including a missing or null byte array, leaves weather null rather than
        // failing the whole copy.
        try {
            weather = (SerializableMarker) Serializer.deserialize(config.getByteArray("mWeather"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        useFahrenheit = config.getBoolean("useFahrenheit");
        roundMode = config.getBoolean("roundMode");
        // toConfigBundle always writes "bounds", a zero rectangle when none existed, and
        // bundleToRect turns a missing map into an empty Rect, so boundsF can be built without a
        // null check.
        bounds = bundleToRect(config.getDataMap("bounds"));
        boundsF = new RectF(bounds);
        roundRadius = config.getInt("roundRadius");
        platformCode = config.getInt("platformCode");
        // Despite the key name this holds the alpha value from 0 to 255, as written by
        // toConfigBundle.
        tileAlpha = config.getInt("disableTiles");
        // The watch fills this entry from its own WearConfig.appInfo, so it describes the watch's
        // edition.
        edition = new AppEdition(config.getDataMap("phonebuildconfig"));
    }

    /**
     * Returns the largest square centred in the bounds, with side equal to the shorter edge; for
     * example 400x300 at the origin gives (50,0,350,300) and 300x400 gives (0,50,300,350).
     */
    public static RectF squareBounds(RectF bounds) {
        float left = bounds.left;
        float right = bounds.right;
        float top = bounds.top;
        float bottom = bounds.bottom;
        float width = bounds.width();
        float height = bounds.height();
        RectF sq;
        if (bounds.width() > bounds.height()) {
            float delta = (width - height) / 2f;
            sq = new RectF(left + delta, top, left + delta + height, bottom);
        } else {
            float delta = (height - width) / 2f;
            sq = new RectF(left, top + delta, right, top + delta + width);
        }
        return sq;
    }

    public static Rect squareRect(RectF bounds)
    {
        final RectF rectF = squareBounds(bounds);
        // Casting truncates toward zero, so fractional edges from an odd difference are dropped,
        // e.g. 50.5 becomes 50.
        return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }

    /**
     * Pads to at least two digits in the default locale, so 7 gives "07" and 12 stays "12".
     */
    public static String twoDigits(int i)
    {
        return String.format(Locale.getDefault(),"%02d", i);
    }

    /**
     * Round when the insets say so or when the round-emulation debug switch is on; with no insets
     * only the switch counts.
     */
    private void updateRoundMode() {
        boolean r = (screenInsets != null) ? screenInsets.isRound() : false;
        r |= isRoundEmulated();
        roundMode = r;
    }

    private boolean isRoundEmulated() {
        return isDebugSwitchOn(WearConfig.DEBUG_SWITCHES_ROUND_EMULATION);
    }

    /**
     * A missing map yields an empty Rect instead of null, which lets callers use the result
     * directly.
     */
    public static Rect bundleToRect(DataMap bundle) {
        if (bundle == null)
            return new Rect();
        return new Rect(bundle.getInt("left"), bundle.getInt("top"), bundle.getInt("right"), bundle.getInt("bottom"));
    }

    public static DataMap rectToBundle(Rect rect) {
        if (rect == null)
            return null;

        final DataMap bundle = new DataMap();
        bundle.putInt("left", rect.left);
        bundle.putInt("top", rect.top);
        bundle.putInt("right", rect.right);
        bundle.putInt("bottom", rect.bottom);
        return bundle;
    }

    // Formats the date and cuts the year field, if any, together with the separator next to it.
    public String formatTime(Date time)
    {
        // Asking for YEAR_FIELD makes format record where the year landed; when the year is absent
        // both indexes stay 0 and nothing is cut.
        StringBuffer stringBuffer = new StringBuffer();
        FieldPosition field = new FieldPosition(DateFormat.YEAR_FIELD);
        StringBuffer result = timeFormat.format(time, stringBuffer, field);
        // Year at the very end: one character before it is removed too, so text ending "/yy" loses
        // the slash as well.
        if (field.getEndIndex() == result.length()) {
            result.replace(field.getBeginIndex() -1, field.getEndIndex(), "");
        } else
        if (field.getBeginIndex() == 0 && field.getEndIndex() > 0) {
            result.replace(field.getBeginIndex(), field.getEndIndex()+1, "");
        }
        return result.toString();
    }

    /**
     * Applies a full settings map: each missing entry resets its field to a default, except
     * roundRadius and tileAlpha, which keep their old values when their keys are absent.
     */
    public void loadConfig(final DataMap config) {
        if (config.containsKey(WearConfig.CONFIG_KEY_CALENDARS_EXCLUDED))
            excludedCalendars = config.getStringArrayList(WearConfig.CONFIG_KEY_CALENDARS_EXCLUDED);
        else
            excludedCalendars = new ArrayList<>();

        if (config.containsKey(WearConfig.WEATHER_PROVIDER_PROVIDER)) {
            weatherProvider = new WeatherProviderConfig(config.getDataMap(WearConfig.WEATHER_PROVIDER_PROVIDER));
        } else
            weatherProvider = null;

        // Weather is cleared first so a nested map without a "weather" entry, or one that fails to
        // deserialize, leaves it null instead of stale.
        if (config.containsKey(WearConfig.WEATHER_PROVIDER_DATA)) {
            this.weatherData = config.getDataMap(WearConfig.WEATHER_PROVIDER_DATA);
            this.weather = null;
            try {
                if (weatherData.containsKey("weather"))
                    weather = (SerializableMarker) Serializer.deserialize(weatherData.getByteArray("weather"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            this.weatherData = null;
            this.weather = null;
        }

        // A fresh config invalidates any pending fetch, so all four flags drop back to false.
        weatherPending = false;
        calendarPending = false;
        batteryPending = false;
        stepsPending = false;

        // Every known switch is written, missing ones as false, so switches from an older config
        // cannot linger.
        for(String debugSetting:WearConfig.debugSwitchLabels.keySet()) {
            if (config.containsKey(debugSetting))
                debugSwitches.put(debugSetting, config.getBoolean(debugSetting));
            else
                debugSwitches.put(debugSetting, false);
        }
        this.analyticsEnabled = WearConfig.isAnalyticsEnabled(config);

        // Fahrenheit only when the key is present and true.
        this.useFahrenheit = (config.containsKey(WearConfig.WEATHER_TEMPFORMAT) && config.getBoolean(WearConfig.WEATHER_TEMPFORMAT));
        if (config.containsKey(WearConfig.SCREEN.ROUND_RADIUS))
            this.roundRadius = config.getInt(WearConfig.SCREEN.ROUND_RADIUS);
        // FADE_TILES wins when both are present; DISABLE_TILES maps true to 0 and false to 255,
        // and with neither key tileAlpha is unchanged.
        if (config.containsKey(WearConfig.SCREEN.FADE_TILES)) {
            this.tileAlpha = config.getInt(WearConfig.SCREEN.FADE_TILES);
        } else
        if (config.containsKey(WearConfig.SCREEN.DISABLE_TILES)) {
            this.tileAlpha = config.getBoolean(WearConfig.SCREEN.DISABLE_TILES)?0:255;
        }
        // Runs last because round emulation depends on the switches just loaded.
        updateRoundMode();
    }

    /**
     * "ww" is the week number within the year in the default locale, two digits padded, taken from
     * now.
     */
    public String getWeekOfYear() {
        SimpleDateFormat weekOfYear = new SimpleDateFormat("ww");
        return weekOfYear.format(now);
    }

    /**
     * Reports the debug switch, not inAmbientMode; isBurnInProtection below likewise ignores the
     * burnInProtection field.
     */
    public boolean isAmbientMode() {
        return isDebugSwitchOn(WearConfig.DEBUG_SWITCHES_AMBIENT_MODE);
    }

    public boolean isBurnInProtection() {
        return isDebugSwitchOn(WearConfig.DEBUG_SWITCHES_BURN_IN_PROTECTION);
    }

    /**
     * Flattens the state for the phone; keys must match the DataMap constructor, which reads a
     * subset of them.
     */
    public DataMap toConfigBundle() {
        final DataMap bundle = new DataMap();
        bundle.putDataMap("mCardBounds", rectToBundle(cardBounds));
        bundle.putBoolean("mLowBitAmbient", lowBitAmbient);
        bundle.putBoolean("mBurnInProtection", burnInProtection);
        bundle.putBoolean("mMute", mute);
        bundle.putBoolean("is24Hour", is24Hour);

        // Every label key is written, unset switches as false, so the reader sees a full set.
        for(String debugSetting:WearConfig.debugSwitchLabels.keySet()) {
            if (debugSwitches.containsKey(debugSetting))
                bundle.putBoolean(debugSetting, debugSwitches.get(debugSetting));
            else
                bundle.putBoolean(debugSetting, false);
        }

        if (screenInsets != null)
            bundle.putDataMap("insets", screenInsets.toDataMap());

        bundle.putStringArrayList("mCalendarsExcluded", excludedCalendars);
        bundle.putBoolean("mCalendarPermissionApproved", calendarPermissionApproved);
        // Meetings are written only alongside their count.
        if (numMeetings != null) {
            bundle.putInt("mNumMeetings", numMeetings);
            bundle.putDataMap("mMeetings", CalendarEvent.toDataMapArray(meetings));
        }
        if (calendars != null)
            bundle.putDataMap("mCalendars", Tile.toDataMapList(calendars));

        bundle.putInt("mStepsTotal", stepsTotal);
        if (batteryInfo != null)
            bundle.putDataMap("mBatteryInfo", batteryInfo.toDataMap());
        if (weatherProvider != null)
            bundle.putDataMap("mWeatherProvider", weatherProvider.toDataMap());
        bundle.putDataMap("mWeatherData", weatherData);
        try {
            // A serialization failure still writes the key, with a null array, which the reader's
            // catch turns into null weather.
            bundle.putByteArray("mWeather", Serializer.serialize(weather));
        } catch (IOException e) {
            bundle.putByteArray("mWeather", null);
            e.printStackTrace();
        }
        bundle.putBoolean("useFahrenheit", useFahrenheit);
        bundle.putBoolean("roundMode", roundMode);

        // A null bounds is sent as a zero rectangle so the reader always finds a map under
        // "bounds".
        DataMap b = rectToBundle(bounds);
        if (b == null) {
            b = rectToBundle(new Rect(0, 0, 0, 0));
        }
        bundle.putDataMap("bounds", b);

        bundle.putInt("roundRadius", roundRadius);
        bundle.putInt("platformCode", platformCode);

        bundle.putInt("disableTiles", tileAlpha);
        // This is the running process's edition, not the edition field, which only the phone copy
        // sets.
        bundle.putDataMap("phonebuildconfig", WearConfig.appInfo.toConfigBundle());
        return bundle;
    }

    /**
     * 24-hour mode pads, 12-hour mode does not and shows midnight and noon as 12; for 13:00 it
     * gives "13" or "1", for 00:00 "00" or "12".
     */
    public String getHourString()
    {
        if (is24Hour)
            return twoDigits(calendar.get(Calendar.HOUR_OF_DAY));
        else {
            int hour = calendar.get(Calendar.HOUR);
            if (hour == 0)
                hour = 12;
            return String.valueOf(hour);
        }
    }

    /**
     * Full day name in the default locale, bound to the shared calendar under the same rule as
     * timeFormat.
     */
    void initDateFormats()
    {
        dayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        if (!this.noCalendarBinding)
            dayNameFormat.setCalendar(calendar);
    }

    /**
     * Fills eight sample meetings and, unless usable weather is present, sample weather.
     */
    public void loadDummyData()
    {
        calendarPermissionApproved = true;
        numMeetings = 8;
        meetings = new CalendarEvent[numMeetings];
        meetings[0] = new CalendarEvent(5+12, "Get Cocktails", this);
        meetings[1] = new CalendarEvent(7+12, "Dinner with Clara", this);
        // Indexes 2 to 7 get first arguments 6, 9, ... 21 (i*3).
        for(int i=2; i<meetings.length; i++)
            meetings[i] = new CalendarEvent(i*3, "walter "+i+" sdffs sdffd fsdfsa dfsdf sdff sssaf ffdsdfss "+i, this);

        // Real weather is kept unless it is missing or carries an "errormessage" entry.
        if ((weatherData == null) || (weatherData.containsKey("errormessage"))) {
            weatherData = new DataMap();
            weatherData.putLong("updated", System.currentTimeMillis());
            weatherData.putFloat("temperature", 17.9f);
            weatherData.putString("city", "Vienna,AT");
            weatherData.putString("condition", "Sunny");
        }
    }

    /**
     * Unknown keys count as off.
     */
    public boolean isDebugSwitchOn(String debugKey) {
        return debugSwitches.containsKey(debugKey)?debugSwitches.get(debugKey):false;
    }
}
