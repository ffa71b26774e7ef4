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

        /** Accepts taps. */
        public Builder al(boolean value) {
            return put("acceptsTapEvents", value);
        }

        /** Card peek mode. */
        public Builder dz(int value) {
            return put("cardPeekMode", value);
        }

        /** Card progress mode. */
        public Builder dA(int value) {
            return put("cardProgressMode", value);
        }

        /** Background visibility. */
        public Builder dB(int value) {
            return put("backgroundVisibility", value);
        }

        /** Ambient peek mode. */
        public Builder dC(int value) {
            return put("ambientPeekMode", value);
        }

        /** View protection mode. */
        public Builder dD(int value) {
            return put("viewProtectionMode", value);
        }

        /** Hotword indicator gravity. */
        public Builder dE(int value) {
            return put("hotwordIndicatorGravity", value);
        }

        /** Status bar gravity. */
        public Builder dF(int value) {
            return put("statusBarGravity", value);
        }

        /** Shows the system UI time. */
        public Builder aj(boolean value) {
            return put("showSystemUiTime", value);
        }

        /** Hides the hotword indicator. */
        public Builder ak(boolean value) {
            return put("hideHotwordIndicator", value);
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(values);
        }
    }
}
