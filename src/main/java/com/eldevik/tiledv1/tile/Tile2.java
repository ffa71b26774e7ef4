package com.eldevik.tiledv1.tile;

import com.eldevik.tiledv1.AppEdition;
import com.eldevik.tiledv1.WearConfig;
import com.google.android.gms.wearable.DataMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A tile placed on the grid of the tile screen.
 */
public class Tile2 implements Serializable{
    /**
     * Read by the FREE_RESIZE check in resize(): types with no entry in typeSpecs can grow without
     * limit.
     */
    public TileType type;

    public int width; // in TileScreen grid units
    public int height; // in TileScreen grid units
    public int row;
    public int column;
    public int id;

    /**
     * -1 means no system provider is set. The DataMap constructor reads these values as stored, so
     * it does not reapply this default.
     */
    public int systemProvider = -1;
    public int systemProviderType = -1;

    private DataMap data;

    /**
     * Largest width and height per type when the edition lacks FREE_RESIZE. TIME is capped at 4x3
     * grid units.
     */
    private static Map<TileType, TileSpec> typeSpecs = new HashMap<>();
    static {
        typeSpecs.put(TileType.TIME, new TileSpec(4, 3));
        typeSpecs.put(TileType.TIME_COLON, new TileSpec(4, 3));
        typeSpecs.put(TileType.TIME_ANALOG, new TileSpec(4, 3));
        typeSpecs.put(TileType.DATE, new TileSpec(4, 2));
        typeSpecs.put(TileType.DAY, new TileSpec(4, 2));
        typeSpecs.put(TileType.WEATHER, new TileSpec(6, 2));
        typeSpecs.put(TileType.STEPS, new TileSpec(4, 1));
        typeSpecs.put(TileType.NEXT_APMNT_DUR, new TileSpec(4, 2));
        typeSpecs.put(TileType.NEXT_APMNT_TIM, new TileSpec(4, 2));
        typeSpecs.put(TileType.BATTERY, new TileSpec(4, 1));
        typeSpecs.put(TileType.BATTERY_BOTH, new TileSpec(4, 1));
        typeSpecs.put(TileType.BATTERY_ICON, new TileSpec(4, 1));
        typeSpecs.put(TileType.WEEK, new TileSpec(4, 1));
        typeSpecs.put(TileType.COMPLICATION, new TileSpec(4, 2));
        typeSpecs.put(TileType.TIME_SECONDS, new TileSpec(4, 3));
        typeSpecs.put(TileType.SHORTCUT, new TileSpec(2, 1));
        typeSpecs.put(TileType.DATE_ND, new TileSpec(4, 2));
    }

    private static Map<Integer, String> labelsById = new HashMap<>();

