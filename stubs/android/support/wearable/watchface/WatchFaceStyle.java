// Stand-in for the Wear OS host's WatchFaceStyle: the style values the engine sets, by the builder's
// names as called.
package android.support.wearable.watchface;

import android.app.Service;
import android.os.Bundle;

public final class WatchFaceStyle {
    public final Bundle values;

    private WatchFaceStyle(Bundle values) {
        this.values = values;
    }

    public static final class Builder {
        private final Bundle values = new Bundle();

        public Builder(Service service) {
            // The library keeps the service as a ComponentName in the style; this stub stores only
            // the service's class name as a string.
            values.putString("component", service.getClass().getName());
        }

        private Builder put(String key, int value) {
            values.putInt(key, value);
            return this;
        }

        private Builder put(String key, boolean value) {
            values.putBoolean(key, value);
            return this;
        }

        public Builder setAcceptsTapEvents(boolean value) {
            return put("acceptsTapEvents", value);
        }

        public Builder setCardPeekMode(int value) {
            return put("cardPeekMode", value);
        }

        public Builder setCardProgressMode(int value) {
            return put("cardProgressMode", value);
        }

        public Builder setBackgroundVisibility(int value) {
            return put("backgroundVisibility", value);
        }

        public Builder setAmbientPeekMode(int value) {
            return put("ambientPeekMode", value);
        }

        public Builder setViewProtectionMode(int value) {
            return put("viewProtectionMode", value);
        }

        public Builder setHotwordIndicatorGravity(int value) {
            return put("hotwordIndicatorGravity", value);
        }

        public Builder setStatusBarGravity(int value) {
            return put("statusBarGravity", value);
        }

        public Builder setShowSystemUiTime(boolean value) {
            return put("showSystemUiTime", value);
        }

        public Builder setHideHotwordIndicator(boolean value) {
            return put("hideHotwordIndicator", value);
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(values);
        }
    }
}
