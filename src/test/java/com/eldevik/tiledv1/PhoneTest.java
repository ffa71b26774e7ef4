package com.eldevik.tiledv1;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    }

    @Test
    public void screensWaitForTheWatchsDataAndAreThenEnabled() {
        PhoneHost phone = new PhoneHost();
        NavigationView nav = phone.view(R.id.nav_view);
        DrawerLayout drawer = phone.view(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(nav.getMenu().findItem(R.id.nav_layout).isEnabled());
        assertFalse(nav.getMenu().findItem(R.id.nav_debug).isVisible());

        phone.awaitData();
        assertTrue(nav.getMenu().findItem(R.id.nav_layout).isEnabled());
        drawer.closeDrawer(GravityCompat.START, false);
        phone.activity.onNavigationItemSelected(null);
        assertEquals(View.VISIBLE, phone.view(R.id.config_names).getVisibility());
        assertEquals(View.GONE, phone.view(R.id.no_watch_connected).getVisibility());
        assertTrue(phone.watch.state().roundMode == phone.activity.watchCanvas.screenState.roundMode);
    }

    @Test
    public void severalWatchesAreOfferedByName() {
        System.setProperty("wear.peer.nodes", "w1:Left Watch,w2:Right Watch");
        PhoneHost phone = new PhoneHost();
        ConfigNameDialog dialog = (ConfigNameDialog) phone.activity.getSupportFragmentManager().findFragmentByTag("NameConfigDialog");
        assertNotNull(dialog);
        assertEquals("Left Watch", dialog.getArguments().getStringArrayList("configNames").get(0));
    }
}
