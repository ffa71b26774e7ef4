/*
 * Draws a block of text entries side by side on one line, inside the rectangle that the tile
 * bounds map from the source bounds. The summed width and the largest ascent and descent over all
 * entries set the offsets for the gravity bits read through Gravity2. Each enabled entry is then
 * drawn in turn and shortened with an ellipsis when it is wider than the whole rectangle. The
 * rectangle from the latest block draw is kept for getBounds.
 */
package com.eldevik.tiledv1.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.eldevik.tiledv1.tile.TextLines;
import com.eldevik.tiledv1.tile.TileBounds;

public class GravityTextRenderer implements TextLines {
    private int gravity;

    /**
     * Set on each block draw that has text, and null until the first one.
     */
    private RectF bounds;

    private final TileBounds textArea;

    public GravityTextRenderer(TileBounds textArea, int gravity) {
        this.textArea = textArea;
        this.gravity = gravity;
    }

    public void draw(Canvas canvas, TextBlock block, RectF sourceBounds) {
        if (!block.hasText()) return;
        this.bounds = textArea.toRect(sourceBounds);

        // Sums every entry, disabled ones too, because each still advances xOffset in the drawing
        // loop.
        float sumWidth = 0;
        float paddingTop = 0;
        float paddingBottom = 0;
        for (TextEntry e: block) {
            sumWidth += e.paint.measureText(e.text);

            Paint.FontMetrics metrics = e.paint.getFontMetrics();
            if (metrics.descent > paddingBottom) paddingBottom = metrics.descent;
            // paddingTop and paddingBottom end as the largest ascent and largest descent among the
            // entries.
            paddingTop = (-metrics.ascent) > paddingTop ? -metrics.ascent : paddingTop;
        }

        float xOffset = 0;
        switch (Gravity2.getHorizontal(gravity)) {
            // aligned to the right edge, or centered when the centered bit is set
            case 2:
            case 4:
                xOffset = bounds.width() - sumWidth;
                // Centred text takes half the free width: a width of 100 and a sum of 60 give 20.
                if (Gravity2.isCentered(gravity))
                    xOffset /= 2f;
                // Text wider than the bounds starts at the left edge.
                if (xOffset < 0)
                    xOffset = 0;
                break;
            default:
        }

        // By default the baseline sits one largest ascent below the top.
        float yOffset = paddingTop;
        switch (Gravity2.getVertical(gravity)) {
            // centered vertically
            case 32:
                // With a height of 100, paddingTop 20 and paddingBottom 5, the baseline offset is
                // (100 - 25) / 2 + 20 = 57.5.
                yOffset = (bounds.height() - paddingTop - paddingBottom) / 2f + paddingTop;
                break;
            // aligned to the bottom edge
            case 64:
                yOffset = bounds.height() - paddingBottom;
                break;
            default:
        }

        for (TextEntry e : block) {
            if (e.enabled) {
                float transformedY = bounds.top + yOffset;
                // An active entry lines up its own ascent with the block's text top instead of
                // sharing the common baseline.
                if (e.active) transformedY = transformedY - paddingTop + (-e.paint.getFontMetrics().ascent);
                String finalText = e.text;
                if (e.paint.measureText(finalText) > bounds.width()) {
                    float newSumWidth = bounds.width() - e.paint.measureText("...");
                    // Cuts characters from the end until the text fits with room for the ellipsis,
                    // but never below six. Text shorter than six characters gets the ellipsis
                    // appended uncut.
                    for (int i = e.text.length(); i >= 6 && e.paint.measureText(finalText) > newSumWidth; i--) {
                        finalText = finalText.substring(0, i);
                    }
                    finalText = finalText + "...";
                }
                canvas.drawText(finalText, bounds.left + xOffset, transformedY, e.paint);
            }
            // Advances by the uncut width, and past disabled entries as well, to match the
            // sumWidth used for alignment.
            xOffset += e.paint.measureText(e.text);
        }
    }

    @Override
    public void draw(Canvas canvas, String text, RectF sourceBounds, TextPaint paint) {
        draw(canvas, new TextBlock(text, paint), sourceBounds);
    }

    public RectF getBounds() {
        return bounds;
    }

    public TileBounds getTextArea() {
        return textArea;
    }
}
