/*
 * Receives the set of calendar events when a load completes.
 */
package com.eldevik.tiledv1.data;

import java.util.Set;

public interface EventsListener {
    void onEventsLoaded(Set<CalendarEvent> calendarEvents);
}
