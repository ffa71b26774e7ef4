/*
 * Renders one calendar event as a detailed tile. It shows a header with the start time, plus the
 * end time in 24-hour mode, and a time icon, then a date line, the title and a divider in the
 * event's color. An optional location row with a place icon and an optional flowing description
 * follow. setMarker stores the CalendarEvent and builds the whole layout, choosing narrower boxes
 * and no time icon when dataProvider is in round mode, and setDataProvider reruns it so that
 * choice follows the provider. drawContent assumes setMarker has already run.
 */
package com.eldevik.tiledv1.tiles;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.VectorDrawable;

import com.eldevik.resources.Resources2;
import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.data.CalendarEvent;
import com.eldevik.tiledv1.paint.FlowTextRenderer;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.paint.ThemePaints.TextSize;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tile.TileMarker;
import com.eldevik.tiledv1.tile.Tile2;

import java.util.ArrayList;

/**
 * Show EV info with icons and detailed info
 */

public class DetailedEventComplication extends Tile {
    /**
     * Divider strips in tile percentages, drawn in the event's color before any text.
     */
    private final ArrayList<TileBounds> dividers = new ArrayList<>();
    private VectorDrawable placeIcon;
    private TileBounds timeIconBounds;
    private TileBounds placeIconBounds;
    private CalendarEvent data;
    private VectorDrawable timeIcon;
    private Paint dividerPaint;
    private GravityTextRenderer headerText;
    private GravityTextRenderer dateText;
    private GravityTextRenderer placeText;
    private GravityTextRenderer bodyText;
    private FlowTextRenderer extraText;

    public DetailedEventComplication(Resources lresources, Tile2 settings, ThemePaints style) {
        super(lresources, settings, style);
    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        // Bounds are compared by reference, so a new RectF with equal values still triggers a
        // fresh layout.
        if (this.bounds == null || (this.bounds != bounds)) {
            this.bounds = bounds;
            // Text sizes are derived from the title area and then used for every line through the
            // BIG paint.
            style.layoutTextSizes(bodyText.getTextArea().toRect(bounds));
            if (timeIcon != null)
                timeIcon.setBounds(WatchFaceState.squareRect(timeIconBounds.toRect(bounds)));
            if (placeText != null)
                placeIcon.setBounds(WatchFaceState.squareRect(placeIconBounds.toRect(bounds)));
        }

        for (TileBounds d : dividers) {
            canvas.drawRect(d.toRect(bounds), dividerPaint);
        }

        // All-day events draw neither the time header nor the time icon.
        if (!data.allDay) {
            String timeString = data.getFormattedStart();
            // In 24-hour mode the end time is appended after a hyphen; otherwise only the start
            // time is shown.
            if (dataProvider.is24Hour)
                timeString += "-" + data.getFormattedEnd();
            headerText.draw(canvas, timeString, bounds, style.getTextPaint(TextSize.BIG));
            if (timeIcon != null) {
                timeIcon.draw(canvas);
            }
        }

        dateText.draw(canvas, data.formatStart(dataProvider), bounds, style.getTextPaint(TextSize.BIG));
        bodyText.draw(canvas, data.title, bounds, style.getTextPaint(TextSize.BIG));
        // Renderers for the description and the place exist only when setMarker found non-empty
        // text for them.
        if (extraText != null) {
            extraText.draw(canvas, data.description, bounds, style.getTextPaint(TextSize.BIG));
        }
        if (placeText != null) {
            placeText.draw(canvas, data.location, bounds, style.getTextPaint(TextSize.BIG));
            placeIcon.draw(canvas);
        }
    }

    @Override
    public void setMarker(TileMarker marker) {
        data = (CalendarEvent)marker;

        dividerPaint = new Paint();
        dividerPaint.setColor(data.color);

        // In round mode the date and header boxes span 20-80 percent across and no time icon is
        // kept. Otherwise they span the full width, with the header stopping at 90 to leave room
        // for the time icon at 91.
        if (dataProvider != null && dataProvider.roundMode) {
            dateText = new GravityTextRenderer(new TileBounds(20, 2, 60, 10), 1);
            headerText = new GravityTextRenderer(new TileBounds(20, 2, 60, 10), 4);
            timeIconBounds = null;
            timeIcon = null;
        } else {
            dateText = new GravityTextRenderer(new TileBounds(0, 2, 100, 10), 1);
            headerText = new GravityTextRenderer(new TileBounds(0, 2, 90, 10), 4);
            timeIconBounds = new TileBounds(91, 3, 8, 8);
            timeIcon = (VectorDrawable) resources.getDrawable(Resources2.Drawables.ic_time, null);
        }

        if (dataProvider != null && dataProvider.roundMode)
            bodyText = new GravityTextRenderer(new TileBounds(8, 14, 84, 10), 2);
        else
            bodyText = new GravityTextRenderer(new TileBounds(0, 14, 100, 10), 2);
        // The divider lies 27-29 percent down, between the title row (14-24) and the optional
        // location row.
        dividers.add(new TileBounds(0, 27, 100, 2));
        // divY is where the description starts: 30 with no location, or 42 when the place row
        // occupies 30-40.
        int divY = 30;
        if (data.location != null && !data.location.isEmpty()) {
            placeIcon = (VectorDrawable) resources.getDrawable(Resources2.Drawables.ic_place, null);
            placeIconBounds = new TileBounds(1, 31, 8, 8);
            placeText = new GravityTextRenderer(new TileBounds(10, 30, 90, 10), 1);
            divY = 42;
        }
        if (data.description != null && !data.description.isEmpty()) {
            // The description box is 31 percent high, for example 42-73 when a location is shown.
            extraText = new FlowTextRenderer(new TileBounds(0, divY, 100, 31));
        }
    }

    @Override
    public void setDataProvider(WatchFaceState dp) {
        // setMarker runs again with the stored event so the layout is rebuilt for the new
        // provider's round mode.
        dataProvider = dp;
        setMarker(data);
    }
}
