package com.eldevik.tiledv1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.WindowInsets;

import com.eldevik.tiledv1.tile.Tile;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileHost;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Test helper playing the Wear host: creates the watch face engine, shows it and draws frames. */
public class WatchHost {
    public final WatchfaceService service;
    public final CanvasWatchFaceService.Engine engine;
    public final GoogleApiClient client;

    public WatchHost(boolean round) {
        service = Robolectric.buildService(WatchfaceService.class).create().get();
        engine = (CanvasWatchFaceService.Engine) service.onCreateEngine();
        engine.onCreate(null);
        engine.onApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 0, 0, 0)).setRound(round).build());
        engine.onVisibilityChanged(true);
        client = connectedClient();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks (calendar loads, fetches) finish and deliver on the main looper. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public void tap(Tile tile) {
        int[] point = centre(tile);
        engine.onTapCommand(android.support.wearable.watchface.WatchFaceService.TAP_TYPE_TAP, point[0], point[1], 0);
        idle();
        draw();
    }

    public Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(bitmap), new Rect(0, 0, 400, 400));
        return bitmap;
    }

    public Object field(String name) {
        return field(engine.getClass(), engine, name);
    }

    /** A private field of the owner, declared in the given class. */
    public static Object field(Class<?> declaring, Object owner, String name) {
        try {
            Field field = declaring.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public WatchFaceState state() {
        return (WatchFaceState) field("tileState");
    }

    public TileHost renderer() {
        return (TileHost) field("renderer");
    }

    /** A connected client of this process's data layer. */
    public static GoogleApiClient connectedClient() {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        client.blockingConnect(1, java.util.concurrent.TimeUnit.SECONDS);
        return client;
    }

    /** The config data item the watch holds. */
    public DataMap config() {
        return config(client);
    }

    public static DataMap config(GoogleApiClient client) {
        final DataMap[] result = new DataMap[1];
        WearConfig.fetchConfigFromNode(client, "local-node", new WearConfig.ConfigListener() {
            @Override
            public void onConfigReceived(DataMap config) {
                result[0] = config;
            }
        });
        idle();
        return result[0];
    }

    /** Writes the config data item as the watch's ConfigListener would, and lets it arrive. */
    public void putConfig(DataMap config) {
        WearConfig.sendMergedConfig(client, WearConfig.CONFIG_PATH, config);
        idle();
        idle();
    }

    /** A config holding one screen, used as regular and ambient screen, with the given tiles. */
    public static DataMap layout(Tile2... tiles) {
        DataMap layout = new DataMap();
        layout.putStringArrayList("configs", new java.util.ArrayList<>(java.util.Collections.singletonList("Regular")));
        layout.putInt("Regular/size", tiles.length);
        for (int i = 0; i < tiles.length; i++)
            layout.putDataMap("Regular/" + i, tiles[i].toBundle());
        layout.putString("regular_config", "Regular");
        layout.putString("ambient_config", "Regular");
        DataMap config = new DataMap();
        config.putDataMap(WearConfig.SCREEN.SCREEN_LAYOUT, layout);
        return config;
    }

    /** The tile of that type on the screen drawn last, found by its place. */
    public Tile tile(Tile2.TileType type) {
        for (int y = 5; y < 400; y += 10)
            for (int x = 5; x < 400; x += 10) {
                Tile tile = renderer().getTileAt(x, y);
                if (tile != null && tile.getComponent().type == type)
                    return tile;
            }
        return null;
    }

    /** A point inside the tile. */
    public static int[] centre(Tile tile) {
        return new int[]{(int) tile.getRect().centerX(), (int) tile.getRect().centerY()};
    }
}
