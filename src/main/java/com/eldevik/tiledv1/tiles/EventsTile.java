/*
 * Shows the next calendar event as two lines. Without calendar permission it draws two fixed
 * labels instead; with permission it draws through TwoLineComplication only once
 * dataProvider.numMeetings is set. getSecondaryLines takes the first enabled, visible, non-stale
 * event as the main line and counts later ones as "N other", and getPrimaryLines supplies fixed
 * sample strings.
 */
package com.eldevik.tiledv1.tiles;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.eldevik.tiledv1.AppEdition;
import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.data.CalendarEvent;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileBounds;

public class EventsTile extends TwoLineComplication {

    private final GravityTextRenderer touchLabel;
    private final GravityTextRenderer eventsLabel;
    public EventsTile(Tile2 component, ThemePaints style) {
        super(component, style);
        // Both labels sit at the bottom and overlap by padding: with textHeight 20 and padding 5,
        // touchLabel spans 55 to 80 and eventsLabel 75 to 100.
        float y = 100-textHeight*2-padding;
        touchLabel = new GravityTextRenderer(new TileBounds(0,y,100,textHeight+padding), 66);
        y = 100-textHeight-padding;
        eventsLabel = new GravityTextRenderer(new TileBounds(0,y,100,textHeight+padding), 18);

    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        super.updateBounds(bounds);
        if(!dataProvider.calendarPermissionApproved)
        {
            touchLabel.draw(canvas, "touch to", bounds, sizer.getTextPaint(ThemePaints.TextSize.BIG));
            eventsLabel.draw(canvas, "show events", bounds, sizer.getTextPaint(ThemePaints.TextSize.BIG));
            if(WearConfig.appInfo.hasFeature(AppEdition.Feature.DEBUG_TEXT_SIZES))
            {
                Paint paint = sizer.getTextPaint(ThemePaints.TextSize.BIG);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                RectF rect = touchLabel.getTextArea().toRect(bounds);
                // assume, the rect is a bit oversized, compare to how much the font goes down ...
                rect.top = rect.bottom-metrics.descent+metrics.ascent+1;
                canvas.drawRect(rect, debugPaint);

                rect = eventsLabel.getTextArea().toRect(bounds);
                // assume, the rect is a bit oversized, compare to how much the font goes down ...
                rect.bottom = rect.top+metrics.descent-metrics.ascent-1;
                canvas.drawRect(rect, debugBoundsPaint);
            }
        }
        else if(dataProvider.numMeetings!=null)
        {
            // Reached only with permission and numMeetings set, which also keeps getSecondaryLines
            // from returning null here.
            super.drawContent(canvas, bounds);
        }
    }

    @Override
    Lines getPrimaryLines()
    {
        String primary;
        String secondary;
        if(!dataProvider.calendarPermissionApproved)
        {
            primary = "show events ";
            secondary = "show events ";
        }
        else
        {

            secondary = "x   other";
            primary = "22:22 pm";
            if(dataProvider.is24Hour) {
                primary = "tmrrw";
            }
            // Wider tiles override the 24-hour choice with the full word.
            if(settings.width > 4)
            {
                primary = "tomorrow";
            }

        }
        String finalPrimary = primary;
        String finalSecondary = secondary;
        return new Lines(finalPrimary, finalSecondary);
    }

    @Override
    Lines getSecondaryLines()
    {
        String primary = null;
        String secondary = null;
        long now = System.currentTimeMillis();
        int extra = 0;
        dataProvider.now.setTime(now);
        // Without permission or with numMeetings null the method returns null.
        if(dataProvider.calendarPermissionApproved && dataProvider.numMeetings != null) {

            if(dataProvider.meetings!=null && dataProvider.meetings.length > 0) {
                for (CalendarEvent event : dataProvider.meetings) {
                    if (event.disabled || event.hidden)
                        continue;
                    if (event.isStale(dataProvider.now.getTime()))
                        continue;
                    long seconds = event.secondsUntil(dataProvider.now.getTime());
                    // Only the first usable event can set the main line; a timed event whose tile
                    // type is neither duration nor time leaves it null, so the next event gets the
                    // same chance, and an all-day event sets "tomorrow" or "tmrrw".
                    if (primary == null && !event.allDay) {
                        if (settings.type == Tile2.TileType.NEXT_APMNT_DUR) {
                            // Examples: 150 s rounds to "3m"; 1790 s floors to 5 five-minute
                            // steps, "25m"; 5400 s rounds 1.5 hours to "2h".
                            if (seconds < 60)
                                primary = "now";
                            else if (seconds < 60 * 10)
                                primary = Integer.toString(Math.round(seconds / 60.0f)) + "m";
                            else if (seconds < 60 * 60)
                                primary = Long.toString((seconds / 300) * 5) + "m";
                            else
                                primary = Integer.toString(Math.round(seconds / 3600.0f)) + "h";
                        } else if (settings.type == Tile2.TileType.NEXT_APMNT_TIM) {
                            primary = event.getFormattedStart();
                        }
                    } else if (primary == null) {
                        primary = settings.width > 4 ? "tomorrow" : "tmrrw";
                    } else {
                        // Every usable event after the one that set the main line is counted.
                        extra++;
                    }
                }
            }
            // Three extra events give "3 other"; none give an empty line.
            secondary = extra > 0 ? extra + " other" : "";
            if (primary == null) {
                primary = "";
            }
            String finalPrimary = primary;
            String finalSecondary = secondary;
            return new Lines(finalPrimary, finalSecondary);
        }
        return null;
    }
}
