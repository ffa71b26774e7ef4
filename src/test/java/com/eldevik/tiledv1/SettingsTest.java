/*
 * Opens the watch's SettingsActivity pages against a running watch face and checks that picks
 * reach the watch's config, and how the settings notification and onboarding behave. page builds
 * an activity with an optional type extra and settles it, list finds its ListView, and position
 * finds a row by its visible text. Each test creates ConfigListener and a WatchHost first, so the
 * pages have a watch to send to.
 */
package com.eldevik.tiledv1;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eldevik.tiledv1.services.DataService;
import com.eldevik.tiledv1.tile.LayoutConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs W10 and W11: the watch's settings pages and its prompts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    private static SettingsActivity page(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        if (type != null)
            intent.putExtra("type", type);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        WatchHost.settle();
        return activity;
    }

    private static ListView list(SettingsActivity activity) {
        return activity.findViewById(R.id.config_items);
    }

    /**
     * Inflates every row with getView and compares its text_view text; a missing name fails the
     * test with that name as the message.
     */
    private static int position(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getView(i, null, null).<android.widget.TextView>findViewById(R.id.text_view).getText().toString().equals(name))
                return i;
        throw new AssertionError(name);
    }

    @Test
    public void wallpaperAndAmbientScreenPicksReachTheWatchsConfig() {
        Robolectric.buildService(ConfigListener.class).create();
        WatchHost watch = new WatchHost(true);
        WatchHost.settle();

        SettingsActivity main = page(null);
        ListAdapter items = list(main).getAdapter();
        // The Screens and Companion App rows must both be enabled on the main page.
        assertTrue(items.isEnabled(position(items, "Screens")));
        assertTrue(items.isEnabled(position(items, "Companion App")));

        SettingsActivity wallpapers = page("WALLPAPER");
        // The wallpaper page lists 13 entries; clicking position 5 sets the background icon to
        // r_12 and finishes the page.
        assertEquals(13, list(wallpapers).getAdapter().getCount());
        shadowOf(list(wallpapers)).performItemClick(5);
        WatchHost.settle();
        assertEquals(R.drawable.r_12, watch.renderer().getLayoutInfo().getBackground().getIcon());
        assertTrue(wallpapers.isFinishing());

        // A layout with a Sport config is sent first so the SCREEN page has a Sport row; a long
        // click on that row makes Sport the ambient config.
        WearConfig.sendTileConfig(watch.client, "local-node", withSport(watch.renderer().getLayoutInfo()));
        WatchHost.settle();
        SettingsActivity screens = page("SCREEN");
        ListView screenList = list(screens);
        int sport = position(screenList.getAdapter(), "Sport");
        screenList.getOnItemLongClickListener().onItemLongClick(screenList, null, sport, sport);
        WatchHost.settle();
        assertEquals("Sport", watch.renderer().getLayoutInfo().getAmbientConfig());

        // A closed screen lets go of its connection.
        org.robolectric.android.controller.ActivityController<SettingsActivity> closed = Robolectric.buildActivity(SettingsActivity.class).setup();
        // A page opened without extras is destroyed below, and its Google API client, read through
        // reflection, must be disconnected after that.
        WatchHost.settle();
        com.google.android.gms.common.api.GoogleApiClient client = (com.google.android.gms.common.api.GoogleApiClient) WatchHost.field(SettingsActivity.class, closed.get(), "apiClient");
        closed.destroy();
        assertFalse(client.isConnected());
    }

    /**
     * Adds the config to the given layout and returns the same object.
     */
    private static LayoutConfig withSport(LayoutConfig layout) {
        layout.addConfig("Sport");
        return layout;
    }

    @Test
    public void settingsNotificationOnceAndOnboardingOpensThePhoneApp() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(ConfigListener.class).create();
        new WatchHost(true);
        WatchHost.settle();
        // The first watch start posts one notification whose first action opens SettingsActivity,
        // and the second start does not add another.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals(SettingsActivity.class.getName(), shadowOf(shadowOf(manager).getAllNotifications().get(0).actions[0].actionIntent)
                .getSavedIntent().getComponent().getClassName());
        new WatchHost(true);
        WatchHost.settle();
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // Onboarding clears every notification and starts ConfigActivity; other started activities
        // are skipped until that one appears.
        Robolectric.buildService(DataService.class).create();
        Robolectric.buildActivity(OnboardingNotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnboardingNotificationActivity.class)).setup();
        WatchHost.settle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && !ConfigActivity.class.getName().equals(started.getComponent().getClassName()));
        // The phone app is opened for the local node, with start_from_watch set to 1 and without
        // the from_notificaton extra.
        assertEquals("local-node", started.getStringExtra("android.support.wearable.watchface.extra.PEER_ID"));
        assertEquals(1, started.getIntExtra("start_from_watch", 0));
        assertFalse(started.hasExtra("from_notificaton"));
    }
}
