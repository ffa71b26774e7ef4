/*
 * Taps the tiles of a watch face that start builds with four tiles, and checks which tiles show
 * afterwards or which activity is started. setUp empties CalendarStore and registers it under the
 * wearable calendar authority, so the meeting tile reads the rows a test adds. start must run
 * before host is used, and each call replaces host with a new watch. With calendarPermission false
 * it grants nothing and leaves the current permission as it is.
 */
package com.eldevik.tiledv1;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.provider.WearableCalendarContract;

import com.eldevik.tiledv1.tile.Tile2;
import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job W3: taps on the watch face's tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TapTest {
    /**
     * Assigned by start; a second call to start replaces it.
     */
    private WatchHost host;

    @Before
    public void setUp() {
        CalendarStore.rows.clear();
        Robolectric.setupContentProvider(CalendarStore.class, WearableCalendarContract.AUTHORITY);
    }

    private void start(boolean calendarPermission) {
        if (calendarPermission)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        host = new WatchHost(false);
        // The four tiles the tests tap: time, date, next meeting and one complication.
        host.putConfig(WatchHost.layout(
                new Tile2(Tile2.TileType.TIME, 4, 2, 0, 2),
                new Tile2(Tile2.TileType.DATE, 2, 1, 0, 0),
                new Tile2(Tile2.TileType.NEXT_APMNT_TIM, 2, 1, 2, 0),
                new Tile2(Tile2.TileType.COMPLICATION, 2, 1, 2, 2)));
        WatchHost.settle();
        host.draw();
    }

    @Test
    public void meetingTileOpensTheEventsListWithTomorrowAndASecondTapStepsBack() {
        // Two events later today, 1 and 2 minutes from now, and one at 00:30 tomorrow, so the
        // events list has entries on two days.
        long now = System.currentTimeMillis();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 30);
        CalendarStore.add("Standup", now + 60000, 1, "Work", "");
        CalendarStore.add("Review", now + 120000, 1, "Work", "");
        CalendarStore.add("Breakfast", tomorrow.getTimeInMillis(), 2, "Home", "");
        start(true);

        // The meeting tile replaces the face with the events list: a title tile and event rows
        // appear, and the time tile is gone.
        host.tap(host.tile(Tile2.TileType.NEXT_APMNT_TIM));
        assertNotNull(host.tile(Tile2.TileType.TITLE));
        assertNotNull(host.tile(Tile2.TileType.EVENTTILE));
        assertNull(host.tile(Tile2.TileType.TIME));

        // Free edition: an event row has no detail view, so the tap steps back.
        host.tap(host.tile(Tile2.TileType.EVENTTILE));
        assertNotNull(host.tile(Tile2.TileType.TIME));
    }

    @Test
    public void timeTileOpensTheDetailedTimeAndTheDateTileNothingInTheFreeEdition() {
        start(true);
        // The date tile does nothing in the free edition, so it is still showing; the time tile
        // switches to the detailed time, and a tap there switches back.
        host.tap(host.tile(Tile2.TileType.DATE));
        assertNotNull(host.tile(Tile2.TileType.DATE));
        host.tap(host.tile(Tile2.TileType.TIME));
        assertNotNull(host.tile(Tile2.TileType.DETAILED_TIME));
        host.tap(host.tile(Tile2.TileType.DETAILED_TIME));
        assertNotNull(host.tile(Tile2.TileType.TIME));
    }

    @Test
    public void meetingTileWithoutEventsStaysAndWithoutPermissionAsksForIt() {
        start(true);
        // With permission but no events, the tap leaves the face as it was.
        host.tap(host.tile(Tile2.TileType.NEXT_APMNT_TIM));
        assertNotNull(host.tile(Tile2.TileType.TIME));

        // The permission is denied and a new watch started; activities already started are drained
        // so that the next one read comes from the tap.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR);
        start(false);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        host.tap(host.tile(Tile2.TileType.NEXT_APMNT_TIM));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CalendarPermissionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void complicationTapFiresItsActionAndShortcutSwitchesScreens() {
        start(true);
        // getComponent gives the tile behind the view, whose id keys the complication data.
        Tile2 complication = host.tile(Tile2.TileType.COMPLICATION).getComponent();
        Intent action = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // Short-text data with a tap action for SettingsActivity; tapping the tile must fire that
        // PendingIntent.
        host.engine.onComplicationDataUpdate(complication.id, new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                .setShortText(ComplicationText.plainText("12°"))
                .setTapAction(PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, action, PendingIntent.FLAG_IMMUTABLE))
                .build());
        host.tap(host.tile(Tile2.TileType.COMPLICATION));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        // A shortcut tile whose data names the Sport config; the layout map lists Regular and
        // Sport and gives Sport one tile, under the keys Sport/size and Sport/0.
        Tile2 shortcut = new Tile2(Tile2.TileType.SHORTCUT, 2, 1, 3, 0);
        shortcut.getData().putString("shortcut", "Sport");
        DataMap config = WatchHost.layout(shortcut);
        DataMap layout = config.getDataMap(WearConfig.SCREEN.SCREEN_LAYOUT);
        layout.putStringArrayList("configs", new ArrayList<>(Arrays.asList("Regular", "Sport")));
        layout.putInt("Sport/size", 1);
        layout.putDataMap("Sport/0", new Tile2(Tile2.TileType.TIME, 4, 2, 0, 0).toBundle());
        host.putConfig(config);
        host.draw();
        // Tapping switches the current config to Sport, whose time tile then shows.
        host.tap(host.tile(Tile2.TileType.SHORTCUT));
        assertEquals("Sport", host.renderer().getLayoutInfo().getCurrentConfig());
        assertNotNull(host.tile(Tile2.TileType.TIME));
    }

    @Test
    public void complicationWithoutPermissionAsksTheHostForIt() {
        start(true);
        Tile2 complication = host.tile(Tile2.TileType.COMPLICATION).getComponent();
        // With no-permission data, the tap starts the helper's permission-only request instead of
        // a data action.
        host.engine.onComplicationDataUpdate(complication.id, new ComplicationData.Builder(ComplicationData.TYPE_NO_PERMISSION).build());
        host.tap(host.tile(Tile2.TileType.COMPLICATION));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ComplicationHelperActivity.ACTION_PERMISSION_REQUEST_ONLY, started.getAction());
    }
}
