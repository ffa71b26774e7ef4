/*
 * Draws a tile layout and turns touch gestures into tile selection, drag-and-drop moves and edge
 * resizing, chosen by opMode. Subclass constructors must call initView, which builds screenState,
 * the TileRenderer and the gesture detector the other methods use. Each touch goes through
 * TouchListener to the detector: onDown records a PendingTouch, then onSingleTapUp, onScroll or
 * onLongPress acts on it and clears it. A non-null resizeHandle marks resize mode; drags carry the
 * Tile as local state for the drag listener given to initView, and dragCallbacks receive hint
 * texts and component changes.
 */
package com.eldevik.tiledv1.watchrenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.eldevik.tiledv1.TileRenderer;
import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.data.Refreshable;
import com.eldevik.tiledv1.layout.CellHighlightLayer;
import com.eldevik.tiledv1.layout.ResizeHandles;
import com.eldevik.tiledv1.tile.ConfigListener;
import com.eldevik.tiledv1.tile.Tile;
import com.eldevik.tiledv1.tile.TileHost;
import com.eldevik.tiledv1.tile.TileListener;
import com.eldevik.tiledv1.tile.TileScreen;
import com.eldevik.tiledv1.tiles.ComplicationFactory;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;

/**
 * Base for the tile screen rendering views.
 *
 */
public abstract class BaseRenderingView extends View implements GestureDetector.OnGestureListener, Refreshable {
    public WatchFaceState screenState;
    protected final RectF bounds = new RectF(0, 0, 0, 0);
    TileListener idReceiver;
    TileHost layoutEngine;
    /**
     * Highlight of the tile being dragged; set and cleared by the subclass drag listener and drawn
     * over the layout.
     */
    CellHighlightLayer dragItem =null;
    TileScreen.OpMode opMode = TileScreen.OpMode.TileTouch;
    /**
     * Non-null while a tile is being resized: a scroll then moves an edge instead of the tile, and
     * a tap ends resizing.
     */
    ResizeHandles resizeHandle =null;
    protected ArrayList<ConfigListener> dragCallbacks = new ArrayList<ConfigListener>();
    private final Path clipPath = new Path();
    /**
     * Set on each down event and cleared by the tap, scroll or long-press callback that follows,
     * so only the first scroll of a gesture can start a drag.
     */
    PendingTouch pendingTouch =null;
    private GestureDetectorCompat gestureDetector;

    public BaseRenderingView(Context context) {
        super(context);
    }

    public BaseRenderingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRenderingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void clearResizeState() {
        resizeHandle =null;
        for (ConfigListener cb : dragCallbacks) {
            // An empty hint tells the listeners to clear the resize message that onLongPress sent.
            cb.onConfigChanged("");
        }
        invalidate();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // getTileAt may give null for empty space; PendingTouch then keeps null bounds, which the
        // gesture callbacks take as no tile hit.
        pendingTouch = new PendingTouch(e.getX(),e.getY(), layoutEngine.getTileAt(e.getX(),e.getY()));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        // Content size inside the padding: a 320-pixel-wide view with 10 pixels of padding on each
        // side gives ww 300.
        final int ww = getWidth() - paddingLeft - paddingRight;
        final int hh = getHeight() - paddingTop - paddingBottom;

        if (layoutEngine!=null) {
            canvas.save();
            canvas.translate(paddingLeft,paddingTop);
            bounds.set(0, 0, ww, hh);

            // on round screens clip to the circle given by the width
            if (opMode != TileScreen.OpMode.TileRepo && screenState!=null && screenState.roundMode) {
                clipPath.reset();
                // Radius is half the content width, e.g. 150 around (150,150) for ww 300; in
                // TileRepo mode no clip is applied.
                clipPath.addCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, Path.Direction.CCW);
                canvas.clipPath(clipPath);
            }
            layoutEngine.drawContent(canvas,bounds);
            canvas.restore();
        }
        // Drawn after restore, so the drag highlight and resize handles are neither shifted by the
        // padding nor clipped to the circle.
        if (dragItem != null) {
            dragItem.drawContent(canvas, bounds);
        }
        if (resizeHandle !=null) {
            resizeHandle.drawContent(canvas, bounds);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (pendingTouch != null && resizeHandle==null && opMode == TileScreen.OpMode.Rearrange && pendingTouch.bounds!=null ) {
            // start resizing the touched tile
            TileScreen.DirectionState lv = layoutEngine.getTouchState(pendingTouch.item,bounds);
            // getTouchState reports whether any edge of the tile can move; if none can, the long
            // press does nothing.
            if (lv.isChanged()) {
                resizeHandle = new ResizeHandles(pendingTouch.item, lv);
                for (ConfigListener dragstart : dragCallbacks) {
                    dragstart.onConfigChanged("Drag edges or tap outside to finish resizing.");
                }
                invalidate();
            }
        }
        pendingTouch =null;
    }

