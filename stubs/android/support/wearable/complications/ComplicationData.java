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

    public boolean isActive(long dateTimeMillis) {
        return dateTimeMillis >= startTime && dateTimeMillis <= endTime;
    }

    public float getRangedValue() {
        return value;
    }

    public float getRangedMinValue() {
        return minValue;
    }

    public float getRangedMaxValue() {
        return maxValue;
    }

    public ComplicationText getShortTitle() {
        return shortTitle;
    }

    public ComplicationText getShortText() {
        return shortText;
    }

    public ComplicationText getLongTitle() {
        return longTitle;
    }

    public ComplicationText getLongText() {
        return longText;
    }

    public Icon getBurnInProtectionIcon() {
        return burnInProtectionIcon;
    }

    public Icon getSmallImage() {
        return smallImage;
    }

    public int getImageStyle() {
        return imageStyle;
    }

    public Icon getLargeImage() {
        return largeImage;
    }

    /** The builder; the host's providers fill the fields of the type they send. */
    public static final class Builder {
        private final ComplicationData data;

        public Builder(int type) {
            data = new ComplicationData(type);
        }

        public Builder setShortText(ComplicationText shortText) {
            data.shortText = shortText;
            return this;
        }

        public Builder setShortTitle(ComplicationText text) {
            data.shortTitle = text;
            return this;
        }

        public Builder setRange(float value, float min, float max) {
            data.value = value;
            data.minValue = min;
            data.maxValue = max;
            return this;
        }

        public Builder setIcon(Icon icon) {
            data.icon = icon;
            return this;
        }

        public Builder setLargeImage(Icon image) {
            data.largeImage = image;
            return this;
        }

        public Builder setTapAction(PendingIntent action) {
            data.tapAction = action;
            return this;
        }

        /**
         * Unlike the wearable support library, whose build checks that the type's required fields
         * are set and throws if not, this stub returns the data unchecked; it also hands back the
         * builder's single object, so setter calls after build change data already built.
         */
        public ComplicationData build() {
            return data;
        }
    }
}
