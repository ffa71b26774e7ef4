/*
 * Represents one calendar event instance, built either from a row of CalendarLoader's query cursor
 * or as a sample event at a given hour. Fields are fixed at construction, with the calendar field
 * set to the start time. Events order by start time through compareTo, render their start and end
 * as clock text, and pack into nested DataMaps for the Wearable data layer.
 */
package com.eldevik.tiledv1.data;

import android.database.Cursor;

import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.tile.TileMarker;
import com.google.android.gms.wearable.DataMap;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CalendarEvent extends TileMarker implements Serializable, Comparable {
    private final Date startDate;
    public final String title;
    public final String description;

    private final Date endDate;
    public final int color;
    public final String location;
    public final boolean allDay;
    public final int calendarId;
    public final String calendarName;
    public final boolean hidden;
    public final boolean disabled;

    public final boolean is24Hour;
    private final Locale locale;
    public final Calendar calendar;

    /**
     * Column indices must match the projection order in CalendarLoader: 0 title, 1 begin, 2
     * calendar_id, 3 calendar_displayName, 4 description, 5 calendar_color, 6 end, 7
     * eventLocation, 8 allDay.
     */
    public CalendarEvent(Cursor cursor, boolean isDisabled, WatchFaceState settings) {
        this.title = cursor.getString(0);
        this.startDate = new Date(cursor.getLong(1));
        this.description = cursor.getString(4);
        this.color = cursor.getInt(5);
        this.endDate = new Date(cursor.getLong(6));
        this.location = cursor.getString(7);
        this.allDay = cursor.getInt(8) == 1;
        this.calendarId = cursor.getInt(2);
        this.calendarName = cursor.getString(3);
        // Events tagged "#nowatch" in their description are hidden
        this.hidden = this.description != null && this.description.contains("#nowatch");
        this.disabled = isDisabled;
        this.locale = Locale.getDefault();
        this.calendar = Calendar.getInstance();
        this.calendar.setTime(this.startDate);
        this.is24Hour = settings.is24Hour;
    }

    // Sample event starting at the given hour with a random minute, lasting one hour
    public CalendarEvent(int start, String title, WatchFaceState settings) {
        long now = System.currentTimeMillis();

        Random random = new Random();
        random.setSeed(now);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, start);
        startCalendar.set(Calendar.MINUTE, random.nextInt(60));
        // If that time today has already passed, move it a full day (86,400,000 ms) ahead so the
        // sample starts after now.
        if (startCalendar.getTimeInMillis() < now) {
            startCalendar.setTimeInMillis(startCalendar.getTimeInMillis()  + 1000 * 60 * 60 * 24);
        }
        this.startDate = startCalendar.getTime();

        // The end keeps the chosen minute and day; with start 23 the hour 24 rolls over to
        // midnight of the next day, since Calendar is lenient by default.
        startCalendar.set(Calendar.HOUR_OF_DAY, start + 1);
        this.endDate = startCalendar.getTime();

        this.title = title;
        this.description = "Description";
        this.color = -256;
        this.location = "Location";
        this.allDay = false;
        this.calendarId = 42;
        this.calendarName = "Calendar";
        this.hidden = this.description.contains("#nowatch");
        this.disabled = false;
        this.locale = Locale.GERMAN;
        this.calendar = Calendar.getInstance();
        this.calendar.setTime(this.startDate);
        this.is24Hour = settings.is24Hour;
    }

    /**
     * Each event sits under its index as a string key beside size; an empty array yields only size
     * 0.
     */
    public static DataMap toDataMapArray(CalendarEvent[] events) {
        DataMap dataMap = new DataMap();
        dataMap.putInt("size", events.length);
        for (int elementIndex = 0; elementIndex < events.length; elementIndex++) {
            dataMap.putDataMap(Integer.toString(elementIndex), events[elementIndex].toDataMap());
        }
        return dataMap;
    }

    private String formatTime(Date date) {
        SimpleDateFormat timeFormat;
        // For an event at 21:05, H:mm gives 21:05 and h:mm a gives 9:05 followed by the locale's
        // PM marker.
        if (this.is24Hour) {
            timeFormat = new SimpleDateFormat("H:mm", this.locale);
        } else {
            timeFormat = new SimpleDateFormat("h:mm a", this.locale);
        }
        return timeFormat.format(date);
    }

    /**
     * Locale and the calendar field are left out; start and end travel as epoch milliseconds.
     */
    private DataMap toDataMap() {
        DataMap dataMap = new DataMap();
        dataMap.putString("Title", this.title);
        dataMap.putLong("DtStart", this.startDate.getTime());
        dataMap.putBoolean("Hidden", this.hidden);
        dataMap.putBoolean("Disabled", this.disabled);
        dataMap.putString("Description", this.description);
        dataMap.putString("Location", this.location);
        dataMap.putInt("Color", this.color);
        dataMap.putLong("DtEnd", this.endDate.getTime());
        dataMap.putBoolean("AllDay", this.allDay);
        dataMap.putInt("CalendarId", this.calendarId);
        dataMap.putString("CalendarName", this.calendarName);
        dataMap.putBoolean("Is24Hour", this.is24Hour);
        return dataMap;
    }

    /**
     * Compares rather than subtracts, since casting a difference of two long times to int could
     * overflow and flip the sign.
     */
    public int compareByStart(CalendarEvent other) {
        long startTime = this.startDate.getTime();
        long otherStartTime = other.startDate.getTime();
        if (startTime < otherStartTime) {
            return -1;
        }
        return otherStartTime < startTime ? 1 : 0;
    }

    /**
     * Unlike getFormattedStart, this uses the settings passed in rather than the event's own
     * is24Hour and locale.
     */
    public String formatStart(WatchFaceState settings) {
        return settings.formatTime(startDate);
    }

    @Override
    public int compareTo(Object other) {
        return compareByStart((CalendarEvent) other);
    }

    public String getFormattedStart() {
        return formatTime(this.startDate);
    }

    public String getFormattedEnd() {
        return formatTime(this.endDate);
    }



    /**
     * Integer division truncates toward zero, so a start 90,500 ms after time gives 90.
     */
    public long secondsUntil(long time) {
        return (this.startDate.getTime() - time) / 1000;
    }

    @Override
    public String toString() {
        return getFormattedStart() + " - " + this.title + " " + (this.hidden ? "h" : "") + (this.disabled ? "d" : "");
    }

    // True once the event started at least three minutes before the given time
    public boolean isStale(long staleTime) {
        // A start 179,999 ms before staleTime gives -179 and is not stale; 180,000 ms before gives
        // -180 and is.
        return secondsUntil(staleTime) <= -180;
    }

}
