package com.eldevik.tiledv1.c;

import android.location.Location;

import com.eldevik.tiledv1.data.SerializableMarker;

import java.net.URL;

/**
 * Common base for the weather backends that WeatherProviderConfig refers to: each one builds its
 * provider's request and parses its answer. The provider's address can be replaced with the system
 * property "weather.base.url" (runs and tests point it at a local server).
 */
public abstract class WeatherSource {
    protected String key;

    public void setKey(String key) {
        this.key = key;
    }

    /** The reverse-geocoded city ("locality,countryCode") is needed. */
    public boolean needsAddress() {
        return false;
    }

    /** A location fix is needed. */
    public boolean needsLocation() {
        return true;
    }

    /** The request URL, or null when it can't be built. */
    public abstract URL buildUrl(Location location, String city);

    /** The weather in the answer; throws when the answer holds none. */
    public abstract SerializableMarker parse(String body) throws Exception;

    protected static String baseUrl(String providerBase) {
        return System.getProperty("weather.base.url", providerBase);
    }
}
