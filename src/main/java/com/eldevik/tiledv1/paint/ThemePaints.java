/*
 * Builds and hands out the paints for tile drawing: colour paints plus normal, bold and secondary
 * text paints per TextSize, with a second set picked whenever dark is set. Colours come from a
 * fixed scheme per op mode, or from loadScheme's DataMap, through applyColorScheme.
 * layoutTextSizes and fitTextToRect then size the text paints by searching font sizes against a
 * height. Copies made with the copy constructor are registered on their source, so setDark and
 * setAntiAliasOverride reach them too.
 */
package com.eldevik.tiledv1.paint;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.tile.TextLines;
import com.eldevik.tiledv1.tile.TileScreen;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ThemePaints {
    /**
     * Each map holds every TextSize once applyColorScheme has run, and the three maps keep the
     * same keys, which the copy constructor depends on.
     */
    private final Map<TextSize, TextPaint> textPaints = new HashMap<>();
    private final Map<TextSize, TextPaint> boldTextPaints = new HashMap<>();
    private final Map<TextSize, TextPaint> secondaryTextPaints = new HashMap<>();

    // normal
    private Paint primaryPaint;
    private Paint backgroundPaint;
    private Paint borderPaint;

    // dark
    private Paint lightPaint;
    private Paint darkPrimaryPaint;
    private Paint darkBorderPaint;

    private boolean dark = false;

    public static Typeface regularTypeface = Typeface.create((String) null, Typeface.NORMAL);
    public static Typeface boldTypeface = Typeface.create((String) null, Typeface.BOLD);
    /**
     * While null, the secondary text paints keep their anti-aliasing as created; see getTextPaint.
     */
    private Boolean antiAliasOverride = null;
    /**
     * Instances copied from this one; setDark and setAntiAliasOverride forward to each of them,
     * recursively.
     */
    private final ArrayList<ThemePaints> copies = new ArrayList<>();

    public enum TextSize {
        BIG, TWOTHIRDS, ONETHIRD, HALF
    }

    /**
     * One shared instance, so getStrokePaint changes its width in place for every holder.
     */
    private static Paint strokePaint = new Paint();

    static {
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(10f);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    private static TextSize[] textSizes = {TextSize.BIG, TextSize.TWOTHIRDS, TextSize.ONETHIRD, TextSize.HALF};

    public ThemePaints(TileScreen.OpMode opMode) {
        if (opMode == TileScreen.OpMode.TileRepo) {
            applyColorScheme(new Integer[]{Color.WHITE, Color.BLACK, Color.BLACK},
                    new Integer[]{Color.WHITE, Color.BLACK, Color.BLACK});
            // In this mode and in ComplicationConfig the border is outlined rather than filled.
            borderPaint.setStyle(Paint.Style.STROKE);
        } else if (opMode == TileScreen.OpMode.ComplicationConfig) {
            applyColorScheme(new Integer[]{Color.parseColor("#F9F9F9"),
                            Color.parseColor("#F9F9F9"),
                            Color.WHITE}
                    , new Integer[]{Color.parseColor("#F9F9F9"),
                            Color.parseColor("#F9F9F9"),
                            Color.WHITE});
            borderPaint.setStyle(Paint.Style.STROKE);
        } else {
            // Other modes take colours from the named scheme lookup with no data and a fully
            // opaque border.
            loadScheme(null, 0xFF);
        }
    }

    /**
     * Every paint is copied into a new object, so later size or colour changes stay on one side.
     * Only the dark flag and the anti-alias override are carried forward afterwards, through
     * copies.
     */
    public ThemePaints(ThemePaints old) {
        this.backgroundPaint = new Paint(old.backgroundPaint);
        this.primaryPaint = new Paint(old.primaryPaint);
        this.borderPaint = new Paint(old.borderPaint);
        this.lightPaint = new Paint(old.lightPaint);
        this.darkPrimaryPaint = new Paint(old.darkPrimaryPaint);
        this.darkBorderPaint = new Paint(old.darkBorderPaint);
        for (TextSize s : old.textPaints.keySet()) {
            this.textPaints.put(s, new TextPaint(old.textPaints.get(s)));
            this.boldTextPaints.put(s, new TextPaint(old.boldTextPaints.get(s)));
            this.secondaryTextPaints.put(s, new TextPaint(old.secondaryTextPaints.get(s)));
        }
        this.dark = old.dark;
        this.antiAliasOverride = old.antiAliasOverride;
        old.copies.add(this);
    }

    private TextPaint createTextPaint(Integer color, boolean antiAlias) {
        return createTextPaint(color, antiAlias, Typeface.NORMAL);
    }

    /**
     * Styles other than bold or normal keep TextPaint's default typeface.
     */
    private TextPaint createTextPaint(Integer color, boolean antiAlias, int style) {
        TextPaint p = new TextPaint();
        switch (style) {
            case Typeface.BOLD:
                p.setTypeface(boldTypeface);
                break;
            case Typeface.NORMAL:
                p.setTypeface(regularTypeface);
                break;
            default:
                break;
        }
        p.setColor(color);
        p.setAntiAlias(antiAlias);
        return p;
    }

    /**
     * Sets t's size so that its ascent-plus-descent height lands within 5% of height. Sizes double
     * from 1 (1, 2, 4, ...) until the line height reaches height, keeping the last smaller size as
     * the low bound, and the search then bisects. The size left on the paints is the last one
     * tested, because lineHeight writes it.
     */
    private void fitTextSize(float height, TextSize t) {
        float curMax = lineHeight(1, t);
        float lowTextSize = 0;
        boolean retry = false;
        while (curMax < height) {
            lowTextSize = textPaints.get(t).getTextSize();
            curMax = lineHeight(2f * lowTextSize, t);
        }
        float highTextSize = textPaints.get(t).getTextSize();

        // now find exact size: use binary search
        do {
            float testTextSize = (highTextSize + lowTextSize) / 2f;
            retry = false;

            float testHeight = lineHeight(testTextSize, t);
            // For a height of 40, line heights from 38 to 42 are accepted.
            if (testHeight > 1.05 * height) {
                retry = true;
                highTextSize = testTextSize;
            }
            if (testHeight < 0.95 * height) {
                retry = true;
                lowTextSize = testTextSize;
            }
        } while (retry);
    }

    /**
     * theme gives the primary, border and background colours, and the background colour is also
     * the normal and bold text colour. invert gives the dark primary, dark border and dark text
     * colours. Paints in the dark set are made without anti-aliasing.
     */
    private void applyColorScheme(Integer[] theme, Integer[] invert) {
        primaryPaint = createPaint(theme[0], true);
        borderPaint = createPaint(theme[1], true);
        backgroundPaint = createPaint(theme[2], true);

        for (TextSize s : textSizes) {
            textPaints.put(s, createTextPaint(theme[2], true));
            boldTextPaints.put(s, createTextPaint(theme[2], true, Typeface.BOLD));
        }
        lightPaint = createPaint(Color.WHITE, false);
        darkPrimaryPaint = createPaint(invert[0], false);
        darkBorderPaint = createPaint(invert[1], false);
        darkBorderPaint.setStyle(Paint.Style.STROKE);

        for (TextSize s : textSizes) {
            secondaryTextPaints.put(s, createTextPaint(invert[2], false));
        }
    }

    /**
     * Writes the size into both the normal and the secondary paint of s so they stay equal; the
     * bold paints are synced later in layoutTextSizes.
     */
    private float lineHeight(float textSize, TextSize s) {
        textPaints.get(s).setTextSize(textSize);
        secondaryTextPaints.get(s).setTextSize(textSize);
        Paint.FontMetrics metrics = textPaints.get(s).getFontMetrics();
        return -metrics.ascent + metrics.descent;
    }

    private Paint createPaint(Integer color, boolean antialias) {
        Paint p = new Paint();
        p.setColor(color);
        p.setAntiAlias(antialias);
        return p;
    }

    /**
     * Multiplies the HSV value channel, so 0.5 halves the brightness and keeps hue and saturation.
     * HSVToColor without an alpha gives an opaque result.
     */
    public static int scaleBrightness(int color, float scale) {
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        hsv[2] *= scale;
        return Color.HSVToColor(hsv);
    }

    /**
     * Black on light colours and white on dark ones, so an icon stays readable on the colour.
     */
    public static int contrastColor(int color) {
        // Pure red gives 0.299 and gets white, and pure yellow gives 0.886 and gets black.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /**
     * The returned paint is the shared static one, so its width is only valid until the next call.
     */
    public static Paint getStrokePaint(float width) {
        strokePaint.setStrokeWidth(width);
        return strokePaint;
    }

    public TextPaint getTextPaint(TextSize s) {
        // The override acts only on the secondary (dark) text paints, changing the stored paint in
        // place: true turns anti-aliasing off and false turns it on.
        int antiAliasFlag = secondaryTextPaints.get(s).getFlags() & Paint.ANTI_ALIAS_FLAG;
        if( antiAliasOverride != null &&
                ((antiAliasOverride && antiAliasFlag != 0) ||
                (! antiAliasOverride && antiAliasFlag == 0))){
            secondaryTextPaints.get(s).setAntiAlias(! antiAliasOverride);
        }
        return dark ? secondaryTextPaints.get(s) : textPaints.get(s);
    }

    public TextPaint getScaledTextPaint(TextSize s, float scale) {
        // Copies the current paint so that scaling leaves the shared one untouched, e.g. a size of
        // 40 at scale 0.5 gives 20.
        TextPaint result = new TextPaint(getTextPaint(s));
        result.setTextSize(result.getTextSize() * scale);
        return result;
    }

    /**
     * Sets the text sizes so that the given text block fills the width of rect.
     */
    public void fitTextToRect(RectF rect, TextLines.TextBlock t) {
        // Bisects a trial height between 0 and the rect's height, laying out all text sizes for
        // each trial and accepting a block width within 2% of the rect's width. The search also
        // ends when the width repeats or the bounds meet, and the sizes of the last trial stay in
        // place.
        float lo = 0f;
        float hi = rect.height();
        float lastWidth = 0;

        RectF testRect = new RectF(rect);

        do {
            float testSize = (hi + lo)/2f;

            // Only the trial height changes; the top and width stay those of rect.
            testRect.bottom = testRect.top + testSize;
            layoutTextSizes(testRect);

            float width = t.measureWidth();
            if (width > testRect.width() * 1.02) {
                hi = testSize;
            } else if (width < testRect.width() * 0.98) {
                lo = testSize;
            } else {
                return;
            }

            // stop once the measured width no longer changes
            if (lastWidth == width) break;
            lastWidth = width;
        } while (lo < hi);
    }

    public void loadScheme(DataMap data, int alpha) {
        String theme = "";
        if (data != null && data.containsKey("/screen/COLOR_SCHEME")) {
            theme = data.getString("/screen/COLOR_SCHEME");
        }

        Integer[] customTheme = null;
        // The custom list is used only with the scheme name Custom. toArray fills the three-slot
        // array when the list has at most three entries.
        if (theme.equals("Custom") && data.containsKey("/screen/COLOR_SCHEME_CUSTOM")) {
            ArrayList<Integer> it =  data.getIntegerArrayList("/screen/COLOR_SCHEME_CUSTOM");
            customTheme = it.toArray(new Integer[3]);
        }
        // The dark set is fixed here: black primary, transparent border and white text.
        applyColorScheme(
                customTheme != null ? customTheme : WearConfig.getColorsForName(theme),
                new Integer[]{Color.BLACK, Color.TRANSPARENT, Color.WHITE});
        // The alpha reaches only the normal border paint, e.g. 0xFF from the default constructor
        // path.
        borderPaint.setAlpha(alpha);
    }

    public void setDark(boolean dark) {
        this.dark = dark;
        for (ThemePaints t : copies)
            t.setDark(dark);
    }

    public void setAntiAliasOverride(boolean antiAliasOverride) {
        this.antiAliasOverride = antiAliasOverride;
        for (ThemePaints t : copies)
            t.setAntiAliasOverride(antiAliasOverride);
    }

    /**
     * Uses the white light paint only in dark mode and only when not inverted.
     */
    public Paint getFramePaint(boolean inverted) {
        return dark && !inverted ? lightPaint : backgroundPaint;
    }

    public TextPaint getBoldTextPaint(TextSize s) {
        return dark ? secondaryTextPaints.get(s) : boldTextPaints.get(s);
    }

    /**
     * Measures the text sizes required to show three lines of text in given height.
     */
    public void layoutTextSizes(RectF sourceBounds) {
        // BIG gets the whole height, and the other sizes share what is left after BIG's leading,
        // e.g. a height of 90 with leading 0 gives targets of 60, 30 and 45.
        float h = sourceBounds.height();
        fitTextSize(h, TextSize.BIG);
        h -= textPaints.get(TextSize.BIG).getFontMetrics().leading;
        fitTextSize(2f * h / 3f, TextSize.TWOTHIRDS);
        fitTextSize(1f * h / 3f, TextSize.ONETHIRD);
        fitTextSize(1f * h / 2f, TextSize.HALF);

        for (TextSize s : textSizes) {
            // lineHeight never touches the bold paints, so they copy the fitted normal sizes here.
            boldTextPaints.get(s).setTextSize(textPaints.get(s).getTextSize());
        }
    }

    public Paint getPrimaryPaint() {
        return dark ? darkPrimaryPaint : primaryPaint;
    }

    public Paint getBorderPaint() {
        return dark ? darkBorderPaint : borderPaint;
    }

    public Paint getBackgroundPaint() {
        // Dark mode swaps the background for the white light paint.
        return dark ? lightPaint : backgroundPaint;
    }

    public boolean isDark() {
        return dark;
    }
}
