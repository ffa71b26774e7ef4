// Stand-in for the Wear host's ComplicationData (wearable support library, not served here): the value
// object a complication provider sends, with the members as the code calls them.
package android.support.wearable.complications;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public final class ComplicationData {
    public static final int TYPE_NOT_CONFIGURED = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_LONG_TEXT = 4;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;
    public static final int TYPE_LARGE_IMAGE = 8;
    public static final int TYPE_NO_PERMISSION = 9;
    public static final int TYPE_NO_DATA = 10;
    public static final int IMAGE_STYLE_PHOTO = 1;
    public static final int IMAGE_STYLE_ICON = 2;

    private final int type;
    private float value, minValue, maxValue;
    private ComplicationText shortTitle, shortText, longTitle, longText;
    private Icon icon, burnInProtectionIcon, smallImage, largeImage;
    private int imageStyle = IMAGE_STYLE_PHOTO;
    private PendingIntent tapAction;
    private long startTime = 0, endTime = Long.MAX_VALUE;

    private ComplicationData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Icon getIcon() {
        return icon;
    }

    public PendingIntent getTapAction() {
        return tapAction;
    }

    /** Whether the data is active at the time. */
    public boolean i(long dateTimeMillis) {
        return dateTimeMillis >= startTime && dateTimeMillis <= endTime;
    }

    /** The ranged value. */
    public float jR() {
        return value;
    }

    /** The ranged minimum. */
    public float jS() {
        return minValue;
    }

    /** The ranged maximum. */
    public float jT() {
        return maxValue;
    }

    /** The short title. */
    public ComplicationText jU() {
        return shortTitle;
    }

    /** The short text. */
    public ComplicationText jV() {
        return shortText;
    }

    /** The long title. */
    public ComplicationText jW() {
        return longTitle;
    }

    /** The long text. */
    public ComplicationText jX() {
        return longText;
    }

    /** The burn-in protection icon. */
    public Icon jY() {
        return burnInProtectionIcon;
    }

    /** The small image. */
    public Icon jZ() {
        return smallImage;
    }

    /** The small image's style. */
    public int ka() {
        return imageStyle;
    }

    /** The large image. */
    public Icon kb() {
        return largeImage;
    }

    /** The builder; the host's providers fill the fields of the type they send. */
    public static final class a {
        private final ComplicationData data;

        public a(int type) {
            data = new ComplicationData(type);
        }

        /** Sets the short text. */
        public a a(ComplicationText shortText) {
            data.shortText = shortText;
            return this;
        }

        public a setShortTitle(ComplicationText text) {
            data.shortTitle = text;
            return this;
        }

        public a setRange(float value, float min, float max) {
            data.value = value;
            data.minValue = min;
            data.maxValue = max;
            return this;
        }

        public a setIcon(Icon icon) {
            data.icon = icon;
            return this;
        }

        public a setLargeImage(Icon image) {
            data.largeImage = image;
            return this;
        }

        public a setTapAction(PendingIntent action) {
            data.tapAction = action;
            return this;
        }

        /** Builds the data. */
        public ComplicationData ke() {
            return data;
        }
    }
}
