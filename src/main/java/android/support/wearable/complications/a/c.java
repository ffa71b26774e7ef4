package android.support.wearable.complications.a;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** Represents the style of a complication. */
public class c {
    /**
     * This is the default typeface for both text and title when the builder is not given one.
     */
    private static final Typeface MH =
            Typeface.create("sans-serif-condensed", Typeface.NORMAL);

    private final int MI;
    private final Drawable MJ;
    private final int MK;
    private final int ML;
    private final Typeface MM;
    private final Typeface MN;
    private final int MO;
    private final int MP;
    private final ColorFilter eV;
    private final int MQ;
    private final int MR;
    private final int MS;
    private final int MT;
    private final int MU;
    private final int MV;
    private final int MW;
    private final int MX;
    private final int MY;
    private final int MZ;
    private final int Na;

    /**
     * Most arguments are ints, and maxRadius and borderWidth come before dashLength and gapLength.
     * kK must pass them in exactly this order, since a swapped pair still compiles.
     */
    private c(int backgroundColor, Drawable imageDrawable,
            int textColor, int titleColor, Typeface textTypeface, Typeface titleTypeface,
            int textSize, int titleSize, ColorFilter colorFilter, int imageTint,
            int borderColor, int borderType, int maxRadius, int borderWidth, int dashLength,
            int gapLength, int progressWidth, int progressColor, int progressBackgroundColor,
            int highlightColor) {
        this.MI = backgroundColor;
        this.MJ = imageDrawable;
        this.MK = textColor;
        this.ML = titleColor;
        this.MM = textTypeface;
        this.MN = titleTypeface;
        this.MO = textSize;
        this.MP = titleSize;
        this.eV = colorFilter;
        this.MQ = imageTint;
        this.MR = borderColor;
        this.MS = borderType;
        this.MT = dashLength;
        this.MU = gapLength;
        this.MV = maxRadius;
        this.MW = borderWidth;
        this.MX = progressWidth;
        this.MY = progressColor;
        this.MZ = progressBackgroundColor;
        this.Na = highlightColor;
    }

    public int getBackgroundColor() {
        return MI;
    }

    public ColorFilter getColorFilter() {
        return eV;
    }

    public int getHighlightColor() {
        return Na;
    }

    public int getTextColor() {
        return MK;
    }

    public int getTextSize() {
        return MO;
    }

    public int getTitleColor() {
        return ML;
    }

    /** Returns the border color. */
    public int kA() {
        return MR;
    }

    /** Returns the border type: 0 for none, 1 for solid, 2 for dashed. */
    public int kB() {
        return MS;
    }

    /** Returns the dash length of a dashed border. */
    public int kC() {
        return MT;
    }

    /** Returns the gap length of a dashed border. */
    public int kD() {
        return MU;
    }

    /** Returns the maximum corner radius. */
    public int kE() {
        return MV;
    }

    /** Returns the border width. */
    public int kF() {
        return MW;
    }

    /** Returns the progress stroke width. */
    public int kG() {
        return MX;
    }

    /** Returns the progress color. */
    public int kH() {
        return MY;
    }

    /** Returns the progress background color. */
    public int kI() {
        return MZ;
    }

    /** Returns the background image drawable. */
    public Drawable kv() {
        return MJ;
    }

    /** Returns the image tint. */
    public int kw() {
        return MQ;
    }

    /** Returns the typeface for text elements. */
    public Typeface kx() {
        return MM;
    }

    /** Returns the typeface for title elements. */
    public Typeface ky() {
        return MN;
    }

    /** Returns the title size. */
    public int kz() {
        return MP;
    }

    /** Builder class for {@link c}. */
    public static class a {

