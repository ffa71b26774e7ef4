package android.support.wearable.complications.rendering;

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
public class TextRenderer {

    /** The paint to use for font size, typeface, style, etc. */
    private TextPaint paint;

    /** Text to draw. */
    private CharSequence text;

    /** Bounds, in coordinates relative to Canvas drawing those bounds. */
    private final Rect bounds = new Rect();

    /**
     * Gravity placing the laid-out text within the inset bounds; changing it only repositions the
     * text and never triggers a new layout.
     */
    private int gravity = Gravity.CENTER;

    /** Maximum number of lines to use. */
    private int maxLines = 1;

    /**
     * Number of leading characters that must fit in the available width. If they do not, the
     * font size is reduced until they do.
     */
    private int minCharactersShown = 7;

    /** Where to place ellipsis when text is too long. */
    private TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;

    /** Where within the lines the text is drawn. */
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

    /** Layout used for line breaking and text measurement. */
    private StaticLayout staticLayout;

    /**
     * Set when the text must be placed again within the bounds; draw clears it after calling calculateBounds().
     */
    private boolean needCalculateBounds;
    /**
     * Set when the text must be laid out again; draw clears it after calling updateStaticLayout().
     */
    private boolean needUpdateLayout;

    /**
     * workingRect is the bounds minus the insets; outputRect is where the layout sits inside
     * workingRect after gravity is applied.
     */
    private final Rect workingRect = new Rect();
    private final Rect outputRect = new Rect();

    // Insets as fractions of the bounds: start, top, end and bottom.
    private float relativePaddingStart;
    private float relativePaddingTop;
    private float relativePaddingEnd;
    private float relativePaddingBottom;

    /**
     * When set, updateStaticLayout() lays out the result of EmojiHelper.replaceEmoji instead of
     * text, and keeps that result in ambientModeText.
     */
    private boolean inAmbientMode = false;
    private String ambientModeText;

