/*
 * Draws a weather tile: a temperature reading and, on tiles wider than 4, also a status line
 * (condition, error message or service state) and an info line with city, provider, data age,
 * retry count and pending-update markers, all read from dataProvider.weatherData. onBoundsChanged
 * must run before drawContent, because the temperature paint comes from textStyle, which only it
 * creates. Narrow tiles without weather data show just "n".
 */
package com.eldevik.tiledv1.tiles;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.eldevik.tiledv1.AppEdition;
import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.c.WeatherProviderConfig;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.TextLines;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileBounds;

import java.util.ArrayList;
import java.util.Locale;

public class WeatherTile extends Tile {
    /**
     * Copy of style whose big text size is fitted to the tile bounds; null until onBoundsChanged
     * runs.
     */
    private ThemePaints textStyle;

    private final GravityTextRenderer temperatureText;
    private final GravityTextRenderer infoText;
    private final GravityTextRenderer statusText;

    public WeatherTile(Tile2 config, ThemePaints style) {
        super(config, style);
        // Tiles wider than 4 place the temperature with a different renderer setting than narrow
        // ones.
        if (settings.width > 4)
            temperatureText = new GravityTextRenderer(
                    new TileBounds(0, 0, 100, 100),
                    33);
        else
            temperatureText = new GravityTextRenderer(
                    new TileBounds(0, 0, 100, 100),
                    34);

        infoText = new GravityTextRenderer(
                new TileBounds(0, 0, 100, 100),
                20);

        statusText = new GravityTextRenderer(
                new TileBounds(0, 0, 100, 100),
                68);
    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        super.updateBounds(bounds);

        ArrayList<String> additionalInfo = new ArrayList<>();
        // With the detail feature every pending flag adds its own one-letter marker; without it
        // the first pending flag, in the order checked, gives the only word.
        if (WearConfig.appInfo.hasFeature(AppEdition.Feature.WEATHER_DETAIL_INFO)) {
            if (dataProvider.stepsPending) additionalInfo.add("v");
            if (dataProvider.calendarPending) additionalInfo.add("d");
            if (dataProvider.weatherPending) additionalInfo.add("u");
            if (dataProvider.batteryPending) additionalInfo.add("p");
        } else {
            if (dataProvider.stepsPending) additionalInfo.add("still valid");
            else if (dataProvider.calendarPending) additionalInfo.add("updated");
            else if (dataProvider.weatherPending) additionalInfo.add("updating");
            else if (dataProvider.batteryPending) additionalInfo.add("pending");
        }

        String additionalInfoString = "";
        // Markers are joined as " | " plus a comma-separated list, so [v, u] becomes " | v,u" and
        // an empty list leaves the suffix empty.
        for(int i = 0; i< additionalInfo.size(); i++)
            if (i==0) additionalInfoString = " | " + additionalInfo.get(i);
            else additionalInfoString += ","+additionalInfo.get(i);


        // Without data, wide tiles print the service state and carry on so the info line still
        // appears with "-" as temperature; narrow tiles show "n" and stop.
        if (dataProvider.weatherData == null) {
            if (settings.width > 4) {
                if (dataProvider.weatherProvider == null)
                    statusText.draw(canvas, "weather service not configured", bounds, style.getTextPaint(ThemePaints.TextSize.ONETHIRD));
                else
                    statusText.draw(canvas, "weather service not available", bounds, style.getTextPaint(ThemePaints.TextSize.ONETHIRD));
            } else {
                temperatureText.draw(canvas, "n", bounds, textStyle.getTextPaint(ThemePaints.TextSize.BIG));
            }
            if (settings.width <= 4) return;
        }

        String age = "";
        String temp = "-";
        String city = "";
        if (WearConfig.appInfo.hasFeature(AppEdition.Feature.WEATHER_DETAIL_INFO)) {
            age = "n";
            // Age in whole minutes: an update 150000 ms ago gives 150000 / 1000 = 150 s (integer
            // division), 150 / 60 = 2.5, rounded to "3m".
            if (dataProvider.weatherData != null)
                if (dataProvider.weatherData.containsKey("updated"))
                    age = Integer.toString(Math.round((System.currentTimeMillis() - dataProvider.weatherData.getLong("updated")) / 1000 / 60.0f)) + "m";
        }


        if (dataProvider.weatherData != null)
            if (dataProvider.weatherData.containsKey("temperature")) {
                // The stored value must be a Float for this cast; Fahrenheit uses °F = °C × 1.8 +
                // 32, so 20 becomes 68 and prints as "68°".
                float t = (float) dataProvider.weatherData.get("temperature");
                if (dataProvider.useFahrenheit) {
                    t = t * 1.8f + 32;
                }
                temp = String.format(Locale.getDefault(), "%d", Math.round(t)) + "°";
            }

        temperatureText.draw(canvas, temp, bounds, textStyle.getTextPaint(ThemePaints.TextSize.BIG));

        if (settings.width > 4) {
            if (dataProvider.weatherData != null)
                if (dataProvider.weatherData.containsKey("city"))
                    city = (String) dataProvider.weatherData.get("city");
            // Prefixes are added innermost first, so the line reads tries, age, provider
            // abbreviation, then city, e.g. "2 tries | 5m | abbr | city | v,u".
            if (WearConfig.appInfo.hasFeature(AppEdition.Feature.WEATHER_DETAIL_INFO)) {
                if (dataProvider.weatherProvider == null) city = "- | " + city;
                else {
                    String providerName = dataProvider.weatherProvider.getName();
                    // A provider name missing from PROVIDERS adds no abbreviation; a missing
                    // provider adds "-".
                    WeatherProviderConfig p = WeatherProviderConfig.PROVIDERS.get(providerName);
                    if (p != null) {
                        city = p.getAbbreviation() + " | " + city;
                    }
                }
                if (!age.equals("")) city = age + " | " + city;
                if (dataProvider.weatherData != null)
                    if (dataProvider.weatherData.containsKey("updateCount"))
                        city = dataProvider.weatherData.getInt("updateCount") + " tries | " + city;
            }

            infoText.draw(canvas, city + additionalInfoString, bounds, style.getTextPaint(ThemePaints.TextSize.ONETHIRD));


            // A condition takes precedence over an error message; a stored null message is shown
            // as "no error message".
            if (dataProvider.weatherData != null)
                if (dataProvider.weatherData.containsKey("condition")) {
                    statusText.draw(canvas, dataProvider.weatherData.getString("condition"), bounds, style.getTextPaint(ThemePaints.TextSize.HALF));
                } else if (dataProvider.weatherData != null)
                    if (dataProvider.weatherData.containsKey("errormessage")) {
                        String msg = dataProvider.weatherData.getString("errormessage");
                        if (msg == null) msg = "no error message";
                        statusText.draw(canvas, msg, bounds, style.getTextPaint(ThemePaints.TextSize.ONETHIRD));
                    }
        }
    }

    @Override
    public void onBoundsChanged(RectF bounds) {
        // The temperature style is rebuilt from style and fitted to three digits, so "-" and
        // three-digit readings share one size.
        textStyle = new ThemePaints(style);
        textStyle.fitTextToRect(bounds, new TextLines.TextBlock("999", textStyle.getTextPaint(ThemePaints.TextSize.BIG)));
    }
}
