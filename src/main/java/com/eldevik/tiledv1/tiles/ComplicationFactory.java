/*
 * Maps a Tile2 settings object to the tile class that renders its type. Each tile receives a new
 * Tile2 built from the passed settings. Several types share one class, such as the four time
 * variants. The four-argument overload passes a null WatchFaceState, which only the CALENDAR case
 * uses. A type with no case here leaves the result null.
 */
package com.eldevik.tiledv1.tiles;

import android.content.Context;
import android.content.res.Resources;

import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.Tile;

/**
 * Factory to access complications
 */

public class ComplicationFactory {

    /**
     * Overload for callers without a WatchFaceState; CalendarTile then receives null.
     */
    public static Tile create(Context context, Resources resources, Tile2 settings, ThemePaints paint) {
        return create(context, resources, settings, paint, null);
    }
    public static Tile create(Context context, Resources resources, Tile2 settings, ThemePaints paint, WatchFaceState dp) {
        Tile t = null;
        // The switch and every tile use this new Tile2, not the caller's settings object.
        Tile2 s2 = new Tile2(settings);

        switch (s2.type) {
            case TIME:
            case TIME_COLON:
            case TIME_SECONDS:
            case TIME_ANALOG:
                t = new TimeTile(s2, paint);
                break;
            case DAY:
            case DATE:
            case DATE_ND:
                t = new DateTile(s2, paint);
                break;
            case BATTERY:
                t = new BatteryTile(s2, paint);
                break;
            // BATTERY_BOTH and BATTERY_ICON build the same class, with and without the phone row.
            case BATTERY_BOTH:
                t = new BatteryComplication(resources, s2, paint, true);
                break;
            case BATTERY_ICON:
                t = new BatteryComplication(resources, s2, paint);
                break;
            case WEEK:
                t = new WeekComplication(s2, paint);
                break;
            case STEPS:
                t = new StepsComplication(s2, paint);
                break;
            case WEATHER:
                t = new WeatherTile(s2, paint);
                break;
            case NEXT_APMNT_DUR:
            case NEXT_APMNT_TIM:
                t = new EventsTile(s2, paint);
                break;
            // Only COMPLICATION and SHORTCUT receive the Context, while the icon-based tiles also
            // receive Resources.
            case COMPLICATION:
                t = new ComplicationTile(context, resources, s2, paint);
                break;
            case DETAILED_TIME:
                t = new DetailedTimeComplication(s2, paint);
                break;
            case CALENDAR:
                t = new CalendarTile(s2, paint, dp);

                break;
            case DETAILED_EVENT:
                t = new DetailedEventComplication(resources, s2, paint);
                break;
            case SHORTCUT:
                t = new ShortcutComplication(context, resources, s2, paint);
                break;
        }

        // A Tile is returned as a Tile.
        return t;
    }
}
