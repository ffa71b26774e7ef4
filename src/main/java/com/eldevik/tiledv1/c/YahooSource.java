/*
 * Asks the YQL service for the current condition of a city name instead of a location fix, and
 * returns temperature and condition text.
 */
package com.eldevik.tiledv1.c;

import android.location.Location;
import android.net.Uri;

import com.eldevik.tiledv1.data.SerializableMarker;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Backend registered under "Yahoo!", the only provider marked IS_RELEASE and without a default
 * key. It asks for the weather of the city in degrees Celsius.
 */
public class YahooSource extends WeatherSource {
    /**
     * Callers must supply the reverse-geocoded city and need no fix; buildUrl reads only the city,
     * not the location or the key.
     */
    @Override
    public boolean needsAddress() {
        return true;
    }

    @Override
    public boolean needsLocation() {
        return false;
    }

    @Override
    public URL buildUrl(Location location, String city) {
        if (city == null)
            return null;
        // The inner select turns the city text into a place id and u='c' requests Celsius; the Uri
        // builder percent-encodes the whole query as the q parameter.
        String query = "select item.condition, location from weather.forecast where woeid in "
                + "(select woeid from geo.places(1) where text=\"" + city + "\") and u='c'";
        try {
            return new URL(Uri.parse(baseUrl("https://query.yahooapis.com")).buildUpon()
                    .appendEncodedPath("v1/public/yql")
                    .appendQueryParameter("q", query)
                    .appendQueryParameter("format", "json").build().toString());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public SerializableMarker parse(String body) throws Exception {
        JSONObject channel = new JSONObject(body).getJSONObject("query").getJSONObject("results").getJSONObject("channel");
        JSONObject condition = channel.getJSONObject("item").getJSONObject("condition");
        String text = condition.getString("text");
        // The condition text fills both string values, as this answer has no separate description.
        return new SerializableMarker((float) condition.getDouble("temp"), text, text);
    }
}
