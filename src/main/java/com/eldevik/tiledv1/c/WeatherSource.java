package com.eldevik.tiledv1.c;

/**
 * Common base for the weather backends that WeatherProviderConfig refers to; it declares no
 * members.
 */
public abstract class WeatherSource {
}
