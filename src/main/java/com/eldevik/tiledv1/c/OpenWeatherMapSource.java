package com.eldevik.tiledv1.c;

/**
 * Backend registered under the key "OpenWeatherMap" in WeatherProviderConfig.PROVIDERS.
 */
public class OpenWeatherMapSource extends WeatherSource  {
}
