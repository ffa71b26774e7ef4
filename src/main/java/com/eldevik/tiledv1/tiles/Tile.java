/*
 * Base class for tiles that holds the Tile2 settings, theme paints, drawing rect and data
 * provider. applyBounds notices a changed drawing rect and calls onBoundsChanged, which subclasses
 * override to size text and lay out; setController swaps in new paints and reruns that layout when
 * a rect is known. Ambient and interactive flags go to the paints, so style must be set before
 * they are called.
 */
package com.eldevik.tiledv1.tiles;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tile.TileMarker;
import com.eldevik.tiledv1.tile.Tile2;

public abstract class Tile implements com.eldevik.tiledv1.tile.Tile {

    final Resources resources;
    final Tile2 settings;
    ThemePaints style;

    /**
     * The current bounds of the tile.
     */
    RectF bounds;
    WatchFaceState dataProvider;
    /**
     * Relative position set by setBounds and returned by getBounds; separate from the pixel rect
     * in bounds.
     */
    private TileBounds position;

    public Tile(Resources resources, Tile2 component, ThemePaints style) {
        this.settings = component;
        this.style = style;
        this.resources = resources;
    }
    /**
     * Leaves style and dataProvider null; they must be supplied through setController and
     * setDataProvider before drawing.
     */
    Tile(Tile2 component)
    {
        this.settings = component;
        this.resources = null;
    }
    Tile(Tile2 component, ThemePaints style)
    {
        this.settings = component;
        this.style = style;
        this.resources = null;
    }
    Tile(Tile2 component, ThemePaints style, WatchFaceState dataProvider)
    {
        this.settings = component;
        this.style = style;
        this.dataProvider = dataProvider;
        this.resources = null;
    }

    @Override
    public void drawTile(Canvas canvas, RectF bounds) {

    }

    /**
     * Called when the tile's bounds have changed.  A valid bounds box is set by the
     * time the method is called.
     *
     * @param bounds Bounding box for the tile where all drawing should occur
     */
    public void onBoundsChanged(RectF bounds) {
    }

    public void updateBounds(RectF bounds)
    {
        applyBounds(bounds);
    }

    protected boolean applyBounds(RectF bounds) {
        boolean changed = false;
        // Keeps the caller's RectF reference; a new rect with equal coordinates does not trigger
        // onBoundsChanged.
        if(this.bounds == null || !bounds.equals(this.bounds))
        {
            this.bounds = bounds;
            onBoundsChanged(this.bounds);
            changed = true;
        }
        return changed;
    }

    /**
     * Sets the relative position of the tile.
     */
    @Override
    public void setBounds(TileBounds b) {
        this.position = b;
    }

    @Override
    public void setMarker(TileMarker m)
    {

    }

    @Override
    public void invalidate()
    {
    }

    @Override
    public Tile2 getComponent() {
        return settings;
    }
    @Override
    public RectF getRect()
    {
        return bounds;
    }
    @Override
    public TileBounds getBounds()
    {
        return position;
    }
    @Override
    public void setController(ThemePaints themePaints)
    {
        // Replaced by a ThemePaints built from the argument rather than the argument itself.
        this.style = new ThemePaints(themePaints);
        // Before the first applyBounds, layout waits until the first draw supplies a rect.
        if(bounds != null) {
            onBoundsChanged(bounds);
        }
    }
    @Override
    public void setAmbientMode(boolean inAmbientMode)
    {
        style.setDark(inAmbientMode);
    }
    @Override
    public void setInteractive(boolean b)
    {
        style.setAntiAliasOverride(b);
    }

    @Override
    public void setDataProvider(WatchFaceState dataProvider)
    {
        this.dataProvider = dataProvider;
    }
}
