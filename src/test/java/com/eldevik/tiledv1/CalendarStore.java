/*
 * Serves calendar rows to tests: every query returns all rows added through the static helpers,
 * projected onto the columns the caller asks for. Because rows is static, it keeps its contents
 * across tests in the same JVM until a test clears it.
 */
package com.eldevik.tiledv1;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test helper: a calendar store (the watch host's or the phone's), answering with the rows a test adds. */
public class CalendarStore extends ContentProvider {
    /**
     * Shared by every instance and every test, so callers clear it before adding their own rows.
     */
    public static final List<Map<String, Object>> rows = new ArrayList<>();

    /** An event instance with the columns CalendarLoader asks for. */
    public static void add(String title, long begin, int calendarId, String calendar, String description) {
        Map<String, Object> row = new HashMap<>();
        row.put("title", title);
        row.put("begin", begin);
        row.put("calendar_id", calendarId);
        row.put("calendar_displayName", calendar);
        row.put("description", description);
        row.put("calendar_color", 0xFF3366CC);
        // Every event lasts one hour: its end is 3600000 ms after its begin.
        row.put("end", begin + 3600000);
        row.put("eventLocation", "");
        row.put("allDay", 0);
        rows.add(row);
    }

    /** A calendar of the phone. */
    public static void addCalendar(String name) {
        Map<String, Object> row = new HashMap<>();
        row.put("calendar_displayName", name);
        // Only the display name is set, so every other column of this row reads as null.
        rows.add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The Uri, selection, arguments and sort order are ignored, and each stored row becomes
        // one cursor row in insertion order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are ignored: insert stores nothing, and delete and update report zero changed rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
