package android.support.wearable.complications.a;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import java.util.Objects;

/**
 * Draws complication text.
 *
 * <p>When bounds are set, the font size is reduced so that the text fits within the bounds.</p>
 *
 * <p>Font size can be set in the paint as usual.</p>
 *
 * <p>Max lines and the ellipsize mode determine the amount of text and number of lines which
 * fit within the bounds.</p>
 *
 * <p>Insets are used for layout and gravity. They are given as fractions of the bounds' width
 * or height.</p>
 */
@TargetApi(Build.VERSION_CODES.N)
public class f {

    /** The paint to use for font size, typeface, style, etc. */
    private TextPaint Nu;

    /** Text to draw. */
    private CharSequence lv;

    /** Bounds, in coordinates relative to Canvas drawing those bounds. */
    private final Rect LV = new Rect();

    /**
     * Gravity placing the laid-out text within the inset bounds; changing it only repositions the
     * text and never triggers a new layout.
     */
    private int Ck = Gravity.CENTER;

    /** Maximum number of lines to use. */
    private int NB = 1;

    /**
     * Number of leading characters that must fit in the available width. If they do not, the
     * font size is reduced until they do.
     */
    private int NC = 7;

    /** Where to place ellipsis when text is too long. */
    private TextUtils.TruncateAt ND = TextUtils.TruncateAt.END;

    /** Where within the lines the text is drawn. */
    private Layout.Alignment NE = Layout.Alignment.ALIGN_CENTER;

    /** Layout used for line breaking and text measurement. */
    private StaticLayout NA;

    /**
     * Set when the text must be placed again within the bounds; draw clears it after calling ks().
     */
    private boolean NI;
    /**
     * Set when the text must be laid out again; draw clears it after calling at().
     */
    private boolean NH;

    /**
     * NF is the bounds minus the insets; NG is where the layout sits inside NF after gravity is
     * applied.
     */
    private final Rect NF = new Rect();
    private final Rect NG = new Rect();

    // Insets as fractions of the bounds: start, top, end and bottom.
    private float Nw;
    private float Ny;
    private float Nx;
    private float Nz;

    /**
     * When set, at() lays out the result of d.a instead of lv, and keeps that result in Nv.
     */
    private boolean LO = false;
    private String Nv;

