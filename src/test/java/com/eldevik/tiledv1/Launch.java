/*
 * Builds the named component under Robolectric, brings it to a drawable state and renders one
 * frame into an in-memory bitmap, which is then saved as a PNG. The watch-face path drives the
 * engine's lifecycle by hand. The activity path lays out the decor view at a fixed size before
 * drawing it.
 */
package com.eldevik.tiledv1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the Android and Wear host for one component of the app, named by the system
 * property "launch" (WatchfaceService, ConfigActivity or SettingsActivity), and writes a PNG of
 * what it shows to target/launch/NAME.png. The watch face is drawn round unless "launch.square"
 * is set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Without the property, the watch face is rendered.
        String name = System.getProperty("launch", "WatchfaceService");
        Bitmap bitmap;
        if (name.equals("WatchfaceService")) {
            boolean round = System.getProperty("launch.square") == null;
            WatchfaceService service = Robolectric.buildService(WatchfaceService.class).create().get();
            CanvasWatchFaceService.Engine engine = (CanvasWatchFaceService.Engine) service.onCreateEngine();
            engine.onCreate(null);
            // Round mode gets a 30 px bottom system inset; square mode gets none.
            engine.onApplyWindowInsets(new WindowInsets.Builder()
                    .setSystemWindowInsets(Insets.of(0, 0, 0, round ? 30 : 0)).setRound(round).build());
            engine.onVisibilityChanged(true);
            // Runs the tasks posted to the main looper during creation before the frame is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            // The face draws into a 400 by 400 canvas with matching bounds.
            engine.onDraw(new Canvas(bitmap), new Rect(0, 0, 400, 400));
            name += round ? "" : "-square";
        } else {
            // The name must be a class in the app package that extends Activity; otherwise
            // Class.forName or asSubclass throws and the test fails.
            Class<? extends Activity> type = Class.forName("com.eldevik.tiledv1." + name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // SettingsActivity is rendered at 400 by 400, and every other activity at 720 by 1280.
            int width = name.equals("SettingsActivity") ? 400 : 720;
            int height = name.equals("SettingsActivity") ? 400 : 1280;
            // Measured and laid out with exact specs so that the view tree has this size before it
            // is drawn into the bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
        }
        File out = new File("target/launch/" + name + ".png");
        // Creates target/launch if it is missing; the result of mkdirs is not checked.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("wrote " + out);
    }
}
