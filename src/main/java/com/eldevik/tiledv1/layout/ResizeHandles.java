/*
 * Draws a tile's outline with a filled handle at the middle of each edge the placement allows, and
 * turns a drag of one handle into a new tile slot. A caller finds the handle nearest a touch with
 * edgeAt, makes it active with setActiveEdge, feeds moves to dragTo, and reads the result from
 * newLayoutRect; clearDragPoint drops the snapped point. dragTo snaps to the nearest point the
 * placement offers for that edge. While an edge is active, drawing shows only that handle and an
 * outline with the dragged edge moved.
 */
package com.eldevik.tiledv1.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.eldevik.tiledv1.AppEdition;
import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.tile.Tile;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileDrawer;
import com.eldevik.tiledv1.tile.TileScreen.Direction;
import com.eldevik.tiledv1.tile.TileScreen.DirectionFlags;
import com.eldevik.tiledv1.tile.TileScreen.DirectionState;

import java.util.HashMap;
import java.util.Map;

public class ResizeHandles implements TileDrawer {
    private final Paint outlinePaint;
    private final Paint handlePaint;
    private final DirectionFlags allowedEdges;
    /**
     * Handle positions keyed by the DirectionFlags constants and looked up through
     * Direction.getDirection(); edges the placement forbids get no entry, and with no tile
     * rectangle the map stays empty.
     */
    private final Map<Integer, PointF> handlePoints;
    private final RectF bounds;
    private DirectionState placement;
    private Direction activeEdge;
    private PointF dragPoint;

    public ResizeHandles(Tile tile, DirectionState placement) {
        handlePoints = new HashMap<>();
        this.placement = placement;
        allowedEdges = placement.getFlags();
        outlinePaint = new Paint();
        outlinePaint.setColor(Color.CYAN);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(5);
        handlePaint = new Paint(outlinePaint);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.CYAN);
        bounds = tile.getRect();
        if (bounds != null) {
            // Each handle sits at the middle of its edge: for a rectangle from (10,20) to (50,60)
            // the left handle is at (10,40) and the top one at (30,20).
            float cx = bounds.centerX();
            float cy = bounds.centerY();
            if (allowedEdges.isLeft()) handlePoints.put(DirectionFlags.LEFT, new PointF(bounds.left, cy));
            if (allowedEdges.isRight()) handlePoints.put(DirectionFlags.RIGHT, new PointF(bounds.right, cy));
            if (allowedEdges.isTop()) handlePoints.put(DirectionFlags.TOP, new PointF(cx, bounds.top));
            if (allowedEdges.isBottom()) handlePoints.put(DirectionFlags.BOTTOM, new PointF(cx, bounds.bottom));
        }
    }

    private double distance(PointF p1, PointF p2) {
        return Math.sqrt(Math.pow((p2.x - p1.x), 2)
                + Math.pow((p2.y - p1.y), 2));
    }

    @Override
    public void drawContent(Canvas canvas, RectF clipBounds) {
        if (bounds == null)
            return;
        if (activeEdge != null) {
            PointF activeHandle = dragPoint;
            // Before any dragTo, the active handle's own position stands in, so the preview
            // matches the current bounds.
            if (activeHandle == null) activeHandle = handlePoints.get(activeEdge.getDirection());
            RectF temp = new RectF(bounds);
            // Only one edge of the copy moves, and the else chain means a direction reporting
            // several edges moves just the first of left, right, top, bottom.
            if (activeEdge.isLeft()) temp.left = activeHandle.x;
            else if (activeEdge.isRight()) temp.right = activeHandle.x;
            else if (activeEdge.isTop()) temp.top = activeHandle.y;
            else if (activeEdge.isBottom()) temp.bottom = activeHandle.y;
            canvas.drawCircle(activeHandle.x, activeHandle.y, 15, handlePaint);
            canvas.drawRect(temp, outlinePaint);
        }
        else {
            for (int direction : handlePoints.keySet()) {
                // With the debug feature on, every candidate snap point for each allowed edge is
                // drawn as a hollow circle.
                if (WearConfig.appInfo.hasFeature(AppEdition.Feature.DEBUG_RESIZE)) {
                    for (PointF point : placement.pointsForDirection(direction)) {
                        canvas.drawCircle(point.x, point.y, 15, outlinePaint);
                    }
                }
                PointF handle = handlePoints.get(direction);
                canvas.drawCircle(handle.x, handle.y, 15, handlePaint);
            }
            canvas.drawRect(bounds, outlinePaint);
        }
    }

    public void setActiveEdge(Direction direction) {
        activeEdge = direction;
    }

    @Override
    public void invalidate() {

    }

    public Tile2 newLayoutRect() {
        // Both an active edge and a snapped point are needed; otherwise null means no new slot.
        if (activeEdge == null || dragPoint == null) return null;
        return placement.getSlot(activeEdge, dragPoint);
    }

    public void clearDragPoint() {
        this.dragPoint = null;
    }

    public void dragTo(float x, float y) {
        PointF physical = new PointF(x,y);
        double min = Double.MAX_VALUE;
        // Snaps to the closest candidate point for the active edge; if the list is empty,
        // dragPoint keeps its previous value.
        for (PointF point : placement.getPoints(activeEdge)) {
            double dist = distance(physical, point);
            if (dist < min) {
                min = dist;
                dragPoint = point;
            }
        }
        if (activeEdge != null) {
            PointF currentHandle = handlePoints.get(activeEdge.getDirection());
            double dist = distance(physical, currentHandle);
            // The tile's current edge wins only when it is strictly closer than every candidate,
            // which lets a drag return to the unchanged size.
            if (dist < min) {
                dragPoint = currentHandle;
            }
        }
    }

    public Direction edgeAt(float x, float y) {
        PointF physical = new PointF(x,y);
        // With no handles the loop never runs and a Direction built from 0 is returned.
        int edge = 0;
        double min = Double.MAX_VALUE;
        for (int direction : handlePoints.keySet()) {
            double dist = distance(physical, handlePoints.get(direction));
            if (dist < min) {
                min = dist;
                edge = direction;
            }
        }
        return new Direction(edge);
    }
}
