/*
 * Renders one complication in one of the Layout2 forms: text boxes, icon area and, for Ranged, arc
 * geometry are fixed in the constructor and mapped onto the bounds passed later via toRect. layout
 * then fits text sizes to those boxes and sets the arc stroke widths, and draw combines the data's
 * arc values, icon or small image and short or long texts. setAmbient switches mainStyle and
 * ambientStyle to dark together, and dark mode drops the arc and most icons and moves short
 * primary text into the secondary box with ambientStyle.
 */
package com.eldevik.tiledv1.tiles.complication;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;

import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.TextLines;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tile.TileScreen;

public class DefaultComplication implements Complication {
    /**
     * Percentage used by layout for the value stroke, radius × 7 × 2 / 100; an outer radius of 43
     * gives 6.02, and the track then gets 9.03.
     */
    final float defaultStrokeWidth = 7.0f;

    /**
     * mainStyle copies the given style or, when none is given, a new TileTouch style; ambientStyle
     * copies mainStyle but is fitted to the secondary box.
     */
    protected ThemePaints mainStyle, ambientStyle;

    private final Layout2 layout;
    private TileBounds iconBounds, outerBounds, innerBounds;
    private Paint trackPaint, valuePaint;
    private Drawable fallbackDrawable;

    protected GravityTextRenderer primaryBox;

    protected GravityTextRenderer secondaryBox;

    public DefaultComplication(ThemePaints style, Layout2 layout) {
        if (style == null) {
            mainStyle = new ThemePaints(TileScreen.OpMode.TileTouch);
        } else {
            mainStyle = new ThemePaints(style);
        }
        ambientStyle = new ThemePaints(mainStyle);

        this.layout = layout;

        // Icon and SmallImage layouts get only icon bounds and no text boxes, so draw skips all
        // text for them; Ranged gets no secondary box.
        if (layout == Layout2.IconAndShortText) {
            primaryBox = new GravityTextRenderer(
                    new TileBounds(0, 0, 100, 70),
                    66);
            secondaryBox = new GravityTextRenderer(
                    new TileBounds(0, 0, 100, 70),
                    66);
            iconBounds = new TileBounds(0, 65, 100, 35);
        } else if (layout == Layout2.IconAndLongText) {
            primaryBox = new GravityTextRenderer(
                    new TileBounds(16, 10, 84, 40),
                    17);
            secondaryBox = new GravityTextRenderer(
                    new TileBounds(16, 50, 84, 40),
                    65);
            iconBounds = new TileBounds(0, 0, 14, 100);
        } else if (layout == Layout2.Ranged) {
            primaryBox = new GravityTextRenderer(
                    new TileBounds(0, 45, 100, 100),
                    18);
            iconBounds = new TileBounds(17, 17, 66, 28);
            outerBounds = new TileBounds(7, 7, 86, 86);
            innerBounds = new TileBounds(14, 14, 72, 72);
            valuePaint = new Paint();
            valuePaint.setStyle(Paint.Style.STROKE);
            valuePaint.setStrokeCap(Paint.Cap.BUTT);
            valuePaint.setColor(mainStyle.getFramePaint(true).getColor());
            valuePaint.setAntiAlias(true);
            createTrackPaint(valuePaint);
        } else if (layout == Layout2.SmallImage || layout == Layout2.Icon) {
            iconBounds = new TileBounds(10, 10, 80, 80);
        }
    }

    private void createTrackPaint(Paint original) {
        // The track is a copy of the value paint at 66% brightness and 1.5× its width, so it has
        // to be rebuilt whenever the value stroke changes, as layout does.
        trackPaint = new Paint(original);
        trackPaint.setColor(ThemePaints.scaleBrightness(original.getColor(), 0.66f));
        trackPaint.setStrokeWidth(original.getStrokeWidth() * 1.5f);
    }

