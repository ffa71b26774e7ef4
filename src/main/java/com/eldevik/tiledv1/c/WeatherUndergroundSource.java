package com.eldevik.tiledv1.c;

/**
 * Backend registered under the key "WeatherUnderground" in WeatherProviderConfig.PROVIDERS.
 */
public class WeatherUndergroundSource extends WeatherSource {
}
