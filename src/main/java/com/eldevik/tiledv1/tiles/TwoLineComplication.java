/*
 * Base for tiles that show a large value with a smaller caption below it. Subclasses supply two
 * Lines pairs: getPrimaryLines returns sample text that onBoundsChanged fits into each area to fix
 * the font sizes. getSecondaryLines returns the live value that drawContent draws at those sizes.
 * The value uses the shared style paint and the caption uses sizer, a separate ThemePaints, so
 * each line gets its own size. onBoundsChanged must run before drawing because drawLines needs
 * sizer.
 */
package com.eldevik.tiledv1.tiles;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.eldevik.tiledv1.AppEdition;
import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.paint.ThemePaints.TextSize;
import com.eldevik.tiledv1.tile.TextLines;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tile.Tile2;

/**
 * A tile that displays a two lines of data. The primary line has the given value and a tile below
 * it in a smaller font.
 */
public abstract class TwoLineComplication extends Tile {

    // height of the secondary line and padding between both lines, in percent of the tile
    static int textHeight = 35;
    /**
     * With textHeight 35 and padding 5, the value area spans 0-70 and the caption area 60-100
     * percent, so the two overlap by 10 percent.
     */
    static int padding = 5;

    protected GravityTextRenderer secondaryText;
    protected GravityTextRenderer primaryText;
    /**
     * Created only in onBoundsChanged.
     */
    protected ThemePaints sizer;

    /**
     * Created only when the DEBUG_TEXT_SIZES feature is on; otherwise left null.
     */
    protected android.graphics.Paint debugPaint;
    protected Paint debugBoundsPaint;

    public TwoLineComplication(Tile2 settings, ThemePaints style) {
        super(settings, style);
        primaryText = new GravityTextRenderer(new TileBounds(0, 0, 100, 100-textHeight+padding), 66);
        secondaryText = new GravityTextRenderer(new TileBounds(0, 100-textHeight-padding, 100, textHeight+padding), 18);
        if (WearConfig.appInfo.hasFeature(AppEdition.Feature.DEBUG_TEXT_SIZES)) {
            debugPaint = new android.graphics.Paint();
            debugPaint.setStyle(android.graphics.Paint.Style.STROKE);
            debugPaint.setColor(Color.GREEN);
            debugPaint.setStrokeWidth(1f);
            debugBoundsPaint = new android.graphics.Paint(debugPaint);
            debugBoundsPaint.setColor(Color.RED);
        }
    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {

        // The live values are drawn here, while the sample text from getPrimaryLines is used only
        // for sizing.
        Lines primary = getSecondaryLines();
        drawLines(canvas, bounds, primary);
    }

    public void drawLines(Canvas canvas, RectF bounds, Lines primary) {
        super.updateBounds( bounds);

        // A null Lines, which a subclass may return when its data is missing, draws no text, but
        // the debug outlines still run.
        if (primary!=null) {
            primaryText.draw(canvas, primary.getPrimary(), bounds, style.getTextPaint(TextSize.BIG));
            secondaryText.draw(canvas, primary.getSecondary(), bounds, sizer.getTextPaint(TextSize.BIG));
        }

        if (WearConfig.appInfo.hasFeature(AppEdition.Feature.DEBUG_TEXT_SIZES)) {
            // Debug outlines are drawn only on light themes. Green marks the value's
            // ascent-to-descent box, measured up from the area's bottom, and red marks the
            // caption's line height, measured down from its top.
            if (!style.isDark()) {
                Paint.FontMetrics metric = style.getTextPaint(TextSize.BIG).getFontMetrics();
                RectF debugArea = primaryText.getTextArea().toRect(bounds);
                // Worked: a bottom of 70, descent 5 and ascent -20 give a baseline at 65 and a box
                // top at 46, and the sides are inset by one pixel.
                float c = debugArea.bottom - metric.descent;
                debugArea.top = c + metric.ascent + 1;
                debugArea.right -= 1;
                debugArea.left += 1;
                canvas.drawRect(debugArea, debugPaint);
                metric = sizer.getTextPaint(TextSize.BIG).getFontMetrics();
                debugArea = secondaryText.getTextArea().toRect(bounds);
                debugArea.bottom = debugArea.top + metric.descent - metric.ascent - 2;
                debugArea.right -= 1;
                debugArea.left += 1;
                canvas.drawRect(debugArea, debugBoundsPaint);
            }
        }
    }

    @Override
    public void onBoundsChanged(RectF bounds) {
        Lines lines = getPrimaryLines();
        // sizer is rebuilt from style, and then only sizer is fitted to the caption, so the two
        // lines are sized independently.
        sizer = new ThemePaints(style);
        if (lines!=null) {
            RectF area = primaryText.getTextArea().toRect(bounds);
            // Each fit uses the sample text, such as a four-digit number, so live values of the
            // same length fit the area.
            style.fitTextToRect(area, new TextLines.TextBlock(lines.getPrimary(), style.getTextPaint(TextSize.BIG)));
            area = secondaryText.getTextArea().toRect(bounds);
            sizer.fitTextToRect(area, new TextLines.TextBlock(lines.getSecondary(), sizer.getTextPaint(TextSize.BIG)));
        }
    }

    abstract Lines getPrimaryLines();

    abstract Lines getSecondaryLines();


    /**
     * Immutable pair of the value text and its caption.
     */
    protected class Lines {
        private final String primary;
        private final String secondary;

        Lines(String p, String s) {
            primary = p;
            secondary = s;
        }

        public String getPrimary() {
            return primary;
        }

        public String getSecondary() {
            return secondary;
        }
    }
}