    /**
     * Creates a tile instance with the specified type and size.
     *
     * @param type   the type of the tile
     * @param width  /height: the tile size, in fields in tile screen grid
     * @param row    the row in which the top-left corner of the tile is located
     * @param column the column in which the top-left corner of the tile is located
     */
    public Tile2(TileType type, int width, int height, int row, int column) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.row = row;
        this.column = column;
        this.id = 0;
        data = new DataMap();
    }

    public Tile2(Tile2 tile) {
        this.type = tile.type;
        this.width = tile.width;
        this.height = tile.height;
        this.row = tile.row;
        this.column = tile.column;
        this.id = tile.id;
        this.systemProvider = tile.systemProvider;
        this.systemProviderType = tile.systemProviderType;
        // The DataMap is shared by reference, so changes through getData() show up in both tiles.
        this.data = tile.data;
    }

    /**
     * The help texts in TileType order.
     */
    public static void setHelpTexts(String[] texts) {
        for (int i = 0; i < texts.length; i++)
            labelsById.put(i, texts[i]);
    }

    public static String getHelpText(Tile2 tile) {
        return labelsById.get(tile.type.ordinal());
    }

    private static TileSpec getSpec(TileType t){
        return typeSpecs.get(t);
    }

    public Tile2(DataMap bundle) {
        try {
            // A missing "type" key passes null to valueOf, which throws and is caught below, like
            // an unknown name.
            type = TileType.valueOf(bundle.getString("type"));
        } catch (Exception e){
            // unknown types fall back to a complication
            type = TileType.COMPLICATION;
        }
        width = bundle.getInt("width");
        // The key is spelled "heigth" in both this constructor and toBundle(). Both must stay the
        // same, or stored heights will no longer be read back.
        height = bundle.getInt("heigth");
        row = bundle.getInt("row");
        column = bundle.getInt("column");
        id = bundle.getInt("id");
        systemProvider = bundle.getInt("systemProvider");
        systemProviderType = bundle.getInt("systemProviderType");
        if (bundle.containsKey("data"))
            data = bundle.getDataMap("data");
        else
            data = new DataMap();
    }

    /**
     * Sets the tile's position.
     *
     * @param row    the row in which the top-left corner of the tile is located
     * @param column the column in which the top-left corner of the tile is located
     */
    public void setPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * Resizes the tile.
     *
     * @param direction the direction towards which the tile should grow
     * @return true if the tile can be grown, false if not
     * @throws RuntimeException if direction is {@literal null}
     */
    public boolean resize(TileScreen.Direction direction) {
        // todo switch
        if (! WearConfig.appInfo.hasFeature(AppEdition.Feature.FREE_RESIZE)) {
            // Without free resizing, growth stops once the dimension along the requested direction
            // has reached the type's cap. A 4x1 STEPS tile refuses to grow further left or right.
            TileSpec spec = Tile2.getSpec(type);
            if (spec != null
                    && (direction.isBottom() || direction.isTop() ? height >= spec.height
                    : (direction.isLeft() || direction.isRight()) && width >= spec.width)) {
                return false;
            }
        }

        // Growing left or up moves the origin so the opposite edge stays put. A tile at column 3,
        // width 2, grown left becomes column 2, width 3.
        if (direction.isLeft()) {
            column--;
            width++;
        } else if (direction.isRight()) {
            width++;
        } else if (direction.isTop()) {
            row--;
            height++;
        } else if (direction.isBottom()) {
            height++;
        }
        return true;
    }

    public void shrink(TileScreen.Direction direction) {
        if (direction.isLeft()) {
            // Collapses toward the right edge, keeping it fixed. Column 3, width 4 becomes column
            // 5, width 2.
            column = column + width - 2;
            width = 2;
        } else if (direction.isRight()) {
            // Tiles shrink to a minimum of 2 units wide or 1 unit tall.
            width = 2;
        } else if (direction.isTop()) {
            row = row + height - 1;
            height = 1;
        } else if (direction.isBottom()) {
            height = 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares only type and layout. id, the provider fields and data are ignored.
        if (o instanceof Tile2) {
            Tile2 other = (Tile2) o;
            return other.width == width && other.height == height && other.row == row && other.column == column &&
                    other.type == type;
        } else {
            return false;
        }
    }
    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, width, height, row, column);
    }

    /**
     * Copies position and size only. type, id and data are left unchanged.
     */
    public void copyLayoutFrom(Tile2 o){
        column = o.column;
        row = o.row;
        width = o.width;
        height = o.height;
    }

    public DataMap toBundle() {
        DataMap result = new DataMap();
        result.putString("type", type.name());
        result.putInt("width", width);
        result.putInt("heigth", height);
        result.putInt("row", row);
        result.putInt("column", column);
        result.putInt("id", id);
        result.putInt("systemProvider", systemProvider);
        result.putInt("systemProviderType", systemProviderType);
        // The DataMap is nested as is. The DataMap constructor reads it back from the "data" key.
        result.putDataMap("data", data);
        return result;
    }

    public DataMap getData() {
        return data;
    }

    /**
     * The kind of content a tile shows.
     */
    public enum TileType {
        TIME, TIME_COLON, TIME_ANALOG, DETAILED_TIME, DATE, DAY, WEATHER, STEPS, NEXT_APMNT_DUR, NEXT_APMNT_TIM, BATTERY, WEEK, EVENTTILE, COMPLICATION, TITLE, CALENDAR, DETAILED_EVENT, TIME_SECONDS, SHORTCUT, DATE_ND, BATTERY_BOTH, BATTERY_ICON
    }

    public String toString(){
        return type.toString();
    }

    private static class TileSpec{
        private final int width; // largest size without free resizing, in grid units
        private final int height; // largest size without free resizing, in grid units

        public TileSpec(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
