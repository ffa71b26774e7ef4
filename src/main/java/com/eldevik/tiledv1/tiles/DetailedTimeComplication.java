/*
 * Draws a three-row clock tile: hours, minutes and seconds in decreasing sizes, the long date
 * below, and a line with the day name and week number at the bottom. Each frame first sets the
 * shared dataProvider.calendar and dataProvider.now to the current time, then reads every field
 * from them. onBoundsChanged sizes the fonts from the time row's area. The date and week rows are
 * drawn only when dataProvider.timeFormat is set.
 */
package com.eldevik.tiledv1.tiles;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.eldevik.resources.Resources2;
import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.paint.ThemePaints.TextSize;
import com.eldevik.tiledv1.tile.TextLines;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tile.Tile2;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A tile that displays the time and other important information.
 */

public class DetailedTimeComplication extends Tile {
    private final GravityTextRenderer titleText;
    private final GravityTextRenderer weekText;
    private final GravityTextRenderer dateText;

    public DetailedTimeComplication(Tile2 settings, ThemePaints style) {
        super(settings, style);

        // The rows are stacked without overlap: title 17-50, date 50-75 and week 75-100 percent of
        // the tile height, so the top 17 percent stays empty.
        titleText = new GravityTextRenderer(new TileBounds(0,17,100,33), 34);
        dateText = new GravityTextRenderer(new TileBounds(0,50,100,25), 34);
        weekText = new GravityTextRenderer(new TileBounds(0,75,100,25), 18);
    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        super.updateBounds(bounds);

        final long timeMs = System.currentTimeMillis();
        // Calendar and now are both set from one timestamp, so the hour, minute, second and date
        // fields agree.
        dataProvider.calendar.setTimeInMillis(timeMs);
        dataProvider.now.setTime(timeMs);

        TextLines.TextBlock text = new TextLines.TextBlock();
        text.addInactiveEntry(dataProvider.getHourString(), style.getTextPaint(TextSize.BIG));
        text.addInactiveEntry(WatchFaceState.twoDigits(dataProvider.calendar.get(Calendar.MINUTE)), style.getTextPaint(TextSize.TWOTHIRDS));
        // Sizes within the time block: the hour at BIG, the minutes at two thirds and the seconds
        // at half.
        text.addEntry(WatchFaceState.twoDigits(dataProvider.calendar.get(Calendar.SECOND)), style.getTextPaint(TextSize.HALF));
        titleText.draw(canvas, text, bounds);

        if (dataProvider.timeFormat != null) {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
            // The date uses the default locale's long format at 85 percent of the half-size paint.
            dateText.draw(canvas, dateFormat.format(dataProvider.now), bounds, style.getScaledTextPaint(TextSize.HALF, 0.85f));
            text = new TextLines.TextBlock();
            text.addInactiveEntry(dataProvider.dayNameFormat.format(dataProvider.now), style.getTextPaint(TextSize.ONETHIRD));
            text.addInactiveEntry(", ", style.getTextPaint(TextSize.ONETHIRD));
            // The week line joins the day name, a comma, the localized week string and
            // getWeekOfYear.
            text.addInactiveEntry(dataProvider.context.getString(Resources2.Strings.week) + " " + dataProvider.getWeekOfYear(), style.getTextPaint(TextSize.ONETHIRD));
            weekText.draw(canvas, text, bounds);
        }
    }

    @Override
    public void onBoundsChanged(RectF bounds) {
        // Font sizes are laid out from the title row's area, which holds the largest text in the
        // tile.
        style.layoutTextSizes(titleText.getTextArea().toRect(bounds));
    }
}
