/*
 * Lays out one calendar event as a single-row strip: a time or date label on the left, a thin
 * divider in the event's color, and the title filling the rest. Column widths are fixed in the
 * constructor from the event's 24-hour flag. drawContent draws both texts, and drawTile draws only
 * the divider.
 */
package com.eldevik.tiledv1.tiles;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.eldevik.tiledv1.data.CalendarEvent;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints.TextSize;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tile.Tile2;

/**
 * A tile that display small information (expected to be single lines)
 * - alignment is: <time or date><separator><title>
 */

public class SideBarComplication extends Tile {
    private final GravityTextRenderer valueText;
    private final GravityTextRenderer labelText;
    private int labelWidth = 26;
    private final TileBounds dividerBounds;
    private final CalendarEvent data;
    private final android.graphics.Paint dividerPaint;

    public SideBarComplication(Tile2 settings, CalendarEvent reminder) {
        super(settings);
        data = reminder;
        // Worked: in 24-hour mode the label spans 0-23, the divider 26-29 and the title 30-100
        // percent. Otherwise the label column grows by 7, giving a label at 0-30, the divider at
        // 33-36 and the title at 37-100.
        if (!data.is24Hour) labelWidth += 7;
        labelText = new GravityTextRenderer(new TileBounds(0, 0, labelWidth-3, 100), 36);
        dividerBounds = new TileBounds(labelWidth,0,3, 100);
        valueText = new GravityTextRenderer(new TileBounds(labelWidth+3+1,0,100-labelWidth-3-1, 100), 33);
        dividerPaint = new android.graphics.Paint();
        dividerPaint.setColor(reminder.color);
    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        super.updateBounds(bounds);

        // Timed events show their start time, while all-day events show the date formatted through
        // dataProvider.
        if (!data.allDay)
            labelText.draw(canvas, data.getFormattedStart(), bounds, style.getTextPaint(TextSize.TWOTHIRDS));
        else {
            labelText.draw(canvas, data.formatStart(dataProvider), bounds, style.getTextPaint(TextSize.TWOTHIRDS));
        }

        valueText.draw(canvas, data.title, bounds, style.getTextPaint(TextSize.TWOTHIRDS));
    }

    @Override
    public void drawTile(Canvas canvas, RectF bounds) {
        canvas.drawRect(dividerBounds.toRect(bounds), dividerPaint);
    }

    public CalendarEvent getData() {
        return data;
    }
}
