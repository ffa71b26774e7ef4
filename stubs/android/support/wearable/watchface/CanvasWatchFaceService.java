// Stand-in for the Wear OS host's CanvasWatchFaceService: the host draws a frame by calling the
// engine's onDraw with a Canvas (here the launcher or a test, drawing into a Bitmap).
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class CanvasWatchFaceService extends WatchFaceService {
    @Override
    public abstract Engine onCreateEngine();

    public class Engine extends WatchFaceService.Engine {
        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
