/*
 * Draws one fixed string in a tile: the constructor keeps the string and a renderer spanning the
 * whole 0–100 tile area, and each drawContent call refreshes the inherited bounds before drawing
 * the string with the style's two-thirds text paint.
 */
package com.eldevik.tiledv1.tiles;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileBounds;

public class LabelTile extends Tile {
    private final String text;

    private final GravityTextRenderer textBox;

    public LabelTile(Tile2 config, String text) {
        super(config);
        this.text = text;
        textBox = new GravityTextRenderer(
                new TileBounds(0, 0, 100, 100),
                36);
    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        super.updateBounds(bounds);
        textBox.draw(canvas, text, bounds, style.getTextPaint(ThemePaints.TextSize.TWOTHIRDS));
    }
}
