/*
 * Renders a short-text complication as a large value with an optional title, taken from the data's
 * short text and short title. layout must run before draw and setAmbient, since it creates
 * ambientStyle from mainStyle and fits both to their boxes.
 */
package com.eldevik.tiledv1.tiles.complication;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;

import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.TextLines;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileBounds;

public class TextComplication implements Complication {
    protected ThemePaints mainStyle, ambientStyle;

    /**
     * Only its systemProvider is read, to pick the title cleanup in draw.
     */
    final Tile2 config;

    protected GravityTextRenderer primaryBox;
    protected GravityTextRenderer secondaryBox;

    public TextComplication(ThemePaints style, Tile2 config) {
        mainStyle = new ThemePaints(style);

        primaryBox = new GravityTextRenderer(
                new TileBounds(0, 0, 100, 70),
                66);
        secondaryBox = new GravityTextRenderer(
                new TileBounds(0, 60, 100, 40),
                18);

        this.config = config;
    }

    @Override
    public void draw(Canvas canvas, RectF bounds, WatchFaceState state, long now, ComplicationData cpl) {
        // Shown when the data has no short text.
        String primaryString = "--";
        String secondaryString = null;

        ComplicationText primary = cpl.getShortText();
        if (primary != null)
            primaryString = primary.getText(state.context, now).toString();

        ComplicationText secondary = cpl.getShortTitle();
        if (secondary != null) {
            secondaryString = secondary.getText(state.context, now).toString();
            // For systemProvider 4 the title loses its colons and "Steps" is lowercased, so
            // "Steps:" becomes "steps".
            if (config.systemProvider == 4) {
                secondaryString = secondaryString.replace(":", "");
                if (secondaryString.equals("Steps")) secondaryString = "steps";
            }
        }

        primaryBox.draw(canvas, primaryString, bounds, mainStyle.getTextPaint(ThemePaints.TextSize.BIG));
        if (secondaryString != null)
            secondaryBox.draw(canvas, secondaryString, bounds, ambientStyle.getTextPaint(ThemePaints.TextSize.BIG));
    }

    @Override
    public void setAmbient(boolean dark) {
        mainStyle.setDark(dark);
        ambientStyle.setDark(dark);
    }

    @Override
    public void layout(RectF bounds) {
        // Rebuilt from mainStyle on each layout, before mainStyle is refitted, then fitted to the
        // secondary box on its own, so the title's size is independent of the value's.
        ambientStyle = new ThemePaints(mainStyle);

        // Fitting to the sample "123 123" makes text size depend on the box area only.
        mainStyle.fitTextToRect(primaryBox.getTextArea().toRect(bounds),
                new TextLines.TextBlock("123 123", mainStyle.getTextPaint(ThemePaints.TextSize.BIG)));
        ambientStyle.fitTextToRect(
                secondaryBox.getTextArea().toRect(bounds),
                new TextLines.TextBlock("123 123", ambientStyle.getTextPaint(ThemePaints.TextSize.BIG)));

    }

    @Override
    public Layout2 getLayout() {
        return null;
    }
}
