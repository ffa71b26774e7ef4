/*
 * Drives the phone's ConfigActivity through PhoneHost against a watch face running in the same
 * Robolectric process, and checks that each setting reaches the watch's config and renderer. Most
 * tests build a PhoneHost and wait with awaitData until the watch's data has arrived. They then
 * act on a view or call one of the activity's handlers directly, and call WatchHost.settle so the
 * message reaches the watch before asserting. The questionnaire and notification tests also seed
 * and read the "prefs" SharedPreferences, whose start-day keys hold the day numbers from today().
 * tearDown closes every activity a test started.
 */
package com.eldevik.tiledv1;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Switch;

import com.eldevik.tiledv1.config.ColorSchemeView;
import com.google.android.gms.wearable.DataMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs P3, P6, P7 and P9: colours, advanced and about, the questionnaire, notification and premium. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreensTest {
    @After
    public void tearDown() {
        PhoneHost.closeAll();
    }


    @Test
    public void coloursAndFadeReachTheWatchFace() throws InterruptedException {
        // awaitData throws AssertionError if the watch never answers, so every later check can
        // rely on the phone already holding the watch's config.
        PhoneHost phone = new PhoneHost().awaitData();
        ViewGroup rows = phone.view(R.id.config_colors);
        // The colours screen has one row per colour scheme, and the row at index 3 is expected to
        // be the scheme checked below.
        assertEquals(WearConfig.colorSchemes.size(), rows.getChildCount());
        rows.getChildAt(3).performClick();
        WatchHost.settle();
        assertEquals("Bumble Bee", phone.watch.config().getString("/screen/COLOR_SCHEME"));
        // The renderer's primary paint must take the first entry of the scheme's colour array, so
        // the change is checked on the drawn face and not only in the config.
        assertEquals((int) WearConfig.getColorsForName("Bumble Bee")[0], phone.watch.renderer().getController().getPrimaryPaint().getColor());

        // Setting a colour directly renames the scheme to Custom, and the primary paint takes the
        // exact ARGB value given.
        phone.activity.onColorSelected(0, 0xFF112233);
        WatchHost.settle();
        assertEquals("Custom", phone.watch.config().getString("/screen/COLOR_SCHEME"));
        assertEquals(0xFF112233, phone.watch.renderer().getController().getPrimaryPaint().getColor());

        SeekBar fade = phone.view(R.id.disable_tiles_config);
        // The listener is called by hand with fromUser true, as a drag would call it, after the
        // progress itself is set.
        fade.setProgress(100);
        ((ShadowSeekBar) shadowOf(fade)).getOnSeekBarChangeListener().onProgressChanged(fade, 100, true);
        // The phone's own preview takes the new alpha at once.
        assertEquals(100, phone.activity.watchCanvas.screenState.tileAlpha);
        // Sleeps 1.2 s of wall-clock time before settling, and only then is the watch's copy of
        // the alpha expected to match the preview's.
        Thread.sleep(1200);
        WatchHost.settle();
        assertEquals(100, phone.watch.state().tileAlpha);
    }

    @Test
    public void resetAboutAndAnalytics() {
        PhoneHost phone = new PhoneHost().awaitData();
        // A custom colour is set first so the reset has a non-matching scheme to undo; after the
        // reset the watch reports Dark Gray.
        phone.activity.onColorSelected(1, 0xFF445566);
        WatchHost.settle();
        phone.activity.onResetClick(null);
        WatchHost.settle();
        assertEquals("Dark Gray", phone.watch.config().getString("/screen/COLOR_SCHEME"));

        // The about text is read from the WebView's last loadData call, and it must name both the
        // phone's build and the watch's.
        phone.activity.onNavigationItemSelected(((NavigationView) phone.view(R.id.nav_view)).getMenu().findItem(R.id.nav_about));
        String about = shadowOf((WebView) phone.view(R.id.about_text)).getLastLoadData().data;
        assertTrue(about.contains("Phone: Tiled [5.2.1-free]"));
        assertTrue(about.contains("Watch: Tiled ["));
        Switch analytics = phone.view(R.id.analytics_enabled);
        assertTrue(analytics.getText().toString().contains("version 1"));
        // The handler is called by hand after setChecked, and the watch then stores the flag as
        // the int 1.
        analytics.setChecked(true);
        phone.activity.onAnalyticsEnabled(analytics);
        WatchHost.settle();
        assertEquals(1, phone.watch.config().getInt("/screen/ANALYTICS_ENABLED"));
    }

    @Test
    public void helpFromTheOverflowMenuOpensTheScreensAnchorAndBackReturns() {
        PhoneHost phone = new PhoneHost().awaitData();
        ((android.support.v4.widget.DrawerLayout) phone.view(R.id.drawer_layout)).closeDrawer(android.support.v4.view.GravityCompat.START, false);
        WatchHost.idle();
        // A null selection is made after the drawer closes, as PhoneTest also does, before the
        // overflow menu is used.
        phone.activity.onNavigationItemSelected(null);
        // Help opens at the anchor of the screen that was showing, here the layout screen, and
        // back then brings back that screen, whose view is config_names.
        phone.activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.overflow_help_item));
        assertEquals(View.VISIBLE, phone.view(R.id.config_help).getVisibility());
        assertEquals("file:///android_asset/help.html#nav_layout", shadowOf((WebView) phone.view(R.id.help_text)).getLastLoadedUrl());
        phone.activity.onBackPressed();
        assertEquals(View.VISIBLE, phone.view(R.id.config_names).getVisibility());
    }

    @Test
    public void layoutEditorPartsStayOffTheOtherScreensWhenAConfigArrives() {
        // Switches to the colours screen, then has the watch push a config change; the refresh
        // this triggers must leave the layout editor and its tile help hidden.
        PhoneHost phone = new PhoneHost().awaitData();
        phone.activity.onNavigationItemSelected(((NavigationView) phone.view(R.id.nav_view)).getMenu().findItem(R.id.nav_colors));
        DataMap radius = new DataMap();
        radius.putInt("/screen/ROUND_RADIUS", 3);
        phone.watch.putConfig(radius);
        WatchHost.settle();
        // Drawing and then idling lets any posted layout or visibility change run before the
        // checks.
        phone.draw();
        WatchHost.idle();
        assertEquals(View.GONE, phone.view(R.id.config_layout).getVisibility());
        assertEquals(View.GONE, phone.view(R.id.tile_help_text).getVisibility());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private static long today() {
        // Gives whole days since the epoch in UTC: 1000 ms per second, 3600 s per hour and 24
        // hours per day, so 172,800,000 ms gives day 2.
        return System.currentTimeMillis() / 1000 / 3600 / 24;
    }

    @Test
    public void questionnaireAppearsOnTheThirdStartDayAndRatingIsRemembered() {
        // Two earlier start days, 5 and 2 days back, so today's start becomes the third start day.
        prefs().edit().putLong("KEY_STARTUP_TIME_0", today() - 5).putLong("KEY_STARTUP_TIME_1", today() - 2).commit();
        PhoneHost phone = new PhoneHost().awaitData();
        assertEquals(View.VISIBLE, phone.view(R.id.questionaire).getVisibility());
        // The overlay covers the screen, so no setting underneath takes a touch.
        phone.draw();
        assertEquals(((View) phone.view(R.id.questionaire).getParent()).getHeight(), phone.view(R.id.questionaire).getHeight());
        // The first approve only changes the button to Rate; the second starts the rating intent
        // and stores KEY_NEVER as 1, after which the overlay is gone.
        phone.activity.onQuestionaireApprove(null);
        assertEquals("Rate", ((android.widget.Button) phone.view(R.id.approve)).getText().toString());
        phone.activity.onQuestionaireApprove(null);
        // Other activities may have been started before, so started intents are drained until one
        // with the VIEW action turns up.
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (rate != null && !"android.intent.action.VIEW".equals(rate.getAction()))
            rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.eldevik.tiledv1", rate.getDataString());
        assertEquals(1, prefs().getInt("KEY_NEVER", -1));
        assertEquals(View.GONE, phone.view(R.id.questionaire).getVisibility());
    }

    @Test
    public void startDaysCountOncePerDayAndSlideAlong() {
        // A start is already recorded for today, so a second start on the same day must not fill a
        // new slot, and KEY_STARTUP_TIME_1 keeps its default of 0.
        prefs().edit().putLong("KEY_STARTUP_TIME_0", today()).commit();
        ConfigActivity.QuestionnaireState twice = new PhoneHost().activity.questionnaire;
        assertEquals(0, prefs().getLong("KEY_STARTUP_TIME_1", 0));

        // All three slots are full, with days 9, 8 and 7 back; after a new start slot 0 holds the
        // day 8 back and slot 2 holds today.
        prefs().edit().putLong("KEY_STARTUP_TIME_0", today() - 9).putLong("KEY_STARTUP_TIME_1", today() - 8)
                .putLong("KEY_STARTUP_TIME_2", today() - 7).commit();
        new PhoneHost();
        assertEquals(today() - 8, prefs().getLong("KEY_STARTUP_TIME_0", 0));
        assertEquals(today(), prefs().getLong("KEY_STARTUP_TIME_2", 0));
        assertNotNull(twice);
    }

    @Test
    public void notificationOpensPremiumHelpOnceAndTheHelpStays() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        PhoneHost phone = new PhoneHost().awaitData();
        // In the free edition the notification with id 88395 is present after the first start.
        assertNotNull(shadowOf(manager).getNotification(88395));
        assertFalse(WearConfig.appInfo.isPremium());

        // The intent saved in the notification's PendingIntent starts a second activity, as a tap
        // on it would.
        Intent tap = shadowOf(shadowOf(manager).getNotification(88395).contentIntent).getSavedIntent();
        PhoneHost fromNotification = new PhoneHost(tap);
        assertTrue(prefs().getBoolean("notification_seen", false));
        // Opening from the notification sets notification_seen, removes the notification and loads
        // help at the premium anchor.
        assertNull(shadowOf(manager).getNotification(88395));
        assertEquals("file:///android_asset/help.html#nav_premium",
                shadowOf((WebView) fromNotification.view(R.id.help_text)).getLastLoadedUrl());
        // The watch's data arriving keeps the help screen.
        assertEquals(View.VISIBLE, fromNotification.awaitData().view(R.id.config_help).getVisibility());
    }

    @Test
    public void onlyThePremiumKeyAppMakesThisEditionPremiumAndEnablesCustomColours() {
        // The last colour row is the custom one; in the free edition a touch-down on it only shows
        // the purchase toast.
        PhoneHost phone = new PhoneHost().awaitData();
        assertFalse(WearConfig.appInfo.isPremium());
        phone.activity.onNavigationItemSelected(((NavigationView) phone.view(R.id.nav_view)).getMenu().findItem(R.id.nav_colors));
        phone.draw();
        View custom = ((ViewGroup) phone.view(R.id.config_colors)).getChildAt(WearConfig.colorSchemes.size() - 1);
        custom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("Purchase Premium to enable.", ShadowToast.getTextOfLatestToast());

        // Only the premium app, installed with the same signature, makes this edition premium.
        android.content.pm.Signature[] maker = {new android.content.pm.Signature("0102")};
        // The premium package is installed with the same signature array that is then set on this
        // app's own package info, and a fresh PhoneHost reads the edition again.
        PackageInfo premium = new PackageInfo();
        premium.packageName = "com.eldevik.tiledv1premium";
        premium.signatures = maker;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(premium);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.eldevik.tiledv1").signatures = maker;
        // On this start the edition is premium, actaspremium is stored and ACT_AS_PREMIUM reaches
        // the watch's config.
        PhoneHost withKey = new PhoneHost().awaitData();
        assertTrue(WearConfig.appInfo.isPremium());
        assertTrue(prefs().getBoolean("actaspremium", false));
        assertTrue(withKey.watch.config().getBoolean("/screen/ACT_AS_PREMIUM"));
        withKey.activity.onNavigationItemSelected(((NavigationView) withKey.view(R.id.nav_view)).getMenu().findItem(R.id.nav_colors));
        custom = ((ViewGroup) withKey.view(R.id.config_colors)).getChildAt(WearConfig.colorSchemes.size() - 1);
        // The row is drawn onto the laid-out screen bitmap first, and a down and up pair then
        // forms a click, which now selects Custom instead of showing the toast.
        custom.draw(new android.graphics.Canvas(withKey.draw()));
        custom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        custom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        WatchHost.settle();
        assertEquals("Custom", withKey.watch.config().getString("/screen/COLOR_SCHEME"));
    }
}
