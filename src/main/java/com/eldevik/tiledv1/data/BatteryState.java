/*
 * Holds one immutable battery reading (status, plug state, percent, temperature) and packs it into
 * a DataMap for the Wearable data layer.
 */
package com.eldevik.tiledv1.data;

import com.google.android.gms.wearable.DataMap;

import java.io.Serializable;

public class BatteryState implements Serializable {
    private final float percent;
    private final int status;
    private final int plugged;
    private final int temperature;

    public int getStatus() {
        return this.status;
    }

    public BatteryState(int status, int plugged, float percent, int temperature) {
        this.status = status;
        this.plugged = plugged;
        this.percent = percent;
        this.temperature = temperature;
    }

    /**
     * Keys carry an m prefix, and mPercent is stored as a float, so a reader must use these exact
     * names and types.
     */
    public DataMap toDataMap() {
        DataMap dataMap = new DataMap();
        dataMap.putInt("mStatus", this.status);
        dataMap.putInt("mPlugged", this.plugged);
        dataMap.putFloat("mPercent", this.percent);
        dataMap.putInt("mTemperature", this.temperature);
        return dataMap;
    }

    public float getPercent() {
        return percent;
    }
}
