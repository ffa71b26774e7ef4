/*
 * Drives the watch face engine through WatchHost on a 400×400 canvas and checks what each display
 * mode does to drawing and ticking. Each test builds a host with round or square insets. It then
 * changes one input the system would send (ambient mode, interruption filter, peek card, screen
 * properties, complication data or a config item) and draws a frame or advances the main looper's
 * clock. Results are read back in three ways: the engine's private fields by reflection, pixels of
 * the returned bitmap, and tiles found by WatchHost.tile's 10-pixel grid scan of the frame drawn
 * last.
 */
package com.eldevik.tiledv1;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.WatchFaceService;

import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.LayoutConfig;
import com.eldevik.tiledv1.tile.Tile2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs W1 and W2: the engine draws the default screen, ticks, and switches display modes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {

    @Test
    public void drawsTheDefaultRoundScreenWithTheClockAndRedrawsOnTicks() {
        // true gives round window insets; the constructor also creates the engine, makes it
        // visible and idles the main looper, so this first draw sees a set-up face.
        WatchHost host = new WatchHost(true);
        long before = System.currentTimeMillis();
        host.draw();
        WatchFaceState state = host.state();
        assertTrue(state.roundMode);
        assertNotNull(host.tile(Tile2.TileType.TIME));
        assertNotNull(host.tile(Tile2.TileType.DAY));
        // From N on, the data tiles become complications with system providers.
        assertNotNull(host.tile(Tile2.TileType.COMPLICATION));
        // The difference is absolute, so the frame's time passes if it lies within 5 s of the
        // start on either side.
        assertTrue(Math.abs(state.now.getTime() - before) < 5000);
        // The calendar and the Date must come from one instant, not from two separate reads of the
        // clock.
        assertEquals(state.calendar.getTimeInMillis(), state.now.getTime());

        // Two seconds of looper time must add at least three invalidations; at the 500 ms interval
        // checked in the mute test that is four ticks, so three leaves room for the timer's phase.
        int frames = host.engine.getInvalidations();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(host.engine.getInvalidations() >= frames + 3);
    }

    @Test
    public void ambientModeStopsTickingUsesTheAmbientScreenAndDarkPaints() {
        WatchHost host = new WatchHost(true);
        Bitmap interactive = host.draw();
        // Ambient is switched between the two draws so both bitmaps render the same default
        // layout, interactive and then ambient.
        host.engine.onAmbientModeChanged(true);
        // Lets the work the mode change posted to the main looper run before the next frame.
        WatchHost.idle();
        Bitmap ambient = host.draw();
        assertEquals(host.renderer().getLayoutInfo().getAmbientConfig(), host.renderer().getLayoutInfo().getCurrentConfig());
        assertTrue(host.renderer().getController().isDark());
        assertFalse(interactive.sameAs(ambient));

        // Five seconds would hold ten 500 ms ticks, yet in ambient the count must not move at all.
        int frames = host.engine.getInvalidations();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(frames, host.engine.getInvalidations());
    }

    @Test
    public void aSingleScreenNotMirroredShowsItsTilesInAmbientToo() {
        WatchHost host = new WatchHost(false);
        // The single-screen form of the layout: a size and tiles keyed by index with
        // mirror_ambient off, unlike the configs/Regular form that WatchHost.layout builds.
        com.google.android.gms.wearable.DataMap layout = new com.google.android.gms.wearable.DataMap();
        layout.putInt("size", 1);
        layout.putDataMap("0", new Tile2(Tile2.TileType.DAY, 2, 1, 0, 0).toBundle());
        layout.putBoolean("mirror_ambient", false);
        com.google.android.gms.wearable.DataMap config = new com.google.android.gms.wearable.DataMap();
        config.putDataMap(WearConfig.SCREEN.SCREEN_LAYOUT, layout);
        // putConfig writes through the data layer and idles twice, so the engine holds this layout
        // before ambient is entered.
        host.putConfig(config);
        host.engine.onAmbientModeChanged(true);
        WatchHost.idle();
        host.draw();
        // Finding the DAY tile in ambient shows that the unmirrored single screen is also used as
        // the ambient screen.
        assertNotNull(host.tile(Tile2.TileType.DAY));
    }

    @Test
    public void editingADefaultLayoutLeavesTheNextDefaultUnchanged() {
        WatchHost host = new WatchHost(false);
        // The square default is created twice; the first result is edited in place, and the second
        // must still begin with an equal copy of the original tile.
        LayoutConfig first = LayoutConfig.create(host.state(), LayoutConfig.ScreenType.SQUARE);
        Tile2 date = first.iterator().next();
        // Copied before the edit so the comparison does not depend on what replaceComponent does
        // to date.
        Tile2 original = new Tile2(date);
        first.replaceComponent(date, new Tile2(date.type, 1, 1, 3, 5));
        assertEquals(original, LayoutConfig.create(host.state(), LayoutConfig.ScreenType.SQUARE).iterator().next());
    }

    @Test
    public void muteModeTicksOncePerMinute() {
        WatchHost host = new WatchHost(false);
        host.engine.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_NONE);
        assertTrue(host.state().mute);
        // The L suffix matters: field returns the boxed field value, and assertEquals compares a
        // Long with it through equals.
        assertEquals(60000L, host.field("updateIntervalMs"));
        host.engine.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_ALL);
        assertEquals(500L, host.field("updateIntervalMs"));
    }

    @Test
    public void roundScreenIsClippedAndThePeekCardBlanked() {
        WatchHost host = new WatchHost(true);
        // The peek card covers the full width from y 300 to 400, the bottom quarter of the frame.
        host.engine.onPeekCardPositionUpdate(new Rect(0, 300, 400, 400));
        Bitmap frame = host.draw();
        // The corner (2,2) is about 280 px from the centre (200,200), outside the 200 px radius of
        // the round clip.
        assertEquals(Color.BLACK, frame.getPixel(2, 2));
        // Inside the circle but within the peek card's rect, so it is blanked.
        assertEquals(Color.BLACK, frame.getPixel(200, 350));
        // Inside the circle and above the card, so the face draws something there.
        assertNotEquals(Color.BLACK, frame.getPixel(200, 30));
    }

    private static android.os.Bundle properties(boolean lowBit, boolean burnIn) {
        android.os.Bundle properties = new android.os.Bundle();
        properties.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, lowBit);
        properties.putBoolean(WatchFaceService.PROPERTY_BURN_IN_PROTECTION, burnIn);
        return properties;
    }

    @Test
    public void lowBitAmbientDrawsTextWithoutAntiAliasing() {
        WatchHost host = new WatchHost(false);
        // Ambient comes first; with low-bit off the BIG paint keeps anti-aliasing, and turning
        // low-bit on must switch it off while both flags reach the state.
        host.engine.onAmbientModeChanged(true);
        host.engine.onPropertiesChanged(properties(false, false));
        assertTrue(host.renderer().getController().getTextPaint(ThemePaints.TextSize.BIG).isAntiAlias());
        host.engine.onPropertiesChanged(properties(true, true));
        assertTrue(host.state().lowBitAmbient);
        assertTrue(host.state().burnInProtection);
        assertFalse(host.renderer().getController().getTextPaint(ThemePaints.TextSize.BIG).isAntiAlias());
    }

    @Test
    public void burnInProtectionKeepsImagesOfLaterComplicationsOffTheAmbientScreen() {
        WatchHost host = new WatchHost(false);
        // Drawn once so the 4×4 complication tile exists, and its id can be read, before any data
        // arrives.
        host.putConfig(WatchHost.layout(new Tile2(Tile2.TileType.COMPLICATION, 4, 4, 0, 0)));
        host.draw();
        // Burn-in protection and ambient are both set before the image arrives, so this covers
        // images delivered while already in ambient.
        host.engine.onPropertiesChanged(properties(false, true));
        host.engine.onAmbientModeChanged(true);
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        host.engine.onComplicationDataUpdate(host.tile(Tile2.TileType.COMPLICATION).getComponent().id, new android.support.wearable.complications.ComplicationData.Builder(
                android.support.wearable.complications.ComplicationData.TYPE_LARGE_IMAGE).setLargeImage(android.graphics.drawable.Icon.createWithBitmap(image)).build());
        WatchHost.idle();
        Bitmap frame = host.draw();
        // All 160,000 pixels are scanned; a single pure red one would mean the image reached the
        // ambient frame.
        int[] pixels = new int[400 * 400];
        frame.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        for (int pixel : pixels)
            assertNotEquals(Color.RED, pixel);
    }
}