        /**
         * The defaults give a black background, white text, and a light gray title. The border is
         * solid, 1 px wide, and opaque white, with 3 px dashes and gaps. The progress width is 2
         * px.
         */
        private int backgroundColor = Color.BLACK;
        private Drawable Nb = null;
        private int textColor = Color.WHITE;
        private int Nc = Color.LTGRAY;
        private Typeface Nd = MH;
        private Typeface Ne = MH;
        /**
         * Text and title sizes stay at Integer.MAX_VALUE unless set.
         */
        private int textSize = Integer.MAX_VALUE;
        private int Nf = Integer.MAX_VALUE;
        private ColorFilter Ng = null;
        private int Nh = Color.WHITE;
        private int Ni = 0xffffffff;
        private int Nj = 1;
        private int Nk = 3;
        private int Nl = 3;
        /**
         * Integer.MAX_VALUE leaves the corner radius capped only by half the shorter side of the
         * bounds.
         */
        private int Nm = Integer.MAX_VALUE;
        private int borderWidth = 1;
        private int Nn = 2;
        private int No = Color.WHITE;
        private int Np = Color.LTGRAY;
        private int Nq = Color.LTGRAY;

        /** Sets the {@link Typeface} for text elements. */
        public a a(Typeface textTypeface) {
            this.Nd = textTypeface;
            return this;
        }

        /** Sets the {@link Typeface} for title elements. */
        public a b(Typeface titleTypeface) {
            this.Ne = titleTypeface;
            return this;
        }

        /** Sets the background color of the complication as a argb color value. */
        public a cZ(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Sets the text color of the complication as a argb color value. */
        public a da(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** Sets the title color of the complication as a argb color value. */
        public a db(int titleColor) {
            this.Nc = titleColor;
            return this;
        }

        /** Sets the image tint of the complication as a argb color value. */
        public a dc(int imageTint) {
            this.Nh = imageTint;
            return this;
        }

        /** Sets the text size of the complication in pixels. */
        public a dd(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** Sets the title size of the complication in pixels. */
        public a de(int titleSize) {
            this.Nf = titleSize;
            return this;
        }

        /**
         * Sets the background image drawable for the complication.
         */
        public a p(Drawable imageDrawable) {
            this.Nb = imageDrawable;
            return this;
        }

        /** Sets the border color of the complication as a argb color value. */
        public a df(int borderColor) {
            this.Ni = borderColor;
            return this;
        }

        /**
         * Sets the border style of the complication: 0 for none, 1 for solid, 2 for dashed.
         * Other values select none.
         *
         * The default value is solid.
         */
        public a dg(int borderType) {
            if (borderType == 1) {
                this.Nj = 1;
            } else if (borderType == 2) {
                this.Nj = 2;
            } else {
                this.Nj = 0;
            }
            return this;
        }

        /**
         * Sets the dash length in pixels. The default is 3 pixels.
         */
        public a dh(int dashLength) {
            // Used only when the border type is 2.
            this.Nk = dashLength;
            return this;
        }

        /**
         * Sets the gap length in pixels. The default is 3 pixels.
         */
        public a di(int gapLength) {
            this.Nl = gapLength;
            return this;
        }

        /**
         * Sets the maximum radius of the complication in pixels, or
         * {@link Integer#MAX_VALUE} for uncapped radius.
         */
        public a dj(int maxRadius) {
            this.Nm = maxRadius;
            return this;
        }

        /**
         * Sets the border width of the complication in pixels.
         */
        public a dk(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * Sets the progress width of the complication in pixels.
         */
        public a dl(int progressWidth) {
            this.Nn = progressWidth;
            return this;
        }

        /**
         * Sets the progress color of the complication as an argb color value.
         */
        public a dm(int progressColor) {
            this.No = progressColor;
            return this;
        }

        /**
         * Sets the background progress color of the complication as an argb color value.
         */
        public a dn(int progressBackgroundColor) {
            this.Np = progressBackgroundColor;
            return this;
        }

        /**
         * Sets the highlight color of the complication as a argb color value.
         */
        public a do__2(int highlightColor) {
            this.Nq = highlightColor;
            return this;
        }

        /** Constructs a {@link c} with the current state of this builder. */
        public c kK() {
            // The builder stays usable after this call. Each call returns a new style built from
            // the current fields.
            return new c(backgroundColor, Nb, textColor, Nc,
                    Nd, Ne, textSize, Nf, Ng, Nh,
                    Ni, Nj, Nm, borderWidth, Nk, Nl,
                    Nn, No, Np, Nq);
        }
    }
}
