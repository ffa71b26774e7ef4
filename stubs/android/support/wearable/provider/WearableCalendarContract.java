// Stand-in for the Wear host's WearableCalendarContract: names the watch's calendar provider (the
// calendar store is the watch host's; a test or the launcher registers a provider there).
package android.support.wearable.provider;

import android.net.Uri;

public final class WearableCalendarContract {
    public static final String AUTHORITY = "com.google.android.wearable.provider.calendar";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private WearableCalendarContract() {
    }

    public static final class Instances {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(WearableCalendarContract.CONTENT_URI, "instances/where");

        private Instances() {
        }
    }
}
