/*
 * Draws a battery tile: a watch row, and with showPhone a phone row below it, each with a device
 * logo, a percentage text and a flash icon when the battery is not discharging. setup fixes the
 * layout once, in percentages of the tile. drawContent recomputes icon bounds and text sizes only
 * when applyBounds returns true. On every frame it reads the watch level from
 * dataProvider.batteryInfo and the phone level from dataProvider.extraData. The flash icons are
 * drawn first and then cut out of the logos through a clip path rebuilt each frame.
 */
package com.eldevik.tiledv1.tiles;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.VectorDrawable;
import android.os.BatteryManager;

import com.eldevik.resources.Resources2;
import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.paint.ThemePaints.TextSize;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tile.Tile2;

import java.util.HashMap;
import java.util.Map;

/**
 * A tile that displays the battery level of the watch and optionally of the phone.
 */

public class BatteryComplication extends Tile {
    /**
     * Labels keyed by BatteryManager status codes, with 0 mapped to an empty string.
     */
    private static final Map<Integer, String> stateNames = new HashMap<>();

    private final boolean showPhone;
    String[] iconKeys = new String[] { "phone_logo", "watch_logo", "phone_state", "watch_state"};
    /**
     * Each icon is mutated on load so that setting its tint changes only this tile's copy, not
     * other drawables from the same resource.
     */
    private Map<String, VectorDrawable> icons = new HashMap<>();
    private Map<String, TileBounds> iconBounds = new HashMap<>();
    private Map<String, GravityTextRenderer> textBoxes = new HashMap<>();

    private final Path clipPath = new Path();


    static {
        stateNames.put(0, "");
        stateNames.put(BatteryManager.BATTERY_STATUS_UNKNOWN, "unknown");
        stateNames.put(BatteryManager.BATTERY_STATUS_CHARGING, "charging");
        stateNames.put(BatteryManager.BATTERY_STATUS_DISCHARGING, "discharging");
        stateNames.put(BatteryManager.BATTERY_STATUS_NOT_CHARGING, "not charging");
        stateNames.put(BatteryManager.BATTERY_STATUS_FULL, "full");
    }


    public BatteryComplication(Resources lresources, Tile2 settings, ThemePaints style) {
        super(lresources, settings, style);
        showPhone = false;
        setup();
    }

    public BatteryComplication(Resources lresources, Tile2 settings, ThemePaints style, boolean showPhone) {
        super(lresources, settings, style);
        this.showPhone = showPhone;
        setup();
    }

    private void setup() {
        icons.put("watch_logo", (VectorDrawable) resources.getDrawable(Resources2.Drawables.ic_watch, null).mutate());
        icons.put("phone_logo", (VectorDrawable) resources.getDrawable(Resources2.Drawables.ic_smartphone, null).mutate());
        icons.put("watch_state", (VectorDrawable) resources.getDrawable(Resources2.Drawables.ic_flash, null).mutate());
        icons.put("phone_state", (VectorDrawable) resources.getDrawable(Resources2.Drawables.ic_flash, null).mutate());

        // Worked: without the phone, offy is 25, so the 50-high watch logo spans 25 to 75; with
        // the phone the two rows take 0-50 and 50-100.
        int offy = showPhone ? 0 : 25; // without the phone row the watch row is centered vertically
        iconBounds.put("watch_logo", new TileBounds(0, 0+offy, 35, 50));
        // The flash icon sits in the lower right of its logo: for the watch at offy 25 it covers
        // 15-40 across and 50-75 down, ending on the logo's bottom edge.
        iconBounds.put("watch_state", new TileBounds(15, 50-25+offy, 25, 25));
        if (showPhone) {
            iconBounds.put("phone_logo", new TileBounds(0, 50+offy, 35, 50));
            iconBounds.put("phone_state", new TileBounds(15, 100-25+offy, 25, 25));
        }


        // The text starts at 37 percent, just right of the 35-wide logo, and fills the remaining
        // 63 percent.
        TileBounds textBounds = new TileBounds(37, 5 + offy, 63, 40);
        textBoxes.put("watch", new GravityTextRenderer(textBounds, 33));
        if (showPhone) {
            // A new TileBounds object is built so that moving its top by 50 shifts only the phone
            // box and leaves the object held by the watch renderer unchanged.
            textBounds = new TileBounds(textBounds);
            textBounds.top += 50;
            textBoxes.put("phone", new GravityTextRenderer(textBounds, 33));
        }
    }



    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        if (super.applyBounds(bounds)) {
            // Font sizes come from the watch text area only, and the phone text uses the same BIG
            // paint, so both rows share one size.
            style.layoutTextSizes(textBoxes.get("watch").getTextArea().toRect(bounds));
            for (String key : iconBounds.keySet()) {
                VectorDrawable vd = icons.get(key);
                if (vd != null) {
                    vd.setBounds(WatchFaceState.squareRect(iconBounds.get(key).toRect(bounds)));
                    // Icons are tinted with the background paint's color, so they take the theme's
                    // background color.
                    vd.setTint(style.getBackgroundPaint().getColor());
                }
            }
        }

