/*
 * Draws one complication slot, looked up in dataProvider by settings.id. For active data, the
 * cached ComplicationDrawable is drawn directly unless the per-type choice clears it. Otherwise a
 * Complication renderer picked by data type draws it, and that renderer is kept across draws until
 * a type needs another one. Without data, with inactive data, or for the not-configured and
 * no-permission types, it falls back to a tinted icon or, failing that, text. setController,
 * setAmbientMode and onBoundsChanged keep the renderer and the cached drawable in step with theme,
 * ambient state and bounds.
 */
package com.eldevik.tiledv1.tiles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.drawable.ComplicationDrawable;

import com.eldevik.resources.Resources2;
import com.eldevik.tiledv1.AppEdition;
import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.paint.GravityTextRenderer;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tile.TextLines.TextBlock;
import com.eldevik.tiledv1.tiles.complication.Complication;
import com.eldevik.tiledv1.tiles.complication.DefaultComplication;
import com.eldevik.tiledv1.tiles.complication.TextComplication;

public class ComplicationTile extends Tile
{

    protected Complication renderer;
    /**
     * Area for the fallback text: full width, top 70 units of the tile.
     */
    protected GravityTextRenderer textBlock = new GravityTextRenderer(new TileBounds(0, 0, 100, 70), 66);
    /**
     * Icon area inset 5 units on each side of the 100-unit tile, used for both the cached drawable
     * and fallback icons.
     */
    private final TileBounds iconBounds = new TileBounds(5,5,90,90);

    public ComplicationTile(Context context, Resources resources, Tile2 component, ThemePaints style) {
        super(resources, component, style);
    }

    /**
     * Reuses the current renderer when it is already a DefaultComplication with the requested
     * layout, so layout runs only when one is built.
     */
    private void setRenderer(RectF bounds, Complication.Layout2 layout)
    {
        if(!(renderer instanceof DefaultComplication) ||
            renderer.getLayout() != layout)
        {
            renderer = new DefaultComplication(style, layout);
            renderer.layout(bounds);
        }
    }
    /**
     * Active colors all take the frame paint color; ambient colors are white.
     */
    public static void applyTint(ComplicationDrawable drawable, ThemePaints style)
    {
        int c = style.getFramePaint(true).getColor();
        drawable.setTint(c);
        drawable.setTextColorActive(c);
        drawable.setTextColorAmbient(Color.WHITE);
        drawable.setHighlightColorActive(c);
        drawable.setHighlightColorAmbient(Color.WHITE);
        drawable.setIconColorActive(c);
        drawable.setIconColorAmbient(Color.WHITE);
        drawable.setRangedValuePrimaryColorActive(c);
        drawable.setRangedValuePrimaryColorAmbient(Color.WHITE);
        drawable.setTitleColorActive(c);
        drawable.setTitleColorAmbient(Color.WHITE);
    }

