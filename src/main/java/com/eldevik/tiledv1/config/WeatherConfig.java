/*
 * Connects the phone's weather screen to the watch's config DataMap under the provider key and the
 * temperature-format key. The constructor fills the provider spinner with sorted provider names.
 * update() copies a received config into the spinner, the key field and the switch, and sets the
 * loaded flag. collectConfig() reads those widgets back into a new DataMap, and sendConfig()
 * passes that map to the peer node. The sorted providers list links spinner positions to provider
 * names, and sendConfig() drops a config until a peer id is set.
 */
package com.eldevik.tiledv1.config;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.eldevik.tiledv1.AppEdition;
import com.eldevik.tiledv1.ConfigActivity;
import com.eldevik.tiledv1.R;
import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.c.WeatherProviderConfig;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The weather screen: the provider, its API key and the temperature format, sent to the watch as
 * "/weather/PROVIDER" and "/weather/TEMPFORMAT".
 */
public class WeatherConfig {
    private final ConfigActivity activity;
    private final GoogleApiClient apiClient;
    private String peerId;
    /**
     * Provider names in spinner order. update() turns a name from the watch back into a position
     * with indexOf, so this list must keep the order the adapter was given.
     */
    private final ArrayList<String> providers = new ArrayList<>();
    /** Whether update() has filled the fields from the watch's config. */
    private boolean loaded;

    public WeatherConfig(ConfigActivity activity, GoogleApiClient apiClient, String peerId) {
        this.activity = activity;
        this.apiClient = apiClient;
        this.peerId = peerId;
        boolean additional = WearConfig.appInfo.hasFeature(AppEdition.Feature.WEATHER_ADDITIONAL_PROVIDERS);
        // Without the feature, every provider whose DataMap status is "IS_DEBUG" is left out; with
        // the feature, all providers are listed.
        for (WeatherProviderConfig provider : WeatherProviderConfig.PROVIDERS.values())
            if (additional || !"IS_DEBUG".equals(provider.toDataMap().getString("status")))
                providers.add(provider.getName());
        // Sorted by name, so for names "B" and "A" the spinner shows "A" at position 0 and "B" at
        // position 1.
        Collections.sort(providers);
        providerSpinner().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, providers));
    }

    /**
     * These view getters look the view up in the activity on each call instead of holding it in a
     * field.
     */
    private Spinner providerSpinner() {
        return (Spinner) activity.findViewById(R.id.weather_provider);
    }

    private EditText keyField() {
        return (EditText) activity.findViewById(R.id.weather_api_key);
    }

    private Switch tempFormat() {
        return (Switch) activity.findViewById(R.id.weather_temp_format);
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void showPermissionRequest(boolean show) {
        activity.findViewById(R.id.location_permission).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onPermissionGranted() {
        showPermissionRequest(false);
    }

    public void update(DataMap config) {
        loaded = true;
        showPermissionRequest(false);
        if (config.containsKey(WearConfig.WEATHER_PROVIDER_PROVIDER)) {
            DataMap provider = config.getDataMap(WearConfig.WEATHER_PROVIDER_PROVIDER);
            // A name not in the list, such as a provider filtered out in the constructor, gives
            // -1, and the spinner keeps its current selection.
            int index = providers.indexOf(provider.getString("name"));
            if (index >= 0)
                providerSpinner().setSelection(index);
            // The key field is cleared when the provider map has no configured key.
            keyField().setText(provider.getString("configuredKey", ""));
        }
        // A config without the format key leaves the switch unchecked.
        tempFormat().setChecked(config.getBoolean(WearConfig.WEATHER_TEMPFORMAT, false));
    }

    /**
     * The selected provider and the temperature format; with withKey also the typed API key.
     */
    public DataMap collectConfig(boolean withKey) {
        DataMap config = new DataMap();
        Object selected = providerSpinner().getSelectedItem();
        if (selected != null) {
            // The provider map is rebuilt from the local registry entry, not taken from the
            // watch's config, so the typed key is the only value carried over from the screen.
            DataMap provider = WeatherProviderConfig.PROVIDERS.get(selected.toString()).toDataMap();
            String key = keyField().getText().toString().trim();
            // A key made only of spaces trims to empty and is not put into the map.
            if (withKey && !key.isEmpty())
                provider.putString("configuredKey", key);
            config.putDataMap(WearConfig.WEATHER_PROVIDER_PROVIDER, provider);
        }
        config.putBoolean(WearConfig.WEATHER_TEMPFORMAT, tempFormat().isChecked());
        return config;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void sendConfig(DataMap config) {
        // While the peer id is null the config is not sent.
        if (peerId != null)
            WearConfig.sendConfig(apiClient, peerId, config);
    }
}
