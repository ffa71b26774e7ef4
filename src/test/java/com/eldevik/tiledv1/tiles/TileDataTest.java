/*
 * Checks what the calendar, steps, battery, date and complication tiles show. Each test sets up a
 * data source, starts a square watch with those tiles and reads the lines or pixels they draw.
 * setUp empties CalendarStore's static rows and registers it under WearableCalendarContract's
 * authority, so each calendar test sees only the events it adds. watch() writes the config,
 * settles background loads and draws once so tiles exist, and lines() draws again before each read
 * so the lines reflect the latest state. The last tests drive RangedValueLayoutHelper and
 * GravityTextRenderer directly on a bitmap.
 */
package com.eldevik.tiledv1.tiles;

import android.Manifest;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.provider.WearableCalendarContract;

import com.eldevik.tiledv1.CalendarStore;
import com.eldevik.tiledv1.WatchHost;
import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.services.BatteryReceiver;
import com.eldevik.tiledv1.services.DataService;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tiles.complication.Complication;
import com.eldevik.tiledv1.tiles.complication.DefaultComplication;
import com.eldevik.tiledv1.tiles.complication.TextComplication;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs W5, W6, W7, W9: what the data tiles show of the watch's state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileDataTest {
    @Before
    public void setUp() {
        // rows is static and would keep earlier tests' events, so it is cleared before the
        // provider is set up again.
        CalendarStore.rows.clear();
        Robolectric.setupContentProvider(CalendarStore.class, WearableCalendarContract.AUTHORITY);
    }

    private static WatchHost watch(DataMap config) {
        WatchHost host = new WatchHost(false);
        host.putConfig(config);
        // settle rather than idle, since calendar loads and fetches run in the background and post
        // back to the main looper.
        WatchHost.settle();
        // host.tile only searches the screen drawn last, so a first frame is needed before any
        // tile lookup.
        host.draw();
        return host;
    }

    private static TwoLineComplication.Lines lines(WatchHost host, Tile2.TileType type) {
        host.draw();
        // A missing tile makes the call throw NullPointerException, and a tile of another class
        // makes the cast throw ClassCastException.
        return ((TwoLineComplication) host.tile(type)).getSecondaryLines();
    }

    @Test
    public void nextAppointmentShowsTheNextVisibleEventAndCountsTheOthers() {
        // Granted before the watch starts, so its first calendar load can read events.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        long now = System.currentTimeMillis();
        // Birthday lies on Private, which the config excludes, and Secret carries #nowatch. That
        // leaves Dentist and Flight, so numMeetings is 2 and Dentist, 25 minutes ahead, is the
        // next event.
        CalendarStore.add("Dentist", now + 25 * 60000, 1, "Work", "");
        CalendarStore.add("Flight", now + 23 * 3600000, 1, "Work", null);
        CalendarStore.add("Birthday", now + 3600000, 2, "Private", "");
        CalendarStore.add("Secret", now + 600000, 1, "Work", "#nowatch");
        DataMap config = WatchHost.layout(new Tile2(Tile2.TileType.NEXT_APMNT_DUR, 2, 1, 0, 0),
                new Tile2(Tile2.TileType.NEXT_APMNT_TIM, 2, 1, 1, 0));
        config.putStringArrayList(WearConfig.CONFIG_KEY_CALENDARS_EXCLUDED, new ArrayList<>(Collections.singletonList("Private")));
        WatchHost host = watch(config);

        assertEquals(Integer.valueOf(2), host.state().numMeetings);
        assertEquals("20m", lines(host, Tile2.TileType.NEXT_APMNT_DUR).getPrimary());
        // 1 other counts Flight, the second visible event.
        assertEquals("1 other", lines(host, Tile2.TileType.NEXT_APMNT_DUR).getSecondary());
        // Dentist is found in state.meetings by title, and the time tile's primary line must equal
        // its formatted start.
        for (com.eldevik.tiledv1.data.CalendarEvent event : host.state().meetings)
            if (event.title.equals("Dentist"))
                assertEquals(event.getFormattedStart(), lines(host, Tile2.TileType.NEXT_APMNT_TIM).getPrimary());
        // Both calendars, Work and Private, are listed, though Private's events are excluded.
        assertEquals(2, host.state().calendars.size());
    }

    @Test
    public void withoutCalendarPermissionTheMeetingTileShowsNothingToCount() {
        CalendarStore.add("Dentist", System.currentTimeMillis() + 25 * 60000, 1, "Work", "");
        WatchHost host = watch(WatchHost.layout(new Tile2(Tile2.TileType.NEXT_APMNT_DUR, 2, 1, 0, 0)));
        // Without READ_CALENDAR there are no secondary lines, and the primary line shows the
        // prompt text in place of a count.
        assertNull(lines(host, Tile2.TileType.NEXT_APMNT_DUR));
        assertEquals("show events ", ((TwoLineComplication) host.tile(Tile2.TileType.NEXT_APMNT_DUR)).getPrimaryLines().getPrimary());
    }

    @Test
    public void stepsTileShowsTheDaysTotalAfterConnect() {
        // The steps are recorded before the watch connects; the tile is expected to show the day's
        // total once it does.
        Fitness.recordSteps(4321);
        WatchHost host = watch(WatchHost.layout(new Tile2(Tile2.TileType.STEPS, 2, 1, 0, 0)));
        assertEquals("4321", lines(host, Tile2.TileType.STEPS).getPrimary());
    }

    @Test
    public void batteryTilesShowTheWatchsAndThePhonesBattery() {
        WatchHost host = watch(WatchHost.layout(new Tile2(Tile2.TileType.BATTERY, 2, 1, 0, 0)));
        // No battery broadcast has reached the watch yet, so the primary line shows the --
        // placeholder.
        assertEquals("--", lines(host, Tile2.TileType.BATTERY).getPrimary());
        RuntimeEnvironment.getApplication().sendBroadcast(battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING));
        WatchHost.idle();
        // The 45% discharging broadcast fills the watch's line; the phone's secondary line stays
        // -- until the phone reports.
        assertEquals("45%", lines(host, Tile2.TileType.BATTERY).getPrimary());
        assertEquals("--", lines(host, Tile2.TileType.BATTERY).getSecondary());

        // The phone: its power broadcast reaches BatteryReceiver, which starts DataService.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(80, BatteryManager.BATTERY_STATUS_CHARGING));
        // Robolectric only records started services, so the intent BatteryReceiver started is
        // taken from the shadow and DataService is created and started with it by hand.
        new BatteryReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_POWER_CONNECTED));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DataService.class, start).create().startCommand(0, 1);
        WatchHost.settle();
        // The sticky 80% charging broadcast is sent in the same process and reaches the watch's
        // receiver too, so both lines read 80% with the c that appears with charging status.
        assertEquals("80% c", lines(host, Tile2.TileType.BATTERY).getSecondary());
        assertEquals("80% c", lines(host, Tile2.TileType.BATTERY).getPrimary());
    }

    private static Intent battery(int level, int status) {
        // The scale is fixed at 100, so the level passed in is already the percentage.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void complicationTilesDrawEachTypeWithItsRenderer() {
        Tile2[] complications = new Tile2[3];
        for (int i = 0; i < 3; i++) {
            // Three 2×1 tiles placed by their index i, with ids 201 to 203.
            complications[i] = new Tile2(Tile2.TileType.COMPLICATION, 2, 1, i, 0);
            complications[i].id = 201 + i;
        }
        WatchHost host = watch(WatchHost.layout(complications));
        ArrayList<ComplicationTile> tiles = new ArrayList<>();
        // Sampling x 50 at y 30, 130 and 230 is expected to hit the three tiles in order, one per
        // 100-pixel band.
        for (int y = 30; y < 300; y += 100)
            tiles.add((ComplicationTile) host.renderer().getTileAt(50, y));
        // Three data types: short text should get a TextComplication, ranged value a
        // DefaultComplication with the Ranged layout, and not-configured no renderer.
        host.engine.onComplicationDataUpdate(tiles.get(0).getComponent().id, new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                .setShortText(ComplicationText.plainText("12°")).setShortTitle(ComplicationText.plainText("NOW")).build());
        host.engine.onComplicationDataUpdate(tiles.get(1).getComponent().id, new ComplicationData.Builder(ComplicationData.TYPE_RANGED_VALUE)
                .setRange(40, 0, 100).setShortText(ComplicationText.plainText("40")).build());
        host.engine.onComplicationDataUpdate(tiles.get(2).getComponent().id, new ComplicationData.Builder(ComplicationData.TYPE_NOT_CONFIGURED).build());
        host.draw();

        assertTrue(tiles.get(0).renderer instanceof TextComplication);
        assertEquals(Complication.Layout2.Ranged, ((DefaultComplication) tiles.get(1).renderer).getLayout());
        assertNull(tiles.get(2).renderer);
        // Every complication tile's id is active, and complication 1 always.
        int[] active = host.engine.getActiveComplications();
        // Three tile ids plus complication 1 give 3 + 1 = 4 entries, with 1 last.
        assertEquals(4, active.length);
        assertEquals(1, active[3]);
    }

    @Test
    public void wideRangedValueOfADrawablePutsItsTitleBelowItsText() {
        // An icon inside the dial, text and title right of it.
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        android.support.wearable.complications.rendering.utils.RangedValueLayoutHelper layout = new android.support.wearable.complications.rendering.utils.RangedValueLayoutHelper();
        // A 300×100 box with icon, text and title; the title must be non-empty and start at or
        // below the text's bottom.
        layout.setWidth(300);
        layout.setHeight(100);
        layout.setComplicationData(new ComplicationData.Builder(ComplicationData.TYPE_RANGED_VALUE).setRange(40, 0, 100).setShortText(ComplicationText.plainText("40"))
                .setShortTitle(ComplicationText.plainText("km")).setIcon(android.graphics.drawable.Icon.createWithBitmap(image)).build());
        android.graphics.Rect text = new android.graphics.Rect(), title = new android.graphics.Rect();
        layout.getShortTextBounds(text);
        layout.getShortTitleBounds(title);
        assertTrue(!title.isEmpty() && text.bottom <= title.top);
    }

    @Test
    public void aLargeImageInComplicationOneFillsAComplicationBackground() {
        DataMap config = WatchHost.layout(new Tile2(Tile2.TileType.TIME, 2, 1, 0, 0));
        DataMap background = new DataMap();
        // Background type COMPLICATION in the screen layout makes the background come from
        // complication 1's data.
        background.putString("type", "COMPLICATION");
        config.getDataMap(WearConfig.SCREEN.SCREEN_LAYOUT).putDataMap("bgconfig", background);
        WatchHost host = watch(config);
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        image.eraseColor(android.graphics.Color.RED);
        host.engine.onComplicationDataUpdate(1, new ComplicationData.Builder(ComplicationData.TYPE_LARGE_IMAGE)
                .setLargeImage(android.graphics.drawable.Icon.createWithBitmap(image)).build());
        // (300,300) lies well away from the single TIME tile at the origin, so the red there must
        // come from the background image.
        assertEquals(android.graphics.Color.RED, host.draw().getPixel(300, 300));
    }

    @Test
    public void dateTileShowsTheDateOfTheFramesOwnTime() {
        WatchHost host = watch(WatchHost.layout(new Tile2(Tile2.TileType.DATE, 2, 1, 0, 0)));
        // As the frame before midnight left it.
        host.state().now.setTime(System.currentTimeMillis() - 24 * 3600000L);
        TwoLineComplication.Lines lines = ((TwoLineComplication) host.tile(Tile2.TileType.DATE)).getSecondaryLines();
        assertEquals(host.state().formatTime(new java.util.Date()), lines.getPrimary());
        // A format without a year keeps all its characters.
        java.text.DateFormat time = new java.text.SimpleDateFormat("HH:mm");
        // A fresh WatchFaceState built with HH:mm must format epoch 0 exactly as the plain
        // SimpleDateFormat does.
        assertEquals(time.format(new java.util.Date(0)), new com.eldevik.tiledv1.WatchFaceState(RuntimeEnvironment.getApplication(), time).formatTime(new java.util.Date(0)));
    }

    @Test
    public void noPermissionComplicationShowsTheNotAllowedIcon() {
        WatchHost host = watch(WatchHost.layout(new Tile2(Tile2.TileType.COMPLICATION, 4, 4, 0, 0)));
        ComplicationTile tile = (ComplicationTile) host.tile(Tile2.TileType.COMPLICATION);
        int[] centre = WatchHost.centre(tile);
        // The background paint's colour is taken as the colour the not-allowed icon leaves at the
        // tile centre; short text must draw something else there.
        int iconColour = host.renderer().getController().getBackgroundPaint().getColor();
        ComplicationData text = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT).setShortText(ComplicationText.plainText("42")).build();
        host.engine.onComplicationDataUpdate(tile.getComponent().id, text);
        assertTrue(iconColour != host.draw().getPixel(centre[0], centre[1]));
        // The text renderer made by that draw must not hide the icon.
        host.engine.onComplicationDataUpdate(tile.getComponent().id, new ComplicationData.Builder(ComplicationData.TYPE_NO_PERMISSION).build());
        // NO_PERMISSION after text must bring the icon colour back to the centre.
        assertEquals(iconColour, host.draw().getPixel(centre[0], centre[1]));
        host.engine.onComplicationDataUpdate(tile.getComponent().id, text);
        // Text again replaces it, so the switch works in both directions.
        assertTrue(iconColour != host.draw().getPixel(centre[0], centre[1]));
    }

    @Test
    public void rightAlignedTextWiderThanItsBoxStartsInsideIt() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(350, 40, android.graphics.Bitmap.Config.ARGB_8888);
        android.text.TextPaint paint = new android.text.TextPaint();
        paint.setTextSize(20);
        // The box spans x 100 to 250, 150 px, and the text at size 20 is wider than that. Every
        // pixel left of x 98 must stay transparent (0), so the overflow may not start more than 2
        // px before the box.
        new GravityTextRenderer(new TileBounds(0, 0, 100, 100), 4).draw(new android.graphics.Canvas(bitmap),
                "please enable location access on phone", new android.graphics.RectF(100, 0, 250, 40), paint);
        for (int x = 0; x < 98; x++)
            for (int y = 0; y < 40; y++)
                assertEquals(0, bitmap.getPixel(x, y));
    }
}
