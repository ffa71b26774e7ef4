/*
 * Builds the OpenWeatherMap current-weather request from a location fix and the key given through
 * setKey, and turns the JSON answer into a SerializableMarker of temperature, condition and
 * description.
 */
package com.eldevik.tiledv1.c;

import android.location.Location;
import android.net.Uri;

import com.eldevik.tiledv1.data.SerializableMarker;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Backend registered under "OpenWeatherMap": current weather at the location, in metric units.
 */
public class OpenWeatherMapSource extends WeatherSource {
    @Override
    public URL buildUrl(Location location, String city) {
        // A null result tells the caller the request can't be built yet, so without a key no
        // OpenWeatherMap call is made.
        if (location == null || key == null)
            return null;
        try {
            // With no override the path and query come out as
            // data/2.5/weather?lat=59.9&lon=10.7&units=metric&appid=<key>, the values
            // percent-encoded by the Uri builder.
            return new URL(Uri.parse(baseUrl("https://api.openweathermap.org")).buildUpon()
                    .appendEncodedPath("data/2.5/weather")
                    .appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                    .appendQueryParameter("lon", String.valueOf(location.getLongitude()))
                    .appendQueryParameter("units", "metric")
                    .appendQueryParameter("appid", key).build().toString());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public SerializableMarker parse(String body) throws Exception {
        JSONObject answer = new JSONObject(body);
        // Only the first entry of the weather array is read; an empty array or a missing field
        // throws JSONException, which parse passes on.
        JSONObject weather = answer.getJSONArray("weather").getJSONObject(0);
        return new SerializableMarker((float) answer.getJSONObject("main").getDouble("temp"),
                weather.getString("main"), weather.getString("description"));
    }
}
