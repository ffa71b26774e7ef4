/*
 * Keeps named tile layouts, each a list of Tile2 entries, and records which layout serves regular
 * mode, which serves ambient mode and which one edits currently go to. A LayoutConfig is built
 * from a preset array through create(), from a DataMap, or empty. toDataMap() writes it back in
 * the multi-layout form the DataMap constructor reads. Tiles registered through putConfig also go
 * into one flat list, which iteration walks. A background ComponentInfo is stored and serialized
 * with the layouts.
 */
package com.eldevik.tiledv1.tile;

import android.content.Context;
import android.content.res.Resources;

import com.eldevik.resources.Resources2.Drawables;
import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tiles.ComplicationFactory;
import com.google.android.gms.wearable.DataMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LayoutConfig implements Serializable, Iterable<Tile2>{
    /**
     * Preset tiles shared by every instance, so the private constructor copies each one before
     * use.
     */
    private static final Tile2[] SQUARE_LAYOUT = {
        new Tile2(Tile2.TileType.DATE, 2, 1, 0, 0),
        new Tile2(Tile2.TileType.WEEK, 2, 1, 1, 0),
        new Tile2(Tile2.TileType.TIME, 4, 2, 0, 2),
        new Tile2(Tile2.TileType.NEXT_APMNT_TIM, 2, 1, 2, 0),
        new Tile2(Tile2.TileType.BATTERY, 2, 1, 2, 2),
        new Tile2(Tile2.TileType.STEPS, 2, 1, 2, 4),
        new Tile2(Tile2.TileType.WEATHER, 6, 1, 3, 0)
    };

    private static final Tile2[] ROUND_LAYOUT = {
            new Tile2(Tile2.TileType.TIME, 3, 2, 0, 1),
            new Tile2(Tile2.TileType.WEEK, 2, 1, 1, 4),
            new Tile2(Tile2.TileType.DAY, 4, 1, 2, 0),
            new Tile2(Tile2.TileType.NEXT_APMNT_TIM, 2, 1, 2, 4),
            new Tile2(Tile2.TileType.BATTERY, 2, 1, 3, 1),
            new Tile2(Tile2.TileType.STEPS, 2, 1, 3, 3)
    };

    /**
     * Preset for the tile repository screen; create() returns it without the complication
     * conversion.
     */
    private static final Tile2[] TILEREPO_LAYOUT = {
            new Tile2(Tile2.TileType.TIME, 2, 1, 0, 0),
            new Tile2(Tile2.TileType.TIME_COLON, 2, 1, 0, 2),
            new Tile2(Tile2.TileType.TIME_SECONDS, 2, 1, 0, 4),
            new Tile2(Tile2.TileType.TIME_ANALOG, 2, 1, 0, 6),
            new Tile2(Tile2.TileType.DATE, 2, 1, 1, 0),
            new Tile2(Tile2.TileType.DAY, 3, 1, 1, 2),
            new Tile2(Tile2.TileType.DATE_ND, 2, 1, 1, 5),
            new Tile2(Tile2.TileType.WEEK, 2, 1, 1, 7),
            new Tile2(Tile2.TileType.NEXT_APMNT_TIM, 2, 1, 2, 0),
            new Tile2(Tile2.TileType.NEXT_APMNT_DUR, 2, 1, 2, 2),
            new Tile2(Tile2.TileType.BATTERY, 2, 1, 2, 4),
            new Tile2(Tile2.TileType.STEPS, 2, 1, 2, 6),
            new Tile2(Tile2.TileType.BATTERY_BOTH, 2, 1, 2, 8),
            new Tile2(Tile2.TileType.WEATHER, 6, 1, 3, 0),
            new Tile2(Tile2.TileType.WEATHER, 2, 1, 3, 6),
            new Tile2(Tile2.TileType.BATTERY_ICON, 2, 1, 3, 8),
            new Tile2(Tile2.TileType.COMPLICATION, 2, 1, 0, 9),
            new Tile2(Tile2.TileType.SHORTCUT, 2, 1, 1, 9),
    };

    /**
     * Types ComponentInfo.setType accepts; the default and undefined types are reached only
     * through the dedicated setters and constructors.
     */
    static ArrayList<ComponentType> allowedTypes;
    static {
        allowedTypes = new ArrayList<>();
        ComponentType types[] = {
                ComponentType.BACKGROUND,
                ComponentType.COMPLICATION,
                ComponentType.WALLPAPER
        };
        Collections.addAll(allowedTypes, types);
    }

    /**
     * Tiles of every layout registered through putConfig, in insertion order; this is what
     * iterator() walks.
     */
    private final ArrayList<Tile2> components = new ArrayList<>();
    /**
     * Layout name to its tile list; edits and createTiles read these lists.
     */
    private final Map<String, ArrayList<Tile2>> configs = new HashMap<>();
    private ArrayList<String> configNames = new ArrayList<>();
    private String regularConfig = "Regular";
    private String ambientConfig = "Regular";
    /**
     * Layout that replaceComponent, addComponent, removeComponent and addConfig act on.
     */
    private String currentConfig = "Regular";
    /**
     * True only while the defaults from initDefaults are untouched; any edit clears it.
     */
    private boolean isDefault;
    private final ComponentInfo background;

    @Override
    public Iterator<Tile2> iterator() {
        return components.iterator();
    }

    public enum ScreenType {ROUND, SQUARE, TILEREPO}
    public enum ComponentType {UNDEFINED, BACKGROUND_DEFAULT, COMPLICATION_DEFAULT,
        COMPLICATION, BACKGROUND, WALLPAPER}
    public static class IconRegistry {
        public static final Map<String, Integer> ICON_IDS =
                new HashMap<>();
        static {
            ICON_IDS.put("r_3", Drawables.r_3);
            ICON_IDS.put("r_4", Drawables.r_4);
            ICON_IDS.put("r_5", Drawables.r_5);
            ICON_IDS.put("r_6", Drawables.r_6);
            ICON_IDS.put("r_7", Drawables.r_7);
            ICON_IDS.put("r_12", Drawables.r_12);
            ICON_IDS.put("r_15", Drawables.r_15);
            ICON_IDS.put("r_16", Drawables.r_16);
            ICON_IDS.put("r_20", Drawables.r_20);
            ICON_IDS.put("r_21", Drawables.r_21);
            ICON_IDS.put("r_24", Drawables.r_24);
            ICON_IDS.put("r_28", Drawables.r_28);
            ICON_IDS.put("r_32", Drawables.r_32);
        }

        /**
         * Linear reverse lookup; comparing the boxed map value with an int unboxes it, so values
         * are compared, not references. An id with no entry falls back to "r_7".
         */
        public static String toString(final int resourceid) {
            String key = "r_7";
            for(String tmpkey: ICON_IDS.keySet()) {
                if(ICON_IDS.get(tmpkey) == resourceid) {
                    key = tmpkey;
                    break;
                }
            }
            return key;
        }

        /**
         * An unknown key makes get return null, and unboxing that to int throws
         * NullPointerException.
         */
        public static int getResourceId(String key) {
            return ICON_IDS.get(key);
        }
    }

    public class ComponentInfo {
        ComponentType type;
        private String iconName= null;

        public ComponentInfo(DataMap d) {
            // valueOf throws IllegalArgumentException for a name that is not a ComponentType
            // constant.
            type = ComponentType.valueOf(d.getString("type"));
            // An int "icon" entry is a resource id turned into its key; otherwise the key comes
            // from "icon_string", the only form toDataMap writes.
            if(d.containsKey("icon")) {
                iconName = IconRegistry.toString(d.getInt("icon"));
            } else {
                iconName = d.getString("icon_string");
            }
        }

        /**
         * A non-wallpaper background stays UNDEFINED with no icon name.
         */
        public ComponentInfo(boolean isWallpaper) {
            type = ComponentType.UNDEFINED;
            if(isWallpaper) {
                type = ComponentType.WALLPAPER;
                iconName = "r_7";
            }
        }

        /**
         * For example BACKGROUND_DEFAULT throws IllegalArgumentException here.
         */
        public void setType(ComponentType type) {
            if(allowedTypes.contains(type)) {
                this.type = type;
            } else {
                throw new IllegalArgumentException("Type " + type.toString() +
                        " may not be set as used.");
            }
        }


        public int getIcon() {
            return IconRegistry.getResourceId(iconName);
        }
        public DataMap toDataMap() {
            DataMap d = new DataMap();
            d.putString("type", type.toString());
            d.putString("icon_string", iconName);
            return d;
        }

        /**
         * Only UNDEFINED or BACKGROUND_DEFAULT become COMPLICATION_DEFAULT and return true; any
         * other type is kept and false is returned.
         */
        public boolean setComplicationDefault() {
            boolean ret = true;
            if(type == ComponentType.UNDEFINED || type == ComponentType.BACKGROUND_DEFAULT) {
                type = ComponentType.COMPLICATION_DEFAULT;
            } else {
                ret = false;
            }
            return ret;
        }
        public boolean setBackgroundDefault() {
            boolean ret = true;
            if(type == ComponentType.UNDEFINED || type == ComponentType.COMPLICATION_DEFAULT) {
                type = ComponentType.BACKGROUND_DEFAULT;
            } else {
                ret = false;
            }
            return ret;
        }

        public boolean isBackground() {
            return type == ComponentType.BACKGROUND;
        }

        public boolean isComplication() {
            return type == ComponentType.COMPLICATION;
        }

        public boolean isWallpaper() {
            return type == ComponentType.WALLPAPER;
        }

        public ComponentType getType() {
            return type;
        }

        /**
         * An id missing from IconRegistry is stored as "r_7".
         */
        public void setIcon(final int drawableId) {
            if(type == ComponentType.WALLPAPER) {
                this.iconName = IconRegistry.toString(drawableId);
            } else {
                throw new IllegalArgumentException("Type " + type.toString() +
                        " may not use icon.");
            }
        }
    }

    public LayoutConfig(ComponentInfo background) {
        initDefaults(new ArrayList<>());
        this.background = background;
    }

    public LayoutConfig(DataMap d) {
        // Single-layout tiles sit under "0", "1", ...; the multi-layout form uses "name/size" and
        // "name/0", "name/1", ..., as toDataMap writes them.
        if(d.containsKey("size")) {
            // in this case the configuration contains only one configuration "Regular".
            ArrayList<Tile2> components = new ArrayList<>();
            final int size = d.getInt("size");
            for (int i = 0; i < size; i++) {
                components.add(new Tile2(d.getDataMap(Integer.toString(i))));
            }
            putConfig("Regular", components, true);
        } else {
            for (String config : d.getStringArrayList("configs")) {
                ArrayList<Tile2> comps = new ArrayList<>();
                final int size = d.getInt(config + "/size");
                for (int i = 0; i < size; i++) {
                    comps.add(new Tile2(d.getDataMap(config + "/" + Integer.toString(i))));
                }
                putConfig(config, comps, true);

            }
        }
        if(d.containsKey("mirror_ambient")) {
            // when mirrored, regular and ambient use the same config
            if(d.getBoolean("mirror_ambient")) {
                this.ambientConfig = "Regular";
                this.regularConfig = "Regular";
            } else {
                this.regularConfig = "Regular";
                this.ambientConfig = "Ambient";
                // The single-config form holds no Ambient list: it starts as a copy of Regular.
                if (!configs.containsKey("Ambient"))
                    putConfig("Ambient", copyConfig("Regular"), true);
            }
        } else {
            // explicit info about if and what's in the regular and ambient config
            this.regularConfig = d.getString("regular_config");
            this.ambientConfig = d.getString("ambient_config");
        }
        // toDataMap does not save the current layout, so loading always starts in the regular one.
        this.currentConfig = regularConfig;
        if(d.containsKey("bgconfig")) {
            background = new ComponentInfo(d.getDataMap("bgconfig"));
        } else {
            // Without "bgconfig" the background is a non-wallpaper UNDEFINED one.
            background = new ComponentInfo(false);
        }
        this.isDefault = false;
    }

    private LayoutConfig(Tile2[] tiles) {
        final ArrayList<Tile2> comps = new ArrayList<>();
        // Copies, so that editing or converting a layout leaves the shared defaults unchanged.
        for (Tile2 tile : tiles)
            comps.add(new Tile2(tile));
        initDefaults(comps);
        background = new ComponentInfo(true);
    }

    /**
     * Returns a new layout from the preset for the screen type, or null for an unhandled value.
     * For round and square screens the step, appointment, battery and week tiles become
     * complications when the SDK check passes.
     */
    public static LayoutConfig create(WatchFaceState watchFaceState, LayoutConfig.ScreenType type) {
        LayoutConfig config;
        switch(type) {
            case SQUARE:
                config = new LayoutConfig(SQUARE_LAYOUT);
                break;
            case ROUND:
                config = new LayoutConfig(ROUND_LAYOUT);
                break;
            case TILEREPO:
                config = new LayoutConfig(TILEREPO_LAYOUT);
                return config;
            default:
                return null;
        }
        if (WearConfig.appInfo.isSdkAtLeastN()) {
            config.convertToComplications();
        }
        return config;
    }

    /**
     * Registers a layout and appends its tiles to the flat list. A name already present is listed
     * twice in configNames while the map keeps only the latest list.
     */
    private void putConfig(String name, ArrayList<Tile2> comps, boolean newName) {
        if(newName) {
            configNames.add(name);
        }
        configs.put(name, comps);
        for(Tile2 tile: comps) {
            components.add(tile);
        }
    }

    /**
     * Regular must be in the map before copyConfig reads it. Ambient gets copies, so editing one
     * layout leaves the other unchanged.
     */
    private void initDefaults(ArrayList<Tile2> comps) {
        putConfig("Regular", comps, true);
        putConfig("Ambient", copyConfig("Regular"), true);
        this.isDefault = true;
    }

    /**
     * Walks the flat list, so Regular and Ambient tiles are both converted. Once a tile is
     * COMPLICATION the later checks no longer match, so each tile changes at most once; each id is
     * 100 plus the provider number, e.g. STEPS gets provider 4 and id 104.
     */
    private void convertToComplications() {
        for(Tile2 c: components) {
            if(c.type == Tile2.TileType.STEPS) {
                c.type = Tile2.TileType.COMPLICATION;
                c.id = 104;
                c.systemProvider = 4;
                c.systemProviderType = 3;
                // should keep w and h unchanged.
            }
            if(c.type == Tile2.TileType.NEXT_APMNT_TIM) {
                c.type = Tile2.TileType.COMPLICATION;
                c.id = 109;
                c.systemProvider = 9;
                c.systemProviderType = 3;
            }
            if(c.type == Tile2.TileType.BATTERY) {
                c.type = Tile2.TileType.COMPLICATION;
                c.id = 101;
                c.systemProvider = 1;
                c.systemProviderType = 3;
            }
            if(c.type == Tile2.TileType.WEEK) {
                c.type = Tile2.TileType.COMPLICATION;
                c.id = 107;
                c.systemProvider = 7;
                c.systemProviderType = 3;
            }

        }
    }

    /**
     * One new Tile2 per entry; an unknown name gives a null list and the loop throws
     * NullPointerException.
     */
    private ArrayList<Tile2> copyConfig(String name) {
        ArrayList<Tile2> tiles = new ArrayList<>();
        for(Tile2 component: configs.get(name)) {
            tiles.add(new Tile2(component));
        }
        return tiles;
    }

    /**
     * One Tile per entry of the named layout, in the same order.
     */
    public ArrayList<Tile> createTiles(final String configName, final Context context, final Resources resources, final ThemePaints p) {
        ArrayList<Tile2> components = configs.get(configName);
        ArrayList<Tile> uiComponents = new ArrayList<>();
        for(Tile2 component: components) {
            uiComponents.add(ComplicationFactory.create(context, resources, component, p));
        }
        return uiComponents;
    }

    /**
     * Copies the layout of replace into every tile of the current layout that equals search, not
     * only the first.
     */
    public void replaceComponent(Tile2 search, Tile2 replace) {
        final ArrayList<Tile2> comps = configs.get(currentConfig);
        for(Tile2 component: comps) {
            if(search.equals(component)) {
                component.copyLayoutFrom(replace);
            }
        }
    }

    /**
     * Switches to the ambient or regular role's layout; when both roles name the same layout the
     * choice makes no difference.
     */
    public void selectAmbient(boolean b) {
        if(b) {
            currentConfig = ambientConfig;
        } else {
            currentConfig = regularConfig;
        }
    }

    /**
     * Changes only the current layout's list; the flat list iterator() walks is not updated.
     */
    public void addComponent(Tile2 component) {
        this.isDefault = false;
        configs.get(currentConfig).add(component);
    }

    /**
     * ArrayList.remove drops the first equal tile and does nothing if none matches.
     */
    public void removeComponent(Tile2 component) {
        this.isDefault = false;
        configs.get(currentConfig).remove(component);
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Always writes the multi-layout form, e.g. two tiles in Regular give "Regular/size" = 2 plus
     * "Regular/0" and "Regular/1"; the current layout and default flag are not saved.
     */
    public DataMap toDataMap() {
        DataMap d = new DataMap();
        d.putStringArrayList("configs", configNames);
        for(String config: configNames) {
            ArrayList<Tile2> components = configs.get(config);
            d.putInt(config + "/size", components.size());
            int i = 0;
            for(Tile2 comp: components) {
                d.putDataMap(config + "/" + Integer.toString(i), comp.toBundle());
                i++;
            }
        }
        d.putString("regular_config", regularConfig);
        d.putString("ambient_config", ambientConfig);
        d.putDataMap("bgconfig", background.toDataMap());
        return d;
    }

    public String getCurrentConfig() {
        return currentConfig;
    }

    /**
     * Returns the live list, so a caller's change alters what this layout lists and saves.
     */
    public ArrayList<String> getConfigNames() {
        return configNames;
    }

    /**
     * Names of layouts holding at least one COMPLICATION tile, in configNames order; the break
     * keeps each name to one entry.
     */
    public ArrayList<String> getComplicationConfigNames() {
        ArrayList<String> conf_comps = new ArrayList<>();
        for(String name: configNames) {
            for(Tile2 component: configs.get(name)) {
                if(component.type == Tile2.TileType.COMPLICATION) {
                    conf_comps.add(name);
                    break;
                }
            }
        }
        return conf_comps;
    }

    public String getRegularConfig() {
        return regularConfig;
    }

    public String getAmbientConfig() {
        return ambientConfig;
    }

    public void markModified() {
        this.isDefault = false;
    }

    public ComponentInfo getBackground() {
        return background;
    }

    /**
     * Sets the layout edits go to without changing either role; the name is not checked against
     * the map.
     */
    public void setLayoutConfig(String config) {
        currentConfig = config;
    }

    /**
     * Adds a screen holding copies of the current screen's tiles.
     */
    public void addConfig(String name) {
        putConfig(name, copyConfig(currentConfig), true);
        markModified();
    }

    /**
     * Drops the screen; a regular or ambient role that pointed at it goes back to Regular.
     */
    public void removeConfig(String name) {
        configNames.remove(name);
        // The loop walks backwards so removing index i does not shift tiles still to be checked;
        // with no such layout removed is null and nothing is removed.
        ArrayList<Tile2> removed = configs.remove(name);
        // Copies equal the tiles they were made from, so they are matched by identity.
        for (int i = components.size() - 1; removed != null && i >= 0; i--)
            for (Tile2 tile : removed)
                if (components.get(i) == tile) {
                    components.remove(i);
                    break;
                }
        // Roles are reset before currentConfig, so a removed current layout falls back to the
        // corrected regular role.
        if (name.equals(regularConfig))
            regularConfig = "Regular";
        if (name.equals(ambientConfig))
            ambientConfig = "Regular";
        if (name.equals(currentConfig))
            currentConfig = regularConfig;
        markModified();
    }

    /**
     * Changes the role only; currentConfig follows on the next selectAmbient.
     */
    public void setRegularConfig(String config) {
        regularConfig = config;
    }
    public void setAmbientConfig(String config) {
        ambientConfig = config;
    }
}
