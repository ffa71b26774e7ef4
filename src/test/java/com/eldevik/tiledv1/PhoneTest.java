/*
 * Checks the phone app's shell: what the drawer and screens show before and after a watch answers,
 * and the name dialog offered when several watches are paired. The second test sets the
 * wear.peer.nodes system property as a list of id:name pairs. tearDown clears that property and
 * closes every activity in PhoneHost.started.
 */
package com.eldevik.tiledv1;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job P1: the phone's config app shell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneTest {
    @After
    public void tearDown() {
        System.clearProperty("wear.peer.nodes");
        PhoneHost.closeAll();
    }

    @Test
    public void screensWaitForTheWatchsDataAndAreThenEnabled() {
        // The activity is built without PhoneHost, so no watch is running yet, and is added to
        // started so tearDown closes it.
        PhoneHost.started.add(Robolectric.buildActivity(ConfigActivity.class).setup());
        ConfigActivity activity = PhoneHost.started.get(0).get();
        WatchHost.settle();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // With no data the drawer starts open, the layout entry is disabled and the debug entry is
        // hidden.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(nav.getMenu().findItem(R.id.nav_layout).isEnabled());
        assertFalse(nav.getMenu().findItem(R.id.nav_debug).isVisible());
        drawer.closeDrawer(GravityCompat.START, false);
        // After the drawer closes, a null selection shows the waiting message in place of a
        // screen.
        activity.onNavigationItemSelected(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_watch_connected).getVisibility());
        assertEquals("Waiting for wearable data...", ((TextView) activity.findViewById(R.id.no_watch_connected)).getText().toString());

        // The watch face starts and answers the phone's next request.
        Robolectric.buildService(ConfigListener.class).create();
        WatchHost watch = new WatchHost(true);
        watch.draw();
        // The phone polls, so settling repeats up to 40 times until the watch's answer enables the
        // layout entry.
        for (int i = 0; i < 40 && !nav.getMenu().findItem(R.id.nav_layout).isEnabled(); i++)
            WatchHost.settle();
        assertTrue(nav.getMenu().findItem(R.id.nav_layout).isEnabled());
        activity.onNavigationItemSelected(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.config_names).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_watch_connected).getVisibility());
        assertTrue(activity.watchCanvas.screenState.roundMode);

        // The round preview clips each frame to one circle.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888));
        // Two frames are drawn to check that a second frame does not add to the clip path:
        // PathMeasure starts on the first contour, and nextContour returning false means there is
        // exactly one.
        activity.watchCanvas.draw(canvas);
        activity.watchCanvas.draw(canvas);
        android.graphics.Path clip = (android.graphics.Path) WatchHost.field(com.eldevik.tiledv1.watchrenderer.BaseRenderingView.class, activity.watchCanvas, "clipPath");
        android.graphics.PathMeasure contours = new android.graphics.PathMeasure(clip, false);
        assertFalse(contours.nextContour());
    }

    @Test
    public void severalWatchesAreOfferedByName() {
        // Two peers are given as id:name pairs, and the dialog's configNames list must start with
        // the first name.
        System.setProperty("wear.peer.nodes", "w1:Left Watch,w2:Right Watch");
        PhoneHost phone = new PhoneHost();
        ConfigNameDialog dialog = (ConfigNameDialog) phone.activity.getSupportFragmentManager().findFragmentByTag("NameConfigDialog");
        assertNotNull(dialog);
        assertEquals("Left Watch", dialog.getArguments().getStringArrayList("configNames").get(0));
    }
}
