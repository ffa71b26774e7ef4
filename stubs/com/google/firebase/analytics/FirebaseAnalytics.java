// Plain stand-in for Firebase Analytics (an analytics service): events are kept in memory.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
        public static final String APP_OPEN = "app_open";
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    public final List<String> events = new ArrayList<>();
    public boolean collectionEnabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Recorded even with collection disabled, when Firebase collects nothing.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        events.add("screen:" + screenName);
    }

    /**
     * Keeps only the name and drops params; Firebase sends the parameters too.
     */
    public void logEvent(String name, Bundle params) {
        if (collectionEnabled)
            events.add(name);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        events.add(name + "=" + value);
    }
}