    /** Layout text based on the bounds. */
    private void updateStaticLayout(int width, int height) {
        // A default paint is created when none was set. This also sets needUpdateLayout, which draw clears right
        // after this call.
        if (paint == null) {
            setPaint(new TextPaint());
        }

        // Insets are fractions of the width, e.g. width 200 with start 0.1 and end 0.1 gives 160
        // pixels.
        int availableWidth = (int) (width * (1.0f - relativePaddingStart - relativePaddingEnd));

        // Shrinking works on a copy, so the paint set through setPaint(TextPaint) keeps its own size.
        TextPaint measurePaint = new TextPaint(paint);

        // Each line gets at most height / maxLines pixels, using integer division, e.g. height 50 with 3
        // lines gives 16.
        float textSize = Math.min(height / maxLines, measurePaint.getTextSize());
        measurePaint.setTextSize(textSize);
        float measuredWidth = measurePaint.measureText(text, 0, text.length());

        // Only the first minCharactersShown characters must fit on one line. Line breaking and ellipsis handle the
        // rest.
        if (measuredWidth > availableWidth) {
            // If using ellipsis, give it access to one more character.
            int charsToLayout =
                    Math.min(
                            minCharactersShown + ((ellipsize != null) && (ellipsize != TextUtils.TruncateAt.MARQUEE) ? 1 : 0),
                            text.length());

            CharSequence sample = text.subSequence(0, charsToLayout);

            measuredWidth = measurePaint.measureText(sample, 0, sample.length());
            // Shrinks one pixel at a time until the sample fits.
            while (measuredWidth > availableWidth) {
                measurePaint.setTextSize(measurePaint.getTextSize() - 1.0f);
                measuredWidth = measurePaint.measureText(sample, 0, sample.length());
            }
        }

        // text is non-null here, because draw returns early on empty text before calling updateStaticLayout().
        CharSequence displayText = text;
        if (inAmbientMode) {
            ambientModeText = EmojiHelper.replaceEmoji(displayText, 9899);
            displayText = ambientModeText;
        }

        // The layout width is the inset width, and its text size is the possibly reduced size from
        // above.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(displayText, 0, displayText.length(),
                measurePaint, availableWidth);
        builder.setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY);
        builder.setEllipsize(ellipsize);
        builder.setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_FULL);
        // Text beyond maxLines lines is cut off and ellipsized according to ellipsize.
        builder.setMaxLines(maxLines);
        builder.setAlignment(alignment);
        staticLayout = builder.build();
    }

    /**
     * Sets the alignment of lines within the text layout.
     * @see android.text.Layout.Alignment
     */
    public void setAlignment(Layout.Alignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            needUpdateLayout = true;
        }
    }

    /**
     * Sets paint to use for font size, typeface, style, etc.
     * @see TextPaint
     */
    public void setPaint(TextPaint paint) {
        this.paint = paint;
        needUpdateLayout = true;
    }

    /**
     * Switches whether the text goes through d.a before layout.
     */
    public void setInAmbientMode(boolean enabled) {
        if (inAmbientMode != enabled) {
            inAmbientMode = enabled;

            // Toggling forces a new layout only when the last converted text differs from the
            // current text.
            if (!TextUtils.equals(ambientModeText, text)) {
                needUpdateLayout = true;
            }
        }
    }

    /** Sets the insets as fractions of the bounds: start, top, end and bottom. */
    public void setRelativePadding(float start, float top, float end, float bottom) {
        if ((relativePaddingStart != start) ||
                (this.relativePaddingTop != top) ||
                (relativePaddingEnd != end) ||
                (relativePaddingBottom != bottom)) {

            relativePaddingStart = start;
            relativePaddingTop = top;
            relativePaddingEnd = end;
            relativePaddingBottom = bottom;

            needUpdateLayout = true;
        }
    }

    public void draw(Canvas canvas, Rect bound) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Layout depends only on the size of the bounds, so moving the same-sized bounds skips
        // updateStaticLayout().
        if (needUpdateLayout ||
                (bounds.width() != bound.width()) ||
                (bounds.height() != bound.height())) {

            updateStaticLayout(bound.width(), bound.height());
            needUpdateLayout = false;
            needCalculateBounds = true;
        }

        // Placement depends on where the bounds are, so it is redone after a new layout or any
        // change in the bounds.
        if (needCalculateBounds || !bounds.equals(bound)) {
            bounds.set(bound);
            calculateBounds();
            needCalculateBounds = false;
        }

        // The layout draws at its own origin. The translate moves it to the gravity position, and
        // save/restore leaves the canvas as the caller had it.
        canvas.save();
        canvas.translate(outputRect.left, outputRect.top);

        staticLayout.draw(canvas);

        canvas.restore();
    }

    /** Places the laid out text within the inset bounds according to the gravity. */
    private void calculateBounds() {
        // For right-to-left text, the start inset is applied on the right and the end inset on the
        // left.
        int layoutDirection = isLtr() ?
                View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL;

        // For example, width 200 with start 0.1 on left-to-right text gives a left inset of 20
        // pixels.
        int leftInsetPx = (int) (bounds.width() * (isLtr() ? relativePaddingStart : relativePaddingEnd));
        int rightInsetPx = (int) (bounds.width() * (isLtr() ? relativePaddingEnd : relativePaddingStart));
        int topInsetPx = (int) (bounds.height() * relativePaddingTop);
        int bottomInsetPx = (int) (bounds.height() * relativePaddingBottom);

        workingRect.set(
                bounds.left + leftInsetPx,
                bounds.top + topInsetPx,
                bounds.right - rightInsetPx,
                bounds.bottom - bottomInsetPx);

        Gravity.apply(
                gravity,
                staticLayout.getWidth(),
                staticLayout.getHeight(),
                workingRect,
                outputRect,
                layoutDirection);
    }

    /** Returns whether the first paragraph of the laid out text runs left to right. */
    public boolean isLtr() {
        // Reads staticLayout, which only updateStaticLayout() sets. draw runs updateStaticLayout()
        // before calculateBounds() calls this.
        return staticLayout.getParagraphDirection(0) == Layout.DIR_LEFT_TO_RIGHT;
    }

    /**
     * Sets the method for positioning the text within the bounds.
     * @see android.view.Gravity
     */
    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            this.gravity = gravity;
            needCalculateBounds = true;
        }
    }

    /** Sets the maximum number of lines to display. */
    public void setMaxLines(int maxLines) {
        // Zero and negative values are ignored, which keeps height / maxLines in updateStaticLayout() from dividing by
        // zero.
        if ((this.maxLines != maxLines) && (maxLines > 0)) {
            this.maxLines = maxLines;
            needUpdateLayout = true;
        }
    }

    /** Sets text to draw. */
    public void setText(CharSequence text) {
        // Setting text equal to the current text skips the new layout.
        if (!Objects.equals(this.text, text)) {
            this.text = text;
            needUpdateLayout = true;
        }
    }
}