    private void useIconRenderer(RectF bounds)
    {
        // Any existing TextComplication is kept; only a renderer of another class is replaced and
        // laid out.
        if(!(renderer instanceof TextComplication)) {
            renderer = new TextComplication(style, settings);
            renderer.layout(bounds);
        }
    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        ComplicationData data = dataProvider.complicationData.get(settings.id);
        ComplicationDrawable complicationDrawable = dataProvider.complicationIcons.get(settings.id);
        // Triggers onBoundsChanged, and with it renderer layout, only when the bounds differ from
        // the last draw.
        applyBounds(bounds);
        Drawable complicationIcon = null;
        if(complicationDrawable != null) {
            RectF tmp = iconBounds.toRect(bounds);
            // Pixel bounds are truncated to ints; a rect from 10.7 to 90.3 becomes 10 to 90.
            complicationDrawable.setBounds((int) tmp.left, (int) tmp.top, (int) tmp.right, (int) tmp.bottom);
        }
        else
        {
            ComplicationProviderInfo info = dataProvider.complicationProviders.get(settings.id);
            if (info != null) {
                // Only reached without a cached drawable; the loaded icon is mutated before
                // tinting so the tint stays on this copy.
                complicationIcon = info.providerIcon.loadDrawable(dataProvider.context);
                complicationIcon = complicationIcon.mutate();
                complicationIcon.setTint(style.getBackgroundPaint().getColor());
            }
        }
        if(data != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // Inactive data skips the switch and ends in the fallback below.
            if (data.isActive(currentTimeMillis)) {
                // complication types as reported by ComplicationData.getType()
                switch (data.getType()) {
                    case ComplicationData.TYPE_NOT_CONFIGURED:
                        //fallback view: configure complication
                        complicationDrawable = null;
                        complicationIcon = dataProvider.context.getDrawable(Resources2.Drawables.ic_add_circle).mutate();
                        break;
                    case ComplicationData.TYPE_EMPTY:
                    case ComplicationData.TYPE_NO_DATA:
                        // Empty and no-data complications draw nothing, not even the fallback.
                        return;
                    case ComplicationData.TYPE_SHORT_TEXT:
                        // Short text reaches the cached drawable only with an icon and the
                        // full-support feature; otherwise the drawable is cleared so the text
                        // renderer draws.
                        if (data.getIcon() != null && WearConfig.appInfo.hasFeature(AppEdition.Feature.FULL_COMPLICATION_SUPPORT)) {
                            setRenderer(bounds, Complication.Layout2.IconAndShortText);
                        } else {
                            useIconRenderer(bounds);
                            complicationDrawable = null;
                        }
                        break;
                    case ComplicationData.TYPE_LONG_TEXT:
                        // Without an icon the text renderer is chosen, but the drawable is not
                        // cleared, so a cached drawable still wins.
                        if (data.getIcon() != null) {
                            setRenderer(bounds, Complication.Layout2.IconAndLongText);
                        } else {
                            this.useIconRenderer(bounds);
                        }
                        break;
                    case ComplicationData.TYPE_RANGED_VALUE:
                        setRenderer(bounds, Complication.Layout2.Ranged);
                        // Ranged values are always drawn by this tile's own renderer.
                        complicationDrawable = null;
                        break;
                    case ComplicationData.TYPE_ICON:
                        setRenderer(bounds, Complication.Layout2.Icon);
                        break;
                    case ComplicationData.TYPE_SMALL_IMAGE:
                        setRenderer(bounds, Complication.Layout2.SmallImage);
                        break;
                    case ComplicationData.TYPE_NO_PERMISSION:
                        complicationDrawable = null;
                        complicationIcon = dataProvider.context.getDrawable(Resources2.Drawables.ic_not_allowed).mutate();
                        break;
                    default:
                        break;
                }
                // The debug switch forces the renderer path even when a drawable exists.
                if (complicationDrawable != null && !dataProvider.isDebugSwitchOn("/screen/DEBUG_SWITCHES/CHANGE_CDR")) {
                    complicationDrawable.draw(canvas, currentTimeMillis);
                    return;
                }
                // The renderer may come from an earlier draw: the default type still uses it, while
                // not configured and no permission show their icon instead.
                if (renderer != null && data.getType() != ComplicationData.TYPE_NOT_CONFIGURED && data.getType() != ComplicationData.TYPE_NO_PERMISSION) {
                    renderer.draw(canvas, bounds, dataProvider, currentTimeMillis, data);
                    return;
                }
            }

        }
        // iconBounds is never null, so the text is drawn only when no icon was found and
        // dataProvider has no context; otherwise the add icon replaces it.
        String text = "Complication";
        if(complicationIcon == null && iconBounds != null && dataProvider.context != null) {
            complicationIcon = dataProvider.context.getDrawable(Resources2.Drawables.ic_add_circle).mutate();
            text = null;
        }
        if(complicationIcon != null && iconBounds != null)
        {
            RectF tmp = iconBounds.toRect(bounds);
            // A 90-unit-wide rect gets 9 units of padding per side, leaving 72.
            float padding = tmp.width()/10.0f;
            tmp.inset(padding, padding);
            complicationIcon.setBounds(WatchFaceState.squareRect(tmp));
            complicationIcon.setTint(style.getBackgroundPaint().getColor());
            complicationIcon.draw(canvas);
        }
        else
            textBlock.draw(canvas, text, bounds, style.getTextPaint(ThemePaints.TextSize.BIG));

    }

    @Override
    public void setController(ThemePaints style) {
        // Also re-tints the cached drawable for this id and drops the renderer, which the next
        // draw rebuilds with the new paints, then relays out text if bounds are known.
        this.style = new ThemePaints(style);
        renderer = null;
        if(dataProvider != null) {
            ComplicationDrawable cd = dataProvider.complicationIcons.get(settings.id);
            if (cd != null) {
                applyTint(cd, this.style);
            }
        }
        if(bounds != null) {
            onBoundsChanged(bounds);
        }
    }

    @Override
    public void setAmbientMode(boolean inAmbientMode)
    {
        super.setAmbientMode(inAmbientMode);
        if(this.renderer != null)
            this.renderer.setAmbient(inAmbientMode);
    }

    @Override
    public void onBoundsChanged(RectF bounds)
    {
        RectF f = this.textBlock.getTextArea().toRect(bounds);
        // Fits the style's text to the fallback area, using a sample string with the BIG paint.
        TextBlock todo = new TextBlock("Compli  cation", this.style.getTextPaint(ThemePaints.TextSize.BIG));
        this.style.fitTextToRect(f, todo);

        // A renderer built earlier is re-laid out for the new bounds; the next draw builds and
        // lays out a missing one.
        if(renderer != null)
            renderer.layout(bounds);
    }

}
