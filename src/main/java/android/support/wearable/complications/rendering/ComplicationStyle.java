package android.support.wearable.complications.rendering;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** Represents the style of a complication. */
public class ComplicationStyle {
    /**
     * This is the default typeface for both text and title when the builder is not given one.
     */
    private static final Typeface DEFAULT_TYPEFACE =
            Typeface.create("sans-serif-condensed", Typeface.NORMAL);

    private final int backgroundColor;
    private final Drawable backgroundDrawable;
    private final int textColor;
    private final int titleColor;
    private final Typeface textTypeface;
    private final Typeface titleTypeface;
    private final int textSize;
    private final int titleSize;
    private final ColorFilter colorFilter;
    private final int iconColor;
    private final int borderColor;
    private final int borderStyle;
    private final int borderDashWidth;
    private final int borderDashGap;
    private final int borderRadius;
    private final int borderWidth;
    private final int rangedValueRingWidth;
    private final int rangedValuePrimaryColor;
    private final int rangedValueSecondaryColor;
    private final int highlightColor;

    /**
     * Most arguments are ints, and maxRadius and borderWidth come before dashLength and gapLength.
     * build must pass them in exactly this order, since a swapped pair still compiles.
     */
    private ComplicationStyle(int backgroundColor, Drawable imageDrawable,
            int textColor, int titleColor, Typeface textTypeface, Typeface titleTypeface,
            int textSize, int titleSize, ColorFilter colorFilter, int imageTint,
            int borderColor, int borderType, int maxRadius, int borderWidth, int dashLength,
            int gapLength, int progressWidth, int progressColor, int progressBackgroundColor,
            int highlightColor) {
        this.backgroundColor = backgroundColor;
        this.backgroundDrawable = imageDrawable;
        this.textColor = textColor;
        this.titleColor = titleColor;
        this.textTypeface = textTypeface;
        this.titleTypeface = titleTypeface;
        this.textSize = textSize;
        this.titleSize = titleSize;
        this.colorFilter = colorFilter;
        this.iconColor = imageTint;
        this.borderColor = borderColor;
        this.borderStyle = borderType;
        this.borderDashWidth = dashLength;
        this.borderDashGap = gapLength;
        this.borderRadius = maxRadius;
        this.borderWidth = borderWidth;
        this.rangedValueRingWidth = progressWidth;
        this.rangedValuePrimaryColor = progressColor;
        this.rangedValueSecondaryColor = progressBackgroundColor;
        this.highlightColor = highlightColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    /** Returns the border color. */
    public int getBorderColor() {
        return borderColor;
    }

    /** Returns the border type: 0 for none, 1 for solid, 2 for dashed. */
    public int getBorderStyle() {
        return borderStyle;
    }

    /** Returns the dash length of a dashed border. */
    public int getBorderDashWidth() {
        return borderDashWidth;
    }

    /** Returns the gap length of a dashed border. */
    public int getBorderDashGap() {
        return borderDashGap;
    }

    /** Returns the maximum corner radius. */
    public int getBorderRadius() {
        return borderRadius;
    }

    /** Returns the border width. */
    public int getBorderWidth() {
        return borderWidth;
    }

    /** Returns the progress stroke width. */
    public int getRangedValueRingWidth() {
        return rangedValueRingWidth;
    }

    /** Returns the progress color. */
    public int getRangedValuePrimaryColor() {
        return rangedValuePrimaryColor;
    }

    /** Returns the progress background color. */
    public int getRangedValueSecondaryColor() {
        return rangedValueSecondaryColor;
    }

    /** Returns the background image drawable. */
    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    /** Returns the image tint. */
    public int getIconColor() {
        return iconColor;
    }

    /** Returns the typeface for text elements. */
    public Typeface getTextTypeface() {
        return textTypeface;
    }

    /** Returns the typeface for title elements. */
    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    /** Returns the title size. */
    public int getTitleSize() {
        return titleSize;
    }

    /** Builder class for {@link ComplicationStyle}. */
    public static class Builder {

        /**
         * The defaults give a black background, white text, and a light gray title. The border is
         * solid, 1 px wide, and opaque white, with 3 px dashes and gaps. The progress width is 2
         * px.
         */
        private int backgroundColor = Color.BLACK;
        private Drawable backgroundDrawable = null;
        private int textColor = Color.WHITE;
        private int titleColor = Color.LTGRAY;
        private Typeface textTypeface = DEFAULT_TYPEFACE;
        private Typeface titleTypeface = DEFAULT_TYPEFACE;
        /**
         * Text and title sizes stay at Integer.MAX_VALUE unless set.
         */
        private int textSize = Integer.MAX_VALUE;
        private int titleSize = Integer.MAX_VALUE;
        private ColorFilter colorFilter = null;
        private int iconColor = Color.WHITE;
        private int borderColor = 0xffffffff;
        private int borderStyle = 1;
        private int borderDashWidth = 3;
        private int borderDashGap = 3;
        /**
         * Integer.MAX_VALUE leaves the corner radius capped only by half the shorter side of the
         * bounds.
         */
        private int borderRadius = Integer.MAX_VALUE;
        private int borderWidth = 1;
        private int rangedValueRingWidth = 2;
        private int rangedValuePrimaryColor = Color.WHITE;
        private int rangedValueSecondaryColor = Color.LTGRAY;
        private int highlightColor = Color.LTGRAY;

        /** Sets the {@link Typeface} for text elements. */
        public Builder setTextTypeface(Typeface textTypeface) {
            this.textTypeface = textTypeface;
            return this;
        }

        /** Sets the {@link Typeface} for title elements. */
        public Builder setTitleTypeface(Typeface titleTypeface) {
            this.titleTypeface = titleTypeface;
            return this;
        }

        /** Sets the background color of the complication as a argb color value. */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Sets the text color of the complication as a argb color value. */
        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** Sets the title color of the complication as a argb color value. */
        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /** Sets the image tint of the complication as a argb color value. */
        public Builder setIconColor(int imageTint) {
            this.iconColor = imageTint;
            return this;
        }

        /** Sets the text size of the complication in pixels. */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** Sets the title size of the complication in pixels. */
        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        /**
         * Sets the background image drawable for the complication.
         */
        public Builder setBackgroundDrawable(Drawable imageDrawable) {
            this.backgroundDrawable = imageDrawable;
            return this;
        }

        /** Sets the border color of the complication as a argb color value. */
        public Builder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        /**
         * Sets the border style of the complication: 0 for none, 1 for solid, 2 for dashed.
         * Other values select none.
         *
         * The default value is solid.
         */
        public Builder setBorderStyle(int borderType) {
            if (borderType == 1) {
                this.borderStyle = 1;
            } else if (borderType == 2) {
                this.borderStyle = 2;
            } else {
                this.borderStyle = 0;
            }
            return this;
        }

        /**
         * Sets the dash length in pixels. The default is 3 pixels.
         */
        public Builder setBorderDashWidth(int dashLength) {
            // Used only when the border type is 2.
            this.borderDashWidth = dashLength;
            return this;
        }

        /**
         * Sets the gap length in pixels. The default is 3 pixels.
         */
        public Builder setBorderDashGap(int gapLength) {
            this.borderDashGap = gapLength;
            return this;
        }

        /**
         * Sets the maximum radius of the complication in pixels, or
         * {@link Integer#MAX_VALUE} for uncapped radius.
         */
        public Builder setBorderRadius(int maxRadius) {
            this.borderRadius = maxRadius;
            return this;
        }

        /**
         * Sets the border width of the complication in pixels.
         */
        public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * Sets the progress width of the complication in pixels.
         */
        public Builder setRangedValueRingWidth(int progressWidth) {
            this.rangedValueRingWidth = progressWidth;
            return this;
        }

        /**
         * Sets the progress color of the complication as an argb color value.
         */
        public Builder setRangedValuePrimaryColor(int progressColor) {
            this.rangedValuePrimaryColor = progressColor;
            return this;
        }

        /**
         * Sets the background progress color of the complication as an argb color value.
         */
        public Builder setRangedValueSecondaryColor(int progressBackgroundColor) {
            this.rangedValueSecondaryColor = progressBackgroundColor;
            return this;
        }

        /**
         * Sets the highlight color of the complication as a argb color value.
         */
        public Builder setHighlightColor(int highlightColor) {
            this.highlightColor = highlightColor;
            return this;
        }

        /** Constructs a {@link ComplicationStyle} with the current state of this builder. */
        public ComplicationStyle build() {
            // The builder stays usable after this call. Each call returns a new style built from
            // the current fields.
            return new ComplicationStyle(backgroundColor, backgroundDrawable, textColor, titleColor,
                    textTypeface, titleTypeface, textSize, titleSize, colorFilter, iconColor,
                    borderColor, borderStyle, borderRadius, borderWidth, borderDashWidth, borderDashGap,
                    rangedValueRingWidth, rangedValuePrimaryColor, rangedValueSecondaryColor, highlightColor);
        }
    }
}
