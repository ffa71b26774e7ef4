/*
 * Draws a calendar grid: a header row with "W" and the seven weekday initials, then rows that each
 * start with a week-of-year number followed by seven day-of-month numbers, with today's weekday,
 * week and date in bold. The grid starts at the first day of the week containing the time field.
 * Square mode shows seven weeks starting two weeks back; round mode shows three weeks from the
 * current one. Separator lines are drawn under the header and right of the week column, and
 * onBoundsChanged sizes the text to one cell.
 */
package com.eldevik.tiledv1.tiles;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.eldevik.tiledv1.AppEdition;
import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tile.TextLines.TextBlock;

import java.util.Calendar;

public class CalendarTile extends Tile {

    /**
     * Indexed [row][column]; column 0 holds week numbers and row 0 the weekday header, so the
     * seven day columns are 1 to 7.
     */
    private final GravityTextRenderer[][] cells;
    private final SparseArray<String> dayLabels;
    private final int width = 8;
    private final int height;
    /**
     * The date the grid is built around, set at construction and only moved by the running-date
     * feature in drawContent.
     */
    private long time;
    public CalendarTile(Tile2 component, ThemePaints style, WatchFaceState dataProvider) {
        super(component, style, dataProvider);
        float rowOffset = 0;
        this.time = System.currentTimeMillis();
        dayLabels = new SparseArray<>();
        if(dataProvider.roundMode) {
            height = 4;
            // Four rows of 12.5 units take 50; shifting them down two rows places the grid between
            // 25 and 75.
            rowOffset = 12.5f*2;
        }
        else
        {
            height = 8;
        }
        cells = new GravityTextRenderer[height][width];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                cells[i][j] = new GravityTextRenderer(new TileBounds(12.5f * j, 12.5f * i+rowOffset, 12.5f, 12.5f), 34);
            }
        }
        dayLabels.put(Calendar.MONDAY, "M");
        dayLabels.put(Calendar.TUESDAY, "T");
        dayLabels.put(Calendar.WEDNESDAY, "W");
        dayLabels.put(Calendar.THURSDAY, "T");
        dayLabels.put(Calendar.FRIDAY, "F");
        dayLabels.put(Calendar.SATURDAY, "S");
        dayLabels.put(Calendar.SUNDAY, "S");
    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        super.updateBounds(bounds);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The calendar already holds the old value, so each draw shows the current time and moves
        // the next draw six hours later.
        if(WearConfig.appInfo.hasFeature(AppEdition.Feature.MONTH_VIEW_RUNNING_DATE))
            time += DateUtils.HOUR_IN_MILLIS*6;

        //first, get the calendar
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Column of today in the header. With Monday (2) as first day and today Wednesday (4),
        // diff is 2, then 3 after the increment, since column 0 holds week numbers.
        int diff = day - calendar.getFirstDayOfWeek();
        if (diff < 0) diff += 7;
        if(diff > 6) diff -= 7;
        diff++;
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        //first set the first-day labels
        int dow = calendar.getFirstDayOfWeek();

        //go back to the first day of the week
        while (calendar.get(Calendar.DAY_OF_WEEK) != dow) {
            // Steps back whole days so the calendar lands on the first weekday of the current
            // week, keeping the time of day.
            calendar.add(Calendar.HOUR_OF_DAY, -24);
        }

        // Square mode backs up two more weeks, so the current week is the third of seven date
        // rows.
        if(!dataProvider.roundMode) {
            //go back two weeks
            for (int i = 0; i < 14; i++) {
                calendar.add(Calendar.HOUR_OF_DAY, -24);
            }
        }

        cells[0][0].draw(canvas, "W", bounds, style.getTextPaint(ThemePaints.TextSize.BIG));
        for (int j = 1; j < width; j++) {
            String dayLabel = dayLabels.get(dow);
            if(j == diff)
                cells[0][j].draw(canvas, dayLabel, bounds, style.getBoldTextPaint(ThemePaints.TextSize.BIG));
            else
                cells[0][j].draw(canvas, dayLabel, bounds, style.getTextPaint(ThemePaints.TextSize.BIG));
            dow += 1;
            // Wraps the weekday from Saturday (7) back to Sunday (1).
            if(dow < Calendar.SUNDAY) dow += 7;
            if(dow > Calendar.SATURDAY) dow -=7;
        }

        //then set the dates
        for (int i = 1; i < height; i++) {
            String text = Integer.toString(calendar.get(Calendar.WEEK_OF_YEAR));
            // Only the week number is compared, not the year.
            if(calendar.get(Calendar.WEEK_OF_YEAR) == weekOfYear)
                cells[i][0].draw(canvas, text, bounds, style.getBoldTextPaint(ThemePaints.TextSize.BIG));
            else
                cells[i][0].draw(canvas, text, bounds, style.getTextPaint(ThemePaints.TextSize.BIG));

            for (int j = 1; j < width; j++) {
                text = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
                if(calendar.get(Calendar.DAY_OF_YEAR) == dayOfYear)
                    cells[i][j].draw(canvas, text, bounds, style.getBoldTextPaint(ThemePaints.TextSize.BIG));
                else
                    cells[i][j].draw(canvas, text, bounds, style.getTextPaint(ThemePaints.TextSize.BIG));
                // Seven increments per row leave the calendar on the first day of the next week,
                // ready for the next row.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        PointF l = cells[0][0].getTextArea().getBottomLeft(bounds);
        PointF r = cells[0][width-1].getTextArea().getBottomRight(bounds);
        canvas.drawLine(l.x, l.y, r.x, r.y, style.getBackgroundPaint());
        l = cells[0][0].getTextArea().getTopRight(bounds);
        r = cells[height-1][0].getTextArea().getBottomRight(bounds);
        canvas.drawLine(l.x, l.y, r.x, r.y, style.getBackgroundPaint());

        if (dataProvider.timeFormat != null) {
            TextBlock block = new TextBlock();
            String now = dataProvider.dayNameFormat.format(dataProvider.now);
            block.addEntry(now, style.getTextPaint(ThemePaints.TextSize.ONETHIRD));
            block.addEntry(", ", style.getTextPaint(ThemePaints.TextSize.ONETHIRD));
        }
    }

    @Override
    public void onBoundsChanged(RectF bounds)
    {
        RectF tb = cells[0][0].getTextArea().toRect(bounds);
        this.style.layoutTextSizes(tb);
    }
}
