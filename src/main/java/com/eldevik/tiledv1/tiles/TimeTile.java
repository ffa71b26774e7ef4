/*
 * Draws the current time in a tile, either as text built from hour, minute and optional seconds
 * entries or, for the analog type, as a dial circle with two hands. onBoundsChanged has to run
 * before drawContent: it fits the style's text sizes to sample digit strings and, for the analog
 * type, sets the radius and stroke widths the hands use. drawContent writes the current time into
 * the shared dataProvider calendar and date, then either fills a text block for timeText or draws
 * on the canvas directly. setAmbientMode switches the style to dark and, on low-bit screens, turns
 * anti-aliasing of the hands off.
 */
package com.eldevik.tiledv1.tiles;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.TextLines;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileBounds;

import java.util.Calendar;

public class TimeTile extends Tile {
    private final GravityTextRenderer timeText = new GravityTextRenderer(
            new TileBounds(0, 0, 100, 100),
            34);
    /**
     * Created only for the analog type and null otherwise; setAmbientMode checks for that before
     * touching them.
     */
    private Paint minuteHandPaint, hourHandPaint;
    /**
     * Dial radius in pixels, assigned by onBoundsChanged for the analog type and zero until then.
     */
    private float radius;

    public TimeTile(Tile2 config, ThemePaints style) {
        super(config, style);
        if (settings.type == Tile2.TileType.TIME_ANALOG) {
            minuteHandPaint = new Paint();
            minuteHandPaint.setStyle(Paint.Style.STROKE);
            minuteHandPaint.setStrokeCap(Paint.Cap.ROUND);
            minuteHandPaint.setAntiAlias(true);
            if (style != null)
                minuteHandPaint.setColor(style.getBackgroundPaint().getColor());

            // The hour paint starts as a copy of the minute paint's style, cap, anti-aliasing and
            // color.
            hourHandPaint = new Paint(minuteHandPaint);
        }
    }

    private void drawHand(Canvas canvas, RectF bounds, double angle, Paint paint, float length) {
        // Hand angles are clockwise from 12 o'clock; subtracting π/2 moves canvas angle 0
        // (pointing right) to the top, and since canvas y grows downward, increasing angles turn
        // clockwise. Minute 15 gives π/2, shifted to 0, so the hand ends radius × length to the
        // right of center.
        angle = angle - Math.PI / 2.0;
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        float endX = (float) (centerX + Math.cos(angle) * radius * length);
        float endY = (float) (Math.sin(angle) * radius * length + centerY);
        canvas.drawLine(centerX, centerY, endX, endY, paint);
    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        super.updateBounds(bounds);
        // The same timestamp goes into the shared calendar and date, so every field read below
        // comes from one moment.
        long now = System.currentTimeMillis();
        dataProvider.calendar.setTimeInMillis(now);
        dataProvider.now.setTime(now);
        TextLines.TextBlock timeString = new TextLines.TextBlock();
        String minutes = WatchFaceState.twoDigits(dataProvider.calendar.get(Calendar.MINUTE));

        switch (settings.type) {
            case TIME:
                timeString.addInactiveEntry(dataProvider.getHourString(), style.getTextPaint(ThemePaints.TextSize.BIG));
                timeString.addInactiveEntry(minutes, style.getTextPaint(ThemePaints.TextSize.TWOTHIRDS));
                break;
            case TIME_COLON:
                timeString.addInactiveEntry(dataProvider.getHourString(), style.getTextPaint(ThemePaints.TextSize.BIG));
                timeString.addInactiveEntry(":", style.getTextPaint(ThemePaints.TextSize.BIG));
                timeString.addInactiveEntry(minutes, style.getTextPaint(ThemePaints.TextSize.BIG));
                break;
            case TIME_SECONDS:
                timeString.addInactiveEntry(dataProvider.getHourString(), style.getTextPaint(ThemePaints.TextSize.BIG));
                timeString.addInactiveEntry(minutes, style.getTextPaint(ThemePaints.TextSize.TWOTHIRDS));
                // In ambient mode the seconds entry is left out, but layout still reserves
                // room for it.
                if (!dataProvider.inAmbientMode)
                    timeString.addInactiveEntry(WatchFaceState.twoDigits(dataProvider.calendar.get(Calendar.SECOND)), style.getTextPaint(ThemePaints.TextSize.ONETHIRD));
                break;
            case TIME_ANALOG:
                // Colors are reread from the background paint on each draw so the hands follow
                // theme and dark-mode changes.
                minuteHandPaint.setColor(style.getBackgroundPaint().getColor());
                hourHandPaint.setColor(style.getBackgroundPaint().getColor());
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, minuteHandPaint);
                int minutesInt = dataProvider.calendar.get(Calendar.MINUTE);
                drawHand(canvas, bounds, minutesInt * 2.0 * Math.PI / 60.0, minuteHandPaint, 0.9f);
                int hour = dataProvider.calendar.get(Calendar.HOUR);
                if (hour > 11) hour -= 12;
                // Hour fraction of a full turn including minute progress: 3:30 gives 3/12 + 30/720
                // ≈ 0.292, about 105° from 12 o'clock.
                float d = hour / 12.0f + minutesInt / 12.0f / 60.0f;
                drawHand(canvas, bounds, d * 2.0 * Math.PI, hourHandPaint, 0.6f);
                break;
        }
        timeText.draw(canvas, timeString, bounds);
    }

    @Override
    public void setAmbientMode(boolean dark) {
        style.setDark(dark);
        if (minuteHandPaint != null && dataProvider.lowBitAmbient) {
            minuteHandPaint.setAntiAlias(!dark);
            hourHandPaint.setAntiAlias(!dark);
        }
    }

    @Override
    public void onBoundsChanged(RectF bounds) {
        TextLines.TextBlock textblock = new TextLines.TextBlock();

        switch (settings.type) {
            case TIME:
                textblock.addInactiveEntry("00", style.getTextPaint(ThemePaints.TextSize.BIG));
                textblock.addInactiveEntry("00", style.getTextPaint(ThemePaints.TextSize.TWOTHIRDS));
                break;
            case TIME_COLON:
                textblock.addInactiveEntry("00", style.getTextPaint(ThemePaints.TextSize.BIG));
                textblock.addInactiveEntry(":", style.getTextPaint(ThemePaints.TextSize.BIG));
                textblock.addInactiveEntry("00", style.getTextPaint(ThemePaints.TextSize.BIG));
                break;
            case TIME_SECONDS:
                textblock.addInactiveEntry("22", style.getTextPaint(ThemePaints.TextSize.BIG));
                textblock.addInactiveEntry("22 ", style.getTextPaint(ThemePaints.TextSize.TWOTHIRDS));
                textblock.addInactiveEntry("22", style.getTextPaint(ThemePaints.TextSize.ONETHIRD));
                break;
            case TIME_ANALOG:
                // A 200×160 bounds gives radius 160 / 2 × 0.95 = 76, an hour stroke of 7.6 and a
                // minute stroke of 3.8.
                radius = Math.min(bounds.width(), bounds.height()) / 2.0f * 0.95f;
                hourHandPaint = new Paint(minuteHandPaint);
                hourHandPaint.setStrokeWidth(radius * 0.1f);
                minuteHandPaint.setStrokeWidth(radius * 0.05f);
                break;
        }

        style.fitTextToRect(bounds, textblock);
    }
}
