/*
 * Draws text word by word into the rectangle that the tile bounds map from the source bounds. It
 * wraps at the right edge and stops at the first line whose descent would pass the bottom. The
 * public draw wraps the string and paint in a one-entry TextBlock. Enabled entries stack down the
 * rectangle, and each one starts at the left edge.
 */
package com.eldevik.tiledv1.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.eldevik.tiledv1.tile.TextLines;
import com.eldevik.tiledv1.tile.TileBounds;

public class FlowTextRenderer implements TextLines {
    private final TileBounds textArea;

    public FlowTextRenderer(TileBounds textArea){
        this.textArea = textArea;
    }

    /**
     * The vertical pen starts at the top of the mapped rectangle and carries across entries, while
     * the horizontal pen is reset after every line.
     */
    private void drawWrapped(Canvas canvas, TextLines.TextBlock block, RectF sourceBounds) {
        RectF bounds = textArea.toRect(sourceBounds);

        float lastHeight = bounds.top;
        float lastWidth = 0;

        for (TextLines.TextEntry e : block) {
            if (!e.enabled) continue;
            Paint.FontMetrics metrics = e.paint.getFontMetrics();
            // Ascent is negative, so subtracting it moves the pen down from the top to this
            // entry's first baseline.
            lastHeight -= metrics.ascent;

            // Java's split drops trailing empty strings, so newlines at the end of the text add no
            // blank lines.
            String[] lines = e.text.split("\n");
            for (String s : lines) {
                String[] words = s.split(" ");
                for (String w : words) {
                    float width = e.paint.measureText(w);
                    // Wraps before a word that would overflow the line. A word wider than a whole
                    // line is still drawn, on its own line.
                    if (lastWidth > 0 && lastWidth + width > bounds.width()) {
                        lastHeight += metrics.descent - metrics.ascent;
                        if (lastHeight + metrics.descent > bounds.bottom)
                            return;
                        lastWidth = 0;
                    }
                    canvas.drawText(w, bounds.left + lastWidth, lastHeight, e.paint);
                    canvas.drawText(" ", bounds.left + lastWidth, lastHeight, e.paint);
                    // The pen advances past the word plus one space width, so the last word of a
                    // line also leaves a trailing space in lastWidth.
                    lastWidth = e.paint.measureText(" ") + width + lastWidth;
                }
                // Each newline-separated line ends with a break even when its words fit, e.g. an
                // ascent of -20 and a descent of 5 move down by 25.
                lastHeight += metrics.descent - metrics.ascent;
                if (lastHeight + metrics.descent > bounds.bottom) {
                    // no further lines will fit
                    return;
                }
                lastWidth = 0;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, String text, RectF sourceBounds, TextPaint paint) {
        drawWrapped(canvas, new TextLines.TextBlock(text, paint), sourceBounds);
    }
}
