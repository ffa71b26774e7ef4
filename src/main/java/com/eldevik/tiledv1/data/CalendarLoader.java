/*
 * Queries the watch's calendar event instances for the next 24 hours on a background AsyncTask and
 * hands the resulting set to an EventsListener. load cancels any running task before starting a
 * new one, so only the latest query's results are delivered. The task holds a partial wake lock
 * while querying and releases it either when the results are delivered or when the task is
 * cancelled.
 */
package com.eldevik.tiledv1.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.eldevik.tiledv1.WatchFaceState;

import java.util.HashSet;
import java.util.Set;

public class CalendarLoader {
    private final WatchFaceState settings;
    private final Context context;
    private AsyncTask<Void, Void, Set<CalendarEvent>> loadTask;
    private final EventsListener listener;
    private final Uri uri;

    public CalendarLoader(Context applicationContext, EventsListener listener,
                          WatchFaceState state) {
        this.listener = listener;
        this.context = applicationContext;
        this.uri = android.support.wearable.provider.WearableCalendarContract.Instances.CONTENT_URI;
        this.settings = state;
    }

    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    public void load() {
        cancelLoad();
        loadTask = new CalendarQueryTask();
        loadTask.execute(new Void[0]);
    }

    private class CalendarQueryTask extends AsyncTask {
        private PowerManager.WakeLock wakeLock;
        /**
         * The order of these columns fixes the cursor indices that CalendarEvent's cursor
         * constructor reads.
         */
        private final String[] projection = {"title", "begin", "calendar_id", "calendar_displayName",
                "description", "calendar_color", "end", "eventLocation", "allDay"};

        private void releaseWakeLock() {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }

        // Loads the event instances of the next 24 hours, holding a wake lock until delivery
        protected Set<CalendarEvent> queryEvents(Void... params) {
            Cursor cursor = null;
            wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CalendarWatchFaceWakeLock");
            wakeLock.acquire();
            long timeNow = System.currentTimeMillis();
            Uri.Builder builder = uri.buildUpon();
            // Instances URIs take the range as two path segments, begin then end, in epoch
            // milliseconds; the end is now plus 86,400,000 ms.
            ContentUris.appendId(builder, timeNow);
            ContentUris.appendId(builder, timeNow + 24 * 60 * 60 * 1000);
            Set<CalendarEvent> calendarEvents = new HashSet();
            try {
                cursor = context.getContentResolver().query(builder.build(), projection, null, null, null);
                while ((cursor != null) && cursor.moveToNext()) {
                    String calendarName = cursor.getString(3);
                    boolean excluded = false;
                    // Events of calendars whose display name is in excludedCalendars are still
                    // kept, only flagged as disabled.
                    if (settings.excludedCalendars.contains(calendarName)) {
                        excluded = true;
                    }
                    calendarEvents.add(new CalendarEvent(cursor, excluded, settings));
                }
                if (cursor == null) {
                    return calendarEvents;
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                return calendarEvents;
            }
            cursor.close();
            return calendarEvents;
        }

        protected void deliverEvents(Set<CalendarEvent> calendarEvents) {
            // Runs on the main thread after doInBackground; the lock is released before the
            // listener gets the set.
            releaseWakeLock();
            listener.onEventsLoaded(calendarEvents);
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return queryEvents((Void[]) objArr);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the wake lock has to be released here
            // instead.
            releaseWakeLock();
        }

        @Override
        protected void onPostExecute(Object obj) {
            deliverEvents((Set) obj);
        }
    }
}
