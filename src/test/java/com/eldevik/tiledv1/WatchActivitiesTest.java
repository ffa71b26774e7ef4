/*
 * Drives the watch's CalendarPermissionActivity and ComplicationConfigActivity with a watch face
 * running in the same process. The permission test grants READ_CALENDAR, feeds the result back and
 * then reads the watch's config and state. The picker tests select tiles through chooserTypes and
 * compare the complication types sent to the host's chooser. The last test swaps
 * WearConfig.appInfo for another edition before asking.
 */
package com.eldevik.tiledv1;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;

import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tiles.ComplicationFactory;
import com.google.android.gms.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch's permission screen (job W5) and complication picker (job W9). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchActivitiesTest {


    @Test
    public void permissionScreenReportsTheGrantToTheWatch() {
        Robolectric.buildService(ConfigListener.class).create();
        WatchHost watch = new WatchHost(false);
        WatchHost.settle();
        CalendarPermissionActivity screen = Robolectric.buildActivity(CalendarPermissionActivity.class).setup().get();
        WatchHost.settle();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.request_permission).getVisibility());
        screen.onClickEnablePermission(null);
        // The grant is made before the callback, and the result passes 0, the value of
        // PackageManager.PERMISSION_GRANTED.
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CALENDAR}, new int[]{0});
        WatchHost.settle();
        // The grant reaches the watch as /calendars/PERMISSION set to 1 and sets
        // calendarPermissionApproved, and the screen then finishes.
        assertEquals(1, watch.config().getInt("/calendars/PERMISSION"));
        assertTrue(watch.state().calendarPermissionApproved);
        assertTrue(screen.isFinishing());
    }

    private static int[] chooserTypes(ComplicationConfigActivity picker, Tile2 tile) {
        // Selects the tile's component and reads the supported types from the intent the picker
        // started for a result; the callers compare arrays, so the order of the types matters too.
        picker.onTileSelected(ComplicationFactory.create(picker, picker.getResources(), tile, null));
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        return chooser.getIntArrayExtra(ComplicationHelperActivity.EXTRA_SUPPORTED_TYPES);
    }

    @Test
    public void pickerOffersTheTypesForTheTileAndShowsTheChosenProvider() {
        Robolectric.buildService(ConfigListener.class).create();
        // Ids 301 and 302 are set so that chooser results and provider info can be keyed by tile.
        Tile2 wide = new Tile2(Tile2.TileType.COMPLICATION, 4, 1, 0, 0);
        wide.id = 301;
        Tile2 small = new Tile2(Tile2.TileType.COMPLICATION, 2, 1, 1, 0);
        small.id = 302;
        WatchHost watch = new WatchHost(false);
        watch.putConfig(WatchHost.layout(wide, small));
        ComplicationConfigActivity picker = Robolectric.buildActivity(ComplicationConfigActivity.class).setup().get();
        WatchHost.settle();

        // The 4-wide tile is offered type 4 on top of the small tile's four types, while a tile
        // with id 1 gets CONFIG_TYPES even though it is the same size as the small tile.
        assertArrayEquals(new int[]{5, 4, 3, 7, 6}, chooserTypes(picker, wide));
        assertArrayEquals(new int[]{5, 3, 7, 6}, chooserTypes(picker, small));
        Tile2 background = new Tile2(Tile2.TileType.COMPLICATION, 2, 1, 1, 0);
        background.id = 1;
        assertArrayEquals(ComplicationConfigActivity.CONFIG_TYPES, chooserTypes(picker, background));

        // The host's chooser records the provider; the picker then shows its icon.
        ComplicationProviderInfo steps = new ComplicationProviderInfo("Steps",
                Icon.createWithResource(RuntimeEnvironment.getApplication(), R.drawable.ic_watch));
        // Provider info for id 301 is set on the retriever before the chooser's result arrives,
        // and the picker's preview must then hold that same object for 301.
        ProviderInfoRetriever.setProviderInfo(new ComponentName(picker, WatchfaceService.class), 301, steps);
        picker.onActivityResult(1, Activity.RESULT_OK, new Intent());
        WatchHost.settle();
        assertSame(steps, ((com.eldevik.tiledv1.watchrenderer.WatchRenderingView) picker.findViewById(R.id.watch_canvas))
                .screenState.complicationProviders.get(301));

        // A closed picker lets go of its connection.
        org.robolectric.android.controller.ActivityController<ComplicationConfigActivity> closed = Robolectric.buildActivity(ComplicationConfigActivity.class).setup();
        // Destroying a picker must leave its Google API client disconnected.
        com.google.android.gms.common.api.GoogleApiClient client = (com.google.android.gms.common.api.GoogleApiClient) WatchHost.field(ComplicationConfigActivity.class, closed.get(), "apiClient");
        closed.destroy();
        assertFalse(client.isConnected());
    }

    @Test
    public void withoutFullComplicationSupportOnlyShortTextIsOffered() {
        ComplicationConfigActivity picker = Robolectric.buildActivity(ComplicationConfigActivity.class).setup().get();
        DataMap otherEdition = new DataMap();
        otherEdition.putString("PACKAGE_NAME", "com.example.other");
        // An edition for another package name replaces the shared static one, and with it even the
        // wide tile is offered only type 3.
        WearConfig.appInfo = new AppEdition(otherEdition);
        Tile2 wide = new Tile2(Tile2.TileType.COMPLICATION, 4, 1, 0, 0);
        wide.id = 301;
        assertArrayEquals(new int[]{3}, chooserTypes(picker, wide));
    }
}
