/*
 * Draws a shortcut tile: a screen icon in the upper part and, when the tile's settings data holds
 * a "shortcut" string, that text as a label below it. The icon is tinted with the theme's
 * background color in the constructor. It is tinted again whenever setController swaps in a new
 * ThemePaints.
 */
package com.eldevik.tiledv1.tiles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.eldevik.resources.Resources2;
import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.paint.ThemePaints.TextSize;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tile.Tile2;
import com.google.android.gms.wearable.DataMap;

/**
 * A tile that opens a shortcut (activity)
 */

public class ShortcutComplication extends Tile {
    protected Drawable icon;
    private TileBounds iconBounds;
    private final GravityTextRenderer shortcutText;

    public ShortcutComplication(Context context, Resources resources, Tile2 settings, ThemePaints style) {
        super(resources, settings, style);
        // mutate keeps this tile's tint from changing other drawables loaded from the same
        // resource.
        icon = resources.getDrawable(Resources2.Drawables.ic_screen, null).mutate();
        if (style != null)
            icon.setTint(style.getBackgroundPaint().getColor());

        iconBounds = new TileBounds(15, 5, 70, 70);
        shortcutText = new GravityTextRenderer(new TileBounds(5, 65, 90, 30), 18);

    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        applyBounds(bounds);

        // The icon area is 15-85 across and 5-75 down. It is then shrunk by a tenth of its width
        // on every side, so a 100 px wide area loses 10 px per side and leaves 80 px before
        // squareRect.
        RectF rect = iconBounds.toRect(bounds);
        {
            final float innerPadding = rect.width() / 10f;
            rect.inset(innerPadding, innerPadding);
        }

        Rect squareI = WatchFaceState.squareRect(rect);
        icon.setBounds(squareI);
        icon.draw(canvas);
        DataMap data = settings.getData();

        if (data.containsKey("shortcut")) {
            // The label box spans 65-95 down and overlaps the lower part of the icon area.
            shortcutText.draw(canvas, data.getString("shortcut"), this.bounds, style.getTextPaint(TextSize.ONETHIRD));
        }
    }

    @Override
    public void setController(ThemePaints style) {
        // The style is rebuilt as a new ThemePaints before the icon is re-tinted with its
        // background color.
        this.style = new ThemePaints(style);
        icon.setTint(this.style.getBackgroundPaint().getColor());
    }
}
