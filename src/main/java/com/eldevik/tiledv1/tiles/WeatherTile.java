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
    private ThemePaints textStyle;

    private final GravityTextRenderer temperatureText;
    private final GravityTextRenderer infoText;
    private final GravityTextRenderer statusText;

    public WeatherTile(Tile2 config, ThemePaints style) {
        super(config, style);
        // Tiles wider than 4 also show city, provider info and condition; narrower ones show only
        // the temperature.
        if (tile.width > 4)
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
    public void draw(Canvas canvas, RectF bounds) {
        super.layoutIfNeeded(bounds);

        ArrayList<String> additionalInfo = new ArrayList<>();
        if (WearConfig.appInfo.hasFeature(AppEdition.Feature.WEATHER_DETAIL_INFO)) {
            // The detail edition lists every pending flag as a letter. Otherwise only the first
            // set flag, in this order, is named.
            if (state.stepsPending) additionalInfo.add("v");
            if (state.calendarPending) additionalInfo.add("d");
            if (state.weatherPending) additionalInfo.add("u");
            if (state.batteryPending) additionalInfo.add("p");
        } else {
            if (state.stepsPending) additionalInfo.add("still valid");
            else if (state.calendarPending) additionalInfo.add("updated");
            else if (state.weatherPending) additionalInfo.add("updating");
            else if (state.batteryPending) additionalInfo.add("pending");
        }

        String additionalInfoString = "";
        // Example: [v, u] gives " | v,u"; an empty list leaves the string empty.
        for(int i = 0; i< additionalInfo.size(); i++)
            if (i==0) additionalInfoString = " | " + additionalInfo.get(i);
            else additionalInfoString += ","+additionalInfo.get(i);


        if (state.weatherData == null) {
            if (tile.width > 4) {
                if (state.weatherProvider == null)
                    statusText.draw(canvas, "weather service not configured", bounds, mainStyle.getTextPaint(ThemePaints.TextSize.ONETHIRD));
                else
                    statusText.draw(canvas, "weather service not available", bounds, mainStyle.getTextPaint(ThemePaints.TextSize.ONETHIRD));
            } else {
                // Narrow tiles with no data show only this marker and stop. Wide tiles go on and
                // draw "-" along with the info line.
                temperatureText.draw(canvas, "n", bounds, textStyle.getTextPaint(ThemePaints.TextSize.BIG));
            }
            if (tile.width <= 4) return;
        }

        String age = "";
        String temp = "-";
        String city = "";
        if (WearConfig.appInfo.hasFeature(AppEdition.Feature.WEATHER_DETAIL_INFO)) {
            age = "n";
            if (state.weatherData != null)
                if (state.weatherData.containsKey("updated"))
                    age = Integer.toString(Math.round((System.currentTimeMillis() - state.weatherData.getLong("updated")) / 1000 / 60.0f)) + "m";
        }


        if (state.weatherData != null)
            if (state.weatherData.containsKey("temperature")) {
                float t = (float) state.weatherData.get("temperature");
                if (state.useFahrenheit) {
                    // Celsius to Fahrenheit: 20 becomes 68.
                    t = t * 1.8f + 32;
                }
                temp = String.format(Locale.getDefault(), "%d", Math.round(t)) + "°";
            }

        temperatureText.draw(canvas, temp, bounds, textStyle.getTextPaint(ThemePaints.TextSize.BIG));

        if (tile.width > 4) {
            if (state.weatherData != null)
                if (state.weatherData.containsKey("city"))
                    city = (String) state.weatherData.get("city");
            if (WearConfig.appInfo.hasFeature(AppEdition.Feature.WEATHER_DETAIL_INFO)) {
                // Each prefix goes in front, so the final order is "N tries | age | provider |
                // city".
                if (state.weatherProvider == null) city = "- | " + city;
                else {
                    String providerName = state.weatherProvider.getName();
                    // Providers missing from PROVIDERS add no abbreviation.
                    WeatherProviderConfig p = WeatherProviderConfig.PROVIDERS.get(providerName);
                    if (p != null) {
                        city = p.getAbbreviation() + " | " + city;
                    }
                }
                if (!age.equals("")) city = age + " | " + city;
                if (state.weatherData != null)
                    if (state.weatherData.containsKey("updateCount"))
                        city = state.weatherData.getInt("updateCount") + " tries | " + city;
            }

            infoText.draw(canvas, city + additionalInfoString, bounds, mainStyle.getTextPaint(ThemePaints.TextSize.ONETHIRD));


            // condition wins over errormessage, and a null message is replaced by a placeholder.
            if (state.weatherData != null)
                if (state.weatherData.containsKey("condition")) {
                    statusText.draw(canvas, state.weatherData.getString("condition"), bounds, mainStyle.getTextPaint(ThemePaints.TextSize.HALF));
                } else if (state.weatherData != null)
                    if (state.weatherData.containsKey("errormessage")) {
                        String msg = state.weatherData.getString("errormessage");
                        if (msg == null) msg = "no error message";
                        statusText.draw(canvas, msg, bounds, mainStyle.getTextPaint(ThemePaints.TextSize.ONETHIRD));
                    }
        }
    }

    @Override
    public void layout(RectF bounds) {
        // The temperature style is rebuilt from mainStyle and fitted to three digits, so "-" and
        // three-digit readings share one size.
        textStyle = new ThemePaints(mainStyle);
        textStyle.fitTextToRect(bounds, new TextLines.TextBlock("999", textStyle.getTextPaint(ThemePaints.TextSize.BIG)));
    }
}
