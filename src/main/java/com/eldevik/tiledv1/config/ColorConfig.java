/*
 * Shows one selectable row per colour scheme and keeps the chosen scheme and the custom palette in
 * step with the watch. The constructor builds the rows, update applies a config from the watch,
 * and clicks and pickedColor send changes through send; all three paths end in setColorScheme,
 * which moves the highlight. One ColorScheme object holds the custom palette for the Custom row
 * and for every outgoing message.
 */
package com.eldevik.tiledv1.config;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.eldevik.tiledv1.AppEdition;
import com.eldevik.tiledv1.ConfigActivity;
import com.eldevik.tiledv1.R;
import com.eldevik.tiledv1.WearConfig;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The colours screen: one ColorSchemeView per colour scheme. A tap picks the scheme; on "Custom" a
 * swatch opens the colour picker, whose colour comes back through pickedColor.
 */
public class ColorConfig {
    /**
     * Keys of the config DataMap: the chosen scheme's name, and the custom palette as a list of
     * colour ints.
     */
    private static final String COLOR_SCHEME = "/screen/COLOR_SCHEME";
    private static final String COLOR_SCHEME_CUSTOM = "/screen/COLOR_SCHEME_CUSTOM";

    private final ConfigActivity activity;
    private final GoogleApiClient apiClient;
    private String peerId;
    /**
     * Keyed by scheme name, which setColorScheme compares against and which show and
     * showCustomColors use to find the Custom row.
     */
    private final Map<String, ColorSchemeView> rows = new HashMap<>();
    private final WearConfig.ColorScheme custom;

    public ColorConfig(ConfigActivity activity, GoogleApiClient apiClient, String peerId) {
        this.activity = activity;
        this.apiClient = apiClient;
        this.peerId = peerId;
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.config_colors);
        WearConfig.ColorScheme customScheme = null;
        // custom is final and can be assigned only once, so the Custom scheme is held in a local
        // during the loop and stored after it; click handlers read custom only when clicked, after
        // the constructor has finished.
        for (final WearConfig.ColorScheme scheme : WearConfig.colorSchemes) {
            ColorSchemeView row = new ColorSchemeView(activity);
            row.setPadding(16, 8, 16, 8);
            if (scheme.name().equals("Custom"))
                customScheme = scheme;
            row.setData(scheme);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataMap config = new DataMap();
                    config.putString(COLOR_SCHEME, scheme.name());
                    // Choosing Custom also sends its current colours.
                    if (scheme.name().equals("Custom"))
                        config.putIntegerArrayList(COLOR_SCHEME_CUSTOM, custom.colors);
                    send(config);
                    setColorScheme(scheme.name());
                }
            });
            rows.put(scheme.name(), row);
            container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        custom = customScheme;
    }

    /** On showing the screen: the Custom row follows the edition's CUSTOM_COLOR as it stands now. */
    public void show() {
        if (WearConfig.appInfo.hasFeature(AppEdition.Feature.CUSTOM_COLOR))
            rows.get("Custom").enable();
        else
            rows.get("Custom").disable();
        showCustomColors();
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    /** Marks the scheme as chosen; "" marks none. */
    public void setColorScheme(String name) {
        // Every row is repainted, so at most one row is highlighted, and a name that matches no
        // row clears them all.
        for (Map.Entry<String, ColorSchemeView> row : rows.entrySet())
            row.getValue().setBackgroundColor(row.getKey().equals(name) ? 0x3300695C : Color.TRANSPARENT);
    }

    public void update(DataMap config) {
        if (config.containsKey(COLOR_SCHEME_CUSTOM)) {
            ArrayList<Integer> colors = config.getIntegerArrayList(COLOR_SCHEME_CUSTOM);
            // Copies only up to the shorter list: with a 3-colour palette and 2 incoming colours,
            // indexes 0 and 1 change and index 2 keeps its value. The list object itself is kept.
            for (int i = 0; i < custom.colors.size() && i < colors.size(); i++)
                custom.colors.set(i, colors.get(i));
            showCustomColors();
        }
        // Without the key, "" clears every highlight.
        setColorScheme(config.getString(COLOR_SCHEME, ""));
    }

    /**
     * index is the palette index (0 primary, 1 main, 2 alternative) that the picker was opened for.
     */
    public void pickedColor(int index, int color) {
        custom.colors.set(index, color);
        showCustomColors();
        DataMap config = new DataMap();
        config.putString(COLOR_SCHEME, "Custom");
        config.putIntegerArrayList(COLOR_SCHEME_CUSTOM, custom.colors);
        send(config);
        setColorScheme("Custom");
    }

    private void showCustomColors() {
        ColorSchemeView row = rows.get("Custom");
        // invalidate forces a redraw, since the colours may have changed inside the same object.
        row.setData(custom);
        row.invalidate();
    }

    private void send(DataMap config) {
        if (peerId != null)
            WearConfig.sendConfig(apiClient, peerId, config);
        // Counted even when no peer is set and nothing is sent.
        activity.questionnaire.markColorChanged();
    }
}
