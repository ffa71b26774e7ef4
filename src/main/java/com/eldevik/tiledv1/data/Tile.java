/*
 * Holds a tile's name, id and color and packs a list of tiles into one DataMap for the Wearable
 * data layer.
 */
package com.eldevik.tiledv1.data;

import java.util.ArrayList;
import java.util.Iterator;

public class Tile  {
    final private String name;
    final private int id;
    final private int color;

    public Tile(String name, int id, int color) {
        this.name = name;
        this.id = id;
        this.color = color;
    }

    /**
     * Writes size, then each tile's nested map under its position as a string key, from 0 to size
     * minus 1; an empty list yields only size 0.
     */
    public static com.google.android.gms.wearable.DataMap toDataMapList(ArrayList<Tile> list) {
        int loop = 0;
        com.google.android.gms.wearable.DataMap dataMap = new com.google.android.gms.wearable.DataMap();
        dataMap.putInt("size", list.size());
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            dataMap.putDataMap(Integer.toString(loop), ((Tile) iterator.next()).toDataMap());
            loop++;
        }
        return dataMap;
    }

    private com.google.android.gms.wearable.DataMap toDataMap() {
        com.google.android.gms.wearable.DataMap dataMap = new com.google.android.gms.wearable.DataMap();
        dataMap.putString("Name", this.name);
        dataMap.putInt("Id", this.id);
        dataMap.putInt("Color", this.color);
        return dataMap;
    }

}
