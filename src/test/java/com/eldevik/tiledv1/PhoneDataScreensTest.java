/*
 * Drives the phone's calendars and weather screens through a ConfigActivity connected to a watch
 * host, then checks what reaches the watch's config and state. The cases are excluded calendars
 * after the calendar permission is granted; the weather provider, key and temperature format; and
 * weather settings the phone never loaded surviving a pause. Screens are opened through the
 * navigation drawer's menu items, and hosts are closed after every test.
 */
package com.eldevik.tiledv1;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.CalendarContract;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.eldevik.tiledv1.c.WeatherProviderConfig;
import com.google.android.gms.wearable.DataMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs P4 and P5: the phone's calendars and weather screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneDataScreensTest {
    @After
    public void tearDown() {
        PhoneHost.closeAll();
    }


    /**
     * Passes the drawer's real menu item for the id to the activity, then idles the main looper.
     */
    private static void open(PhoneHost phone, int item) {
        phone.activity.onNavigationItemSelected(((NavigationView) phone.view(R.id.nav_view)).getMenu().findItem(item));
        WatchHost.idle();
    }

    @Test
    public void calendarsScreenAsksForPermissionThenListsAndExcludesCalendars() {
        // rows is static, so it is emptied before this test's two calendars are added.
        CalendarStore.rows.clear();
        CalendarStore.addCalendar("Work");
        CalendarStore.addCalendar("Private");
        // Registers CalendarStore under the calendar authority so the activity's queries read
        // these rows.
        Robolectric.setupContentProvider(CalendarStore.class, CalendarContract.AUTHORITY);
        PhoneHost phone = new PhoneHost().awaitData();
        open(phone, R.id.nav_calendars);
        // Before the permission is granted, the screen shows the permission request.
        assertEquals(View.VISIBLE, phone.view(R.id.calendar_permission).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Request code 1 with result 0, which is PackageManager.PERMISSION_GRANTED, as the system
        // reports when the user allows.
        phone.activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CALENDAR}, new int[]{0});
        LinearLayout list = phone.view(R.id.calendar_list);
        // One checkbox for each calendar row.
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, phone.view(R.id.calendar_permission).getVisibility());
        ((CheckBox) list.getChildAt(1)).setChecked(false);
        // Unchecking the second box, which belongs to the second calendar added, must make
        // "Private" the only excluded calendar in both the stored config and the face's state.
        WatchHost.settle();
        assertEquals(Arrays.asList("Private"), phone.watch.config().getStringArrayList(WearConfig.CONFIG_KEY_CALENDARS_EXCLUDED));
        assertEquals(Arrays.asList("Private"), phone.watch.state().excludedCalendars);
    }

    @Test
    public void weatherScreenSendsProviderKeyAndTemperatureFormat() {
        PhoneHost phone = new PhoneHost().awaitData();
        open(phone, R.id.nav_weather);
        assertEquals(View.VISIBLE, phone.view(R.id.location_permission).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 2 is for location, and granting it hides the location notice.
        phone.activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals(View.GONE, phone.view(R.id.location_permission).getVisibility());

        // The free edition offers the release provider only.
        Spinner providers = phone.view(R.id.weather_provider);
        // Without the feature for additional providers, the spinner holds a single provider.
        assertEquals(1, providers.getCount());
        assertEquals("Yahoo!", providers.getItemAtPosition(0));
        ((EditText) phone.view(R.id.weather_api_key)).setText("my-key");
        ((Switch) phone.view(R.id.weather_temp_format)).setChecked(true);
        // Sends the settings with the key. The watch config must then hold the provider name, the
        // typed key and the Fahrenheit flag, and the state must reflect them too.
        phone.activity.onAPIKeySend(null);
        WatchHost.settle();
        DataMap config = phone.watch.config();
        assertEquals("Yahoo!", config.getDataMap(WearConfig.WEATHER_PROVIDER_PROVIDER).getString("name"));
        assertEquals("my-key", config.getDataMap(WearConfig.WEATHER_PROVIDER_PROVIDER).getString("configuredKey"));
        assertTrue(config.getBoolean(WearConfig.WEATHER_TEMPFORMAT));
        assertTrue(phone.watch.state().useFahrenheit);
        assertEquals("Yahoo!", phone.watch.state().weatherProvider.getName());
        assertFalse(phone.watch.state().weatherProvider == null);
    }

    @Test
    public void leavingTheAppKeepsTheWatchsWeatherSettingsThatWereNotLoaded() {
        // Preloads the watch with a configured key and the Fahrenheit flag set.
        DataMap config = new DataMap();
        DataMap provider = WeatherProviderConfig.PROVIDERS.get("Yahoo!").toDataMap();
        provider.putString("configuredKey", "yq-kept-4242");
        config.putDataMap(WearConfig.WEATHER_PROVIDER_PROVIDER, provider);
        config.putBoolean(WearConfig.WEATHER_TEMPFORMAT, true);
        PhoneHost phone = new PhoneHost(new Intent(RuntimeEnvironment.getApplication(), ConfigActivity.class), config).awaitData();
        // Only the colors screen is opened, so the weather screen is never filled from the watch.
        open(phone, R.id.nav_colors);
        // After the activity pauses, the stored key and format must still be the preloaded ones.
        phone.controller.pause();
        WatchHost.settle();
        assertEquals("yq-kept-4242", phone.watch.config().getDataMap(WearConfig.WEATHER_PROVIDER_PROVIDER).getString("configuredKey"));
        assertTrue(phone.watch.config().getBoolean(WearConfig.WEATHER_TEMPFORMAT));
    }
}
