package com.eldevik.tiledv1;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the watch host's calendar store, answering with the rows a test adds. */
public class CalendarStore extends ContentProvider {
    public static final List<Object[]> rows = new ArrayList<>();

    /** An instance of the projection CalendarLoader asks for. */
    public static void add(String title, long begin, int calendarId, String calendar, String description) {
        rows.add(new Object[]{title, begin, calendarId, calendar, description, 0xFF3366CC, begin + 3600000, "", 0});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows)
            cursor.addRow(row);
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
