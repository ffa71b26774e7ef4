// Stand-in for the Wear OS host's WatchFaceService. The watch face is driven by the Wear host, which
// is not on this machine: here a plain Service whose Engine keeps the state the host hands it. The
// launcher or a test plays the host: it creates the engine and calls the engine's callbacks.
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.wearable.complications.ComplicationData;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class WatchFaceService extends Service {
    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;
    public static final int INTERRUPTION_FILTER_ALL = 1;
    public static final int INTERRUPTION_FILTER_PRIORITY = 2;
    public static final int INTERRUPTION_FILTER_NONE = 3;
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract Engine onCreateEngine();

    public class Engine {
        private boolean visible;
        private boolean ambient;
        private int[] activeComplications = new int[0];
        private int invalidations;

        public void onCreate(SurfaceHolder holder) {
        }

        public void onDestroy() {
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            this.ambient = inAmbientMode;
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onPeekCardPositionUpdate(Rect rect) {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onComplicationDataUpdate(int complicationId, ComplicationData data) {
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        /** The host applies the style to its system UI, which is not drawn here. */
        public void setWatchFaceStyle(WatchFaceStyle style) {
        }

        public void setActiveComplications(int... ids) {
            activeComplications = ids.clone();
        }

        public int[] getActiveComplications() {
            return activeComplications.clone();
        }

        /** The host's own providers are not part of this stand-in. */
        public void setDefaultSystemComplicationProvider(int complicationId, int systemProvider, int type) {
        }

        /** Asks the host for a new frame. */
        public void invalidate() {
            invalidations++;
        }

        /** How often a new frame was asked for. */
        public int getInvalidations() {
            return invalidations;
        }
    }
}