    void initView(Context context, OnDragListener dragListener) {
        screenState = new WatchFaceState(getContext(), isInEditMode());
        screenState.loadDummyData();
        boolean repomode = opMode == TileScreen.OpMode.TileRepo;
        layoutEngine = new TileRenderer(screenState,null,getResources(),repomode,isInEditMode());
        layoutEngine.invalidateLayout();
        // Applies an empty config; must come after screenState and layoutEngine exist, since
        // setConfig uses both.
        setConfig(new DataMap());


        setOnTouchListener(new TouchListener());
        if (dragListener != null) {
            setOnDragListener(dragListener);
        }

        gestureDetector = new GestureDetectorCompat(context,this);
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // First move of a drag on a hit tile outside resize mode: in Rearrange or TileRepo the
        // tile itself is dragged with a visible shadow.
        if (pendingTouch != null && resizeHandle==null && (opMode == TileScreen.OpMode.Rearrange || opMode == TileScreen.OpMode.TileRepo) && pendingTouch.bounds!=null) {
            startItemDragWithShadow(this, pendingTouch.item,pendingTouch.bounds);
        }
        // In resize mode the drag starts only when the down point lay on a handle edge; that edge
        // becomes active and the shadow is empty, so only the handles show.
        if (pendingTouch!=null && resizeHandle!=null && opMode == TileScreen.OpMode.Rearrange && pendingTouch.bounds!=null) {
            TileScreen.Direction dir = resizeHandle.edgeAt(pendingTouch.x,pendingTouch.y);
            if (dir != null) {
                resizeHandle.setActiveEdge(dir);
                startItemDrag(this, pendingTouch.item);
            }
        }
        pendingTouch =null;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // In ComplicationConfig the tapped tile goes to idReceiver, null when the tap hit no tile.
        if (pendingTouch!=null && opMode == TileScreen.OpMode.ComplicationConfig) {
            idReceiver.onTileSelected(pendingTouch.item);
        }
        // Any single tap, on a tile or not, ends resize mode.
        if (resizeHandle!=null && opMode == TileScreen.OpMode.Rearrange) {
            clearResizeState();
        }
        pendingTouch =null;
        return true;
    }

    /**
     * Zero-size, empty shadow used for edge drags during resizing.
     */
    static class ItemShadowBuilder extends View.DragShadowBuilder {
        public ItemShadowBuilder(View view) {
            super(view);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
        }
        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            outShadowSize.set(0, 0);
            outShadowTouchPoint.set(0, 0);
        }
    }

    /**
     * Shadow showing the tile at its own size, held at its centre: bounds of 100.4 by 60.6 give a
     * 100 by 61 shadow touched at (50,30).
     */
    static class BoundsShadowBuilder extends View.DragShadowBuilder {
        private final Paint strokePaint;
        private final Paint fillPaint;
        private final int width;
        private final int height;
        private final Tile item;

        public BoundsShadowBuilder(View view, Tile itm, float w, float h) {
            super(view);
            item = itm;
            width = Math.round(w);
            height = Math.round(h);
            strokePaint = new Paint();
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(4.0f);
            fillPaint = new Paint();
            fillPaint.setColor(Color.DKGRAY);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            canvas.drawRect(0,0,width,height,strokePaint);
            canvas.drawRect(0,0,width,height,fillPaint);
            item.drawTile(canvas, new RectF(0,0,width,height));
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            outShadowSize.set(width, height);
            outShadowTouchPoint.set(width / 2, height / 2);
        }
    }

    class PendingTouch {
        RectF bounds =null;
        float x,y;
        Tile item;

        PendingTouch(float x, float y, Tile item) {
            this.x = x;
            this.y = y;
            this.item = item;
            if (item!=null) {
                this.bounds = item.getRect();
            }
        }
    }

    public void setConfig(DataMap dataMap) {
        screenState.loadConfig(dataMap);
        screenState.loadDummyData();
        layoutEngine.setConfig(dataMap);
        invalidate();
    }

    class TouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector's result is ignored; the view takes every event whatever the gesture
            // callbacks return.
            gestureDetector.onTouchEvent(event);
            // ensure touch events is consumed
            return true;
        }
    }

    /**
     * Needs initView to have run, since layoutEngine is used right away.
     */
    public void setDataProvider(WatchFaceState dp) {
        screenState = dp;
        screenState.loadDummyData();
        layoutEngine.setDataProvider(screenState);
    }

    /**
     * Listeners are only added, never removed; adding one twice notifies it twice.
     */
    public void setOnDragCallback(ConfigListener callback) {
        dragCallbacks.add(callback);
    }

    private void startItemDrag(View v, Tile cd) {
        // No ClipData is passed: the Tile travels only as local state for the drag listener.
        v.startDrag(null, new ItemShadowBuilder(v), cd, 0);
        v.invalidate();
    }

    private void startItemDragWithShadow(View v, Tile itm, RectF newBounds) {
        // The shadow is built from the touched tile before itm may be replaced below.
        View.DragShadowBuilder shadowBuilder = new BoundsShadowBuilder(v, itm, newBounds.width(), newBounds.height());
        if (opMode == TileScreen.OpMode.Rearrange) {
            layoutEngine.addTile(itm);
        } else if (opMode == TileScreen.OpMode.TileRepo) {
            // Dragging from the repository drops a new tile made from the listed one's component,
            // leaving the listed tile in place.
            itm = ComplicationFactory.create(screenState.context,getResources(),itm.getComponent(),null);
        }
        for (ConfigListener cfgListener : dragCallbacks) {
            // Listeners learn which component is dragged, the new tile's in TileRepo mode.
            cfgListener.onComponentChanged(itm.getComponent());
        }
        v.startDrag(null, shadowBuilder, itm, 0);
        v.invalidate();
    }
}
