/*
 * Builds the WeatherUnderground conditions request for a location fix and reads temperature,
 * condition and humidity out of its JSON answer.
 */
package com.eldevik.tiledv1.c;

import android.location.Location;
import android.net.Uri;

import com.eldevik.tiledv1.data.SerializableMarker;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Backend registered under "WeatherUnderground": current conditions at the location.
 */
public class WeatherUndergroundSource extends WeatherSource {
    @Override
    public URL buildUrl(Location location, String city) {
        if (location == null || key == null)
            return null;
        try {
            // Key and coordinates go into the path, not the query: latitude 59.9 and longitude
            // 10.7 give api/<key>/conditions/q/59.9,10.7.json, added as given by
            // appendEncodedPath.
            return new URL(Uri.parse(baseUrl("https://api.wunderground.com")).buildUpon()
                    .appendEncodedPath("api/" + key + "/conditions/q/"
                            + location.getLatitude() + "," + location.getLongitude() + ".json").build().toString());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public SerializableMarker parse(String body) throws Exception {
        JSONObject observation = new JSONObject(body).getJSONObject("current_observation");
        // A relative_humidity of "65%" becomes the third value "65% humidity".
        return new SerializableMarker((float) observation.getDouble("temp_c"),
                observation.getString("weather"), observation.getString("relative_humidity") + " humidity");
    }
}
