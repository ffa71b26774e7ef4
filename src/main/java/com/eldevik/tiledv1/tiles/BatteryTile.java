/*
 * Produces the two text lines for a battery tile on top of TwoLineComplication. getPrimaryLines
 * returns fixed sample strings, while getSecondaryLines formats live values: the first line from
 * dataProvider.batteryInfo and the second from dataProvider.extraData, each falling back to "--"
 * when its source is null.
 */
package com.eldevik.tiledv1.tiles;

import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.Tile2;

public class BatteryTile extends TwoLineComplication {
    /**
     * Maps 0 and the BatteryManager status constants to readable names.
     */
    private static final Map<Integer, String> stateNames;

    static {
        stateNames = new HashMap<>();
        stateNames.put(0, "");
        stateNames.put(BatteryManager.BATTERY_STATUS_UNKNOWN, "unknown");
        stateNames.put(BatteryManager.BATTERY_STATUS_CHARGING, "charging");
        stateNames.put(BatteryManager.BATTERY_STATUS_DISCHARGING, "discharging");
        stateNames.put(BatteryManager.BATTERY_STATUS_NOT_CHARGING, "not charging");
        stateNames.put(BatteryManager.BATTERY_STATUS_FULL, "full");

    }

    public BatteryTile(Tile2 component, ThemePaints style) {
        super(component, style);
    }

    @Override
    Lines getPrimaryLines() {
        return new Lines("100% c", "charging");
    }

    @Override
    Lines getSecondaryLines() {
        String primary = "--";
        String secondary = "--";
        if(dataProvider.batteryInfo != null) {
            // The fraction is scaled and truncated toward zero: 0.876 gives 87, shown as "87%".
            int levelInt = (int) (dataProvider.batteryInfo.getPercent() * 100);
            primary = levelInt + "%";
            // Every status other than discharging, including full and unknown, adds the " c"
            // suffix.
            if (dataProvider.batteryInfo.getStatus() != BatteryManager.BATTERY_STATUS_DISCHARGING)
                primary += " c";
        }
        if(dataProvider.extraData != null) {
            int levelInt = (int) (dataProvider.extraData.getFloat("battery_level") * 100);
            secondary = levelInt + "%";
            if (dataProvider.extraData.getInt("battery_state") != BatteryManager.BATTERY_STATUS_DISCHARGING)
                secondary += " c";
        }
        String finalPrimary = primary;
        String finalSecondary = secondary;
        return new Lines(finalPrimary, finalSecondary);
    }
}