        String watchSoc, phoneSoc;
        boolean watchCharging = false, phoneCharging = false;

        if (dataProvider.batteryInfo!= null) {
            // getPercent is scaled by 100 and truncated by the int cast, so 0.876 becomes "87%";
            // without battery info the text is "--".
            watchSoc = ((int)(100 * dataProvider.batteryInfo.getPercent())) + "%";
            // Any status other than discharging counts as charging and shows the flash icon,
            // including full, unknown and not charging.
            watchCharging = dataProvider.batteryInfo.getStatus() != BatteryManager.BATTERY_STATUS_DISCHARGING;
        } else {
            watchSoc = "--";
        }

        if (dataProvider.extraData != null) {
            // Phone values come from the extraData keys battery_level, scaled by 100 like the
            // watch value, and battery_state, compared against the same BatteryManager code.
            phoneSoc = ((int)(100 * dataProvider.extraData.getFloat("battery_level")) ) + "%";
            phoneCharging = dataProvider.extraData.getInt("battery_state") != BatteryManager.BATTERY_STATUS_DISCHARGING;
        } else {
            phoneSoc = "--";
        }

        textBoxes.get("watch").draw(canvas, watchSoc, bounds, style.getTextPaint(TextSize.BIG));
        if (showPhone)
            textBoxes.get("phone").draw(canvas, phoneSoc, bounds, style.getTextPaint(TextSize.BIG));

        // cut a ring around the charging icons out of the logos
        canvas.save();
        clipPath.reset();
        // The bounds rectangle is added counter-clockwise and each circle clockwise. Under the
        // default winding fill rule the circles cancel out and become holes in the clip.
        clipPath.addRect(bounds, Path.Direction.CCW);
        if (watchCharging) {
            VectorDrawable vd = icons.get("watch_state");
            Rect r = vd.getBounds();
            // Each hole is 10 percent wider than its icon: a 20 px wide icon gives radius 10 * 1.1
            // = 11, leaving a ring around the flash.
            double radius = ((double) r.width()) / 2d * 1.1d;
            clipPath.addCircle(r.centerX(), r.centerY(), (int)radius, Path.Direction.CW);
            // The flash icon is drawn before clipPath is applied, so its own hole does not cut it.
            vd.draw(canvas);
        }
        if (phoneCharging) {
            VectorDrawable vd = icons.get("phone_state");
            Rect r = vd.getBounds();
            double radius = ((double) r.width()) / 2d * 1.1d;
            clipPath.addCircle(r.centerX(), r.centerY(), (int)radius, Path.Direction.CW);
            vd.draw(canvas);
        }
        // Only the logos are drawn under the clip, so each shows a gap around its flash icon;
        // restore then removes the clip for later drawing.
        canvas.clipPath(clipPath);
        icons.get("watch_logo").draw(canvas);
        icons.get("phone_logo").draw(canvas);
        canvas.restore();

        // With the DEBUG_DRAWING switch on, the bounds of every icon and text box are outlined in
        // green.
        if (dataProvider.isDebugSwitchOn("/screen/DEBUG_SWITCHES/DEBUG_DRAWING")) {
            android.graphics.Paint p = new android.graphics.Paint();
            p.setColor(Color.GREEN);
            p.setStyle(android.graphics.Paint.Style.STROKE);
            for (VectorDrawable i : icons.values())
                canvas.drawRect(i.getBounds(), p);
            for (GravityTextRenderer i : textBoxes.values())
                canvas.drawRect(i.getBounds(), p);
        }
    }
}