    /** Layout text based on the bounds. */
    private void at(int width, int height) {
        // A default paint is created when none was set. This also sets NH, which draw clears right
        // after this call.
        if (Nu == null) {
            a(new TextPaint());
        }

        // Insets are fractions of the width, e.g. width 200 with start 0.1 and end 0.1 gives 160
        // pixels.
        int availableWidth = (int) (width * (1.0f - Nw - Nx));

        // Shrinking works on a copy, so the paint set through a(TextPaint) keeps its own size.
        TextPaint measurePaint = new TextPaint(Nu);

        // Each line gets at most height / NB pixels, using integer division, e.g. height 50 with 3
        // lines gives 16.
        float textSize = Math.min(height / NB, measurePaint.getTextSize());
        measurePaint.setTextSize(textSize);
        float measuredWidth = measurePaint.measureText(lv, 0, lv.length());

        // Only the first NC characters must fit on one line. Line breaking and ellipsis handle the
        // rest.
        if (measuredWidth > availableWidth) {
            // If using ellipsis, give it access to one more character.
            int charsToLayout =
                    Math.min(
                            NC + ((ND != null) && (ND != TextUtils.TruncateAt.MARQUEE) ? 1 : 0),
                            lv.length());

            CharSequence sample = lv.subSequence(0, charsToLayout);

            measuredWidth = measurePaint.measureText(sample, 0, sample.length());
            // Shrinks one pixel at a time until the sample fits.
            while (measuredWidth > availableWidth) {
                measurePaint.setTextSize(measurePaint.getTextSize() - 1.0f);
                measuredWidth = measurePaint.measureText(sample, 0, sample.length());
            }
        }

        // lv is non-null here, because draw returns early on empty text before calling at().
        CharSequence displayText = lv;
        if (LO) {
            Nv = d.a(displayText, 9899);
            displayText = Nv;
        }

        // The layout width is the inset width, and its text size is the possibly reduced size from
        // above.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(displayText, 0, displayText.length(),
                measurePaint, availableWidth);
        builder.setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY);
        builder.setEllipsize(ND);
        builder.setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL);
        // Text beyond NB lines is cut off and ellipsized according to ND.
        builder.setMaxLines(NB);
        builder.setAlignment(NE);
        NA = builder.build();
    }

    /**
     * Sets the alignment of lines within the text layout.
     * @see android.text.Layout.Alignment
     */
    public void a(Layout.Alignment alignment) {
        if (this.NE != alignment) {
            this.NE = alignment;
            NH = true;
        }
    }

    /**
     * Sets paint to use for font size, typeface, style, etc.
     * @see TextPaint
     */
    public void a(TextPaint paint) {
        this.Nu = paint;
        NH = true;
    }

    /**
     * Switches whether the text goes through d.a before layout.
     */
    public void ad(boolean enabled) {
        if (LO != enabled) {
            LO = enabled;

            // Toggling forces a new layout only when the last converted text differs from the
            // current text.
            if (!TextUtils.equals(Nv, lv)) {
                NH = true;
            }
        }
    }

    /** Sets the insets as fractions of the bounds: start, top, end and bottom. */
    public void d(float start, float top, float end, float bottom) {
        if ((Nw != start) ||
                (this.Ny != top) ||
                (Nx != end) ||
                (Nz != bottom)) {

            Nw = start;
            Ny = top;
            Nx = end;
            Nz = bottom;

            NH = true;
        }
    }

    public void draw(Canvas canvas, Rect bound) {
        if (TextUtils.isEmpty(lv)) {
            return;
        }

        // Layout depends only on the size of the bounds, so moving the same-sized bounds skips
        // at().
        if (NH ||
                (LV.width() != bound.width()) ||
                (LV.height() != bound.height())) {

            at(bound.width(), bound.height());
            NH = false;
            NI = true;
        }

        // Placement depends on where the bounds are, so it is redone after a new layout or any
        // change in the bounds.
        if (NI || !LV.equals(bound)) {
            LV.set(bound);
            ks();
            NI = false;
        }

        // The layout draws at its own origin. The translate moves it to the gravity position, and
        // save/restore leaves the canvas as the caller had it.
        canvas.save();
        canvas.translate(NG.left, NG.top);

        NA.draw(canvas);

        canvas.restore();
    }

    /** Places the laid out text within the inset bounds according to the gravity. */
    private void ks() {
        // For right-to-left text, the start inset is applied on the right and the end inset on the
        // left.
        int layoutDirection = kM() ?
                View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL;

        // For example, width 200 with start 0.1 on left-to-right text gives a left inset of 20
        // pixels.
        int leftInsetPx = (int) (LV.width() * (kM() ? Nw : Nx));
        int rightInsetPx = (int) (LV.width() * (kM() ? Nx : Nw));
        int topInsetPx = (int) (LV.height() * Ny);
        int bottomInsetPx = (int) (LV.height() * Nz);

        NF.set(
                LV.left + leftInsetPx,
                LV.top + topInsetPx,
                LV.right - rightInsetPx,
                LV.bottom - bottomInsetPx);

        Gravity.apply(
                Ck,
                NA.getWidth(),
                NA.getHeight(),
                NF,
                NG,
                layoutDirection);
    }

    /** Returns whether the first paragraph of the laid out text runs left to right. */
    public boolean kM() {
        // Reads NA, which only at() sets. draw runs at() before ks() calls this.
        return NA.getParagraphDirection(0) == Layout.DIR_LEFT_TO_RIGHT;
    }

    /**
     * Sets the method for positioning the text within the bounds.
     * @see android.view.Gravity
     */
    public void setGravity(int gravity) {
        if (this.Ck != gravity) {
            this.Ck = gravity;
            NI = true;
        }
    }

    /** Sets the maximum number of lines to display. */
    public void setMaxLines(int maxLines) {
        // Zero and negative values are ignored, which keeps height / NB in at() from dividing by
        // zero.
        if ((this.NB != maxLines) && (maxLines > 0)) {
            this.NB = maxLines;
            NH = true;
        }
    }

    /** Sets text to draw. */
    public void setText(CharSequence text) {
        // Setting text equal to the current text skips the new layout.
        if (!Objects.equals(this.lv, text)) {
            this.lv = text;
            NH = true;
        }
    }
}
