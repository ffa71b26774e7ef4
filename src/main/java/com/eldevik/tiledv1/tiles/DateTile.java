/*
 * Two-line date tile whose line order follows the tile type: DAY puts the day name first, DATE_ND
 * shows only the formatTime text, and other types put the formatTime text over the day name.
 * getPrimaryLines returns fixed samples in the same arrangement and getSecondaryLines fills in
 * live values; the constructor replaces the superclass text areas for DAY and DATE_ND.
 */
package com.eldevik.tiledv1.tiles;

import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileBounds;

public class DateTile extends TwoLineComplication {
    public DateTile(Tile2 component, ThemePaints style) {
        super(component, style);
        if(component.type == Tile2.TileType.DAY)
        {
            // The two halves each grow by padding into the middle, so they overlap by twice the
            // padding around the 50 line.
            primaryText = new GravityTextRenderer(new TileBounds(0,0,100,50+padding), 66);
            secondaryText = new GravityTextRenderer(new TileBounds(0,50-padding,100,50+padding), 18);

        }
        else if(component.type == Tile2.TileType.DATE_ND) {
            // Single area covering the whole tile; the secondary line is empty for this type.
            primaryText = new GravityTextRenderer(new TileBounds(0,0,100,100), 34);
        }
    }

    @Override
    Lines getPrimaryLines()
    {
        String primary = "55/55";
        String secondary = "Wednesday ";
        // The switch mirrors the one in getSecondaryLines, so sample and live lines for a type sit
        // in the same slots.
        switch (settings.type)
        {
            case DAY:
                primary = "Wednesday ";
                secondary = "55/55";
                break;
            case DATE_ND:
                primary = "55/55";
                secondary = "";
                break;
            default:
                primary = "55/55";
                secondary = "Wednesday ";
                break;
        }
        String finalPrimary = primary;
        String finalSecondary = secondary;
        return new Lines(finalPrimary, finalSecondary);
    }
    @Override
    Lines getSecondaryLines()
    {
        // Both strings are built from dataProvider.now, refreshed first to the frame's time.
        dataProvider.now.setTime(System.currentTimeMillis());
        String now = dataProvider.dayNameFormat.format(dataProvider.now);
        String time = dataProvider.formatTime(dataProvider.now);
        String primary = time;
        String secondary = now;
        switch (settings.type)
        {
            case DAY:
                primary = now;
                secondary = time;
                break;
            case DATE_ND:
                primary = time;
                secondary = "";
                break;
            default:
                primary = time;
                secondary = now;
                break;
        }
        String finalPrimary = primary;
        String finalSecondary = secondary;
        return new Lines(finalPrimary, finalSecondary);
    }
}
