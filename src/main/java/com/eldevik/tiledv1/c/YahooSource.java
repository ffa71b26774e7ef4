package com.eldevik.tiledv1.c;

/**
 * Backend registered under "Yahoo!", the only provider marked IS_RELEASE and without a default
 * key.
 */
public class YahooSource extends WeatherSource {
}
