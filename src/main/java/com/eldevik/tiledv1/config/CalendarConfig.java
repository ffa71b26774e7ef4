/*
 * Builds a checkbox list of the phone's calendars and keeps a list of excluded calendar names in
 * step with the watch. update rebuilds the list from a received config, and each toggle edits the
 * shared excluded list and sends all of it to the peer. Calendars are matched by display name, so
 * two calendars with the same name share one entry.
 */
package com.eldevik.tiledv1.config;

import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.eldevik.tiledv1.ConfigActivity;
import com.eldevik.tiledv1.R;
import com.eldevik.tiledv1.WearConfig;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;

/**
 * The calendars screen: the phone's calendars, each checked while its events show on the watch.
 * Without calendar permission it shows the permission prompt instead.
 */
public class CalendarConfig {
    private final ConfigActivity activity;
    private final GoogleApiClient apiClient;
    /**
     * Not final because setPeerId replaces it; toggles read it at click time, so they go to the
     * current peer and are not sent while it is null.
     */
    private String peerId;
    private final ArrayList<String> excluded = new ArrayList<>();

    public CalendarConfig(ConfigActivity activity, GoogleApiClient apiClient, String peerId) {
        this.activity = activity;
        this.apiClient = apiClient;
        this.peerId = peerId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void showPermissionRequest(boolean show) {
        activity.findViewById(R.id.calendar_permission).setVisibility(show ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.calendar_list).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /** Lists the phone's calendars with the excluded state the config holds. */
    public void update(DataMap config) {
        showPermissionRequest(false);
        // Cleared first so that names excluded by an earlier config do not linger when the new
        // config lacks the key.
        excluded.clear();
        if (config.containsKey(WearConfig.CONFIG_KEY_CALENDARS_EXCLUDED))
            excluded.addAll(config.getStringArrayList(WearConfig.CONFIG_KEY_CALENDARS_EXCLUDED));
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.calendar_list);
        list.removeAllViews();
        Cursor cursor = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, null, null, null);
        // With no cursor the list stays empty after removeAllViews.
        if (cursor == null)
            return;
        try {
            while (cursor.moveToNext()) {
                final String name = cursor.getString(0);
                CheckBox box = new CheckBox(activity);
                box.setText(name);
                // The state is set before the listener is attached, so setting it sends nothing.
                box.setChecked(!excluded.contains(name));
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The contains check keeps each name in the list at most once when a box
                        // is unchecked.
                        if (isChecked)
                            excluded.remove(name);
                        else if (!excluded.contains(name))
                            excluded.add(name);
                        DataMap change = new DataMap();
                        // The change carries the full excluded list, not just this calendar.
                        change.putStringArrayList(WearConfig.CONFIG_KEY_CALENDARS_EXCLUDED, excluded);
                        if (peerId != null)
                            WearConfig.sendConfig(apiClient, peerId, change);
                    }
                });
                list.addView(box);
            }
        } finally {
            // Closed in finally so the cursor is released even if building a checkbox throws.
            cursor.close();
        }
    }
}