    @Override
    public void draw(Canvas canvas, RectF bounds, WatchFaceState state, long now, ComplicationData cpl) {
        if (layout == Layout2.Ranged && !mainStyle.isDark()) {
            // Draw complication arc
            float value = cpl.getRangedValue();
            float maxValue = cpl.getRangedMaxValue();
            // A value above the max stretches the range to the value, so the value arc is capped
            // at 180° and the track shrinks: min 0, max 100, value 150 gives range 150, a 180°
            // value sweep and a 120° track; value 50 gives 90° and 180°.
            if (value > cpl.getRangedMaxValue())
                maxValue = value;
            float range = maxValue - cpl.getRangedMinValue();
            value = value - cpl.getRangedMinValue();
            float arcStartAngle = 180f; // So that drawArc starts at 180°
            float angle = 180f;
            float valueDegrees = value / range * angle; // % of arc
            float maxDegrees = (cpl.getRangedMaxValue() - cpl.getRangedMinValue()) / range * angle; // % of arc
            // Sweeps start at 180° (left) and run clockwise over the top; the track uses the inner
            // bounds and the value the outer bounds, each squared.
            canvas.drawArc(WatchFaceState.squareBounds(innerBounds.toRect(bounds)), arcStartAngle, maxDegrees, false, trackPaint);
            canvas.drawArc(WatchFaceState.squareBounds(outerBounds.toRect(bounds)), arcStartAngle, valueDegrees, false, valuePaint);
        }
        Drawable icon = null;
        boolean forceActive = false;
        if (layout != Layout2.SmallImage) {
            Icon i = null;
            // Under burn-in protection the burn-in icon is used and marked forceActive so the
            // dark-mode check below keeps it.
            if (state.burnInProtection) {
                i = cpl.getBurnInProtectionIcon();
                forceActive = true;
            } else {
                i = cpl.getIcon();
            }
            if (i != null) {
                // mutate() gives this drawable its own state so the tint does not change other
                // drawables sharing it.
                icon = i.loadDrawable(state.context).mutate();
                icon.setTint(mainStyle.getBackgroundPaint().getColor());
            }
        } else {
            if (cpl == null && fallbackDrawable != null) {
                icon = fallbackDrawable;
            } else if (cpl != null && !mainStyle.isDark()) {
                Icon i = cpl.getSmallImage();
                if (i != null) icon = i.loadDrawable(state.context);
            }
        }
        if (!forceActive && state != null && state.burnInProtection) {
            if (mainStyle.isDark()) {
                icon = null;
            }
        }
        if (layout == Layout2.Ranged) {
            // Draw the icon when the bar is drawn
            if (mainStyle.isDark()) {
                icon = null;
            }
        }

        if (icon != null) {
            icon.setBounds(WatchFaceState.squareRect(iconBounds.toRect(bounds)));
            icon.draw(canvas);
        }
        if (primaryBox != null) {
            ComplicationText primary = null, secondary = null;
            if (layout == Layout2.IconAndLongText) {
                primary = cpl.getLongText();
                secondary = cpl.getLongTitle();
            } else {
                primary = cpl.getShortText();
                secondary = cpl.getShortTitle();
            }
            String primaryString = null, secondaryString = null;
            if (primary != null)
                primaryString = primary.getText(state.context, now).toString();
            if (secondary != null) secondaryString = secondary.getText(state.context, now).toString();
            if (primaryString != null) {
                // In dark mode short primary text moves to the secondary box with ambientStyle;
                // Ranged has no secondary box and keeps the primary one.
                if (mainStyle.isDark() && layout != Layout2.IconAndLongText && secondaryBox != null) {
                    secondaryBox.draw(canvas, primaryString, bounds, ambientStyle.getTextPaint(ThemePaints.TextSize.BIG));
                } else {
                    primaryBox.draw(canvas, primaryString, bounds, mainStyle.getTextPaint(ThemePaints.TextSize.BIG));
                }
            }
            // A secondary title is drawn only in the long-text layout.
            if (secondaryString != null && layout == Layout2.IconAndLongText && secondaryBox != null) {
                secondaryBox.draw(canvas, secondaryString, bounds, ambientStyle.getTextPaint(ThemePaints.TextSize.BIG));
            }
        }
    }

    @Override
    public void setAmbient(boolean dark) {
        mainStyle.setDark(dark);
        ambientStyle.setDark(dark);
    }

    @Override
    public void layout(RectF bounds) {
        if (primaryBox != null) {
            // Both boxes are fitted to the sample "123 123", so text size depends on the box area,
            // not on the current text.
            mainStyle.fitTextToRect(primaryBox.getTextArea().toRect(bounds),
                    new TextLines.TextBlock("123 123", mainStyle.getTextPaint(ThemePaints.TextSize.BIG)));
            if (secondaryBox != null)
                ambientStyle.fitTextToRect(
                        secondaryBox.getTextArea().toRect(bounds),
                        new TextLines.TextBlock("123 123", ambientStyle.getTextPaint(ThemePaints.TextSize.BIG)));
        }

        if (layout == Layout2.Ranged) {
            RectF r = outerBounds.toRect(bounds);
            float radius = Math.min(r.width(), r.height()) / 2.0f;
            valuePaint.setStrokeWidth(radius * defaultStrokeWidth * 2.0f / 100.0f);
            createTrackPaint(valuePaint);
        }
    }

    @Override
    public Layout2 getLayout() {
        return layout;
    }
}
