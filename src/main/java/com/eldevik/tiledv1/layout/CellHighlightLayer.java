/*
 * Draws every candidate cell rectangle in dark grey and outlines in red the one whose centre lies
 * nearest the stored touch point. It also maps a touch to the row and column of that nearest cell.
 * Cells are registered through addCell, and findCellAt or setTouchPoint stores the touch that
 * drawContent later measures against, so a touch must be set before any draw that has cells.
 */
package com.eldevik.tiledv1.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.eldevik.tiledv1.tile.TileDrawer;

import java.util.ArrayList;

public class CellHighlightLayer implements TileDrawer {
    /**
     * Each entry pairs a grid origin with its canvas rectangle, kept in the order addCell received
     * them.
     */
    private final ArrayList<CellRect> cells;
    private final Paint highlightPaint = new Paint();
    private final Paint normalPaint;
    private Point touchPoint;

    CellHighlightLayer() {
        highlightPaint.setColor(Color.RED);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(5);
        // The normal paint copies the red stroke settings before recolouring, so both draw the
        // same 5-pixel outline and differ only in colour.
        normalPaint = new Paint(highlightPaint);
        normalPaint.setColor(Color.DKGRAY);
        cells = new ArrayList<>();
    }

    private double distance(Point p1, Point p2) {
        return Math.sqrt(Math.pow((p2.x - p1.x), 2)
                + Math.pow((p2.y - p1.y), 2));
    }

    public void addCell(int row, int col, RectF rect) {
        cells.add(new CellRect(row, col, rect));
    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        // The strict comparison makes a tie keep the earlier cell; with no cells, hl stays null
        // and nothing is highlighted.
        double min = Double.MAX_VALUE;
        RectF hl = null;
        for (CellRect cellRect : cells) {
            canvas.drawRect(cellRect.rect, normalPaint);

            Point centerPoint = new Point(Math.round(cellRect.rect.centerX()), Math.round(cellRect.rect.centerY()));
            double distance = distance(touchPoint, centerPoint);
            if (distance < min) {
                min = distance;
                hl = cellRect.rect;
            }
        }
        if (hl != null) canvas.drawRect(hl, highlightPaint);
    }

    @Override
    public void invalidate() {

    }

    public void setTouchPoint(float x, float y) {
        touchPoint = new Point();
        touchPoint.x = Math.round(x);
        touchPoint.y = Math.round(y);
    }

    /**
     * The same nearest-centre search as drawContent, so the returned cell is the one that gets
     * highlighted for this touch.
     */
    public Point findCellAt(float x, float y) {
        setTouchPoint(x, y);
        double min = Double.MAX_VALUE;
        Point closest = null;
        for (CellRect cellRect : cells) {
            Point centerPoint = new Point(Math.round(cellRect.rect.centerX()), Math.round(cellRect.rect.centerY()));
            double distance = distance(touchPoint, centerPoint);
            if (distance < min) {
                min = distance;
                // The result carries the column in x and the row in y; with no cells it stays
                // null.
                closest = new Point(cellRect.column, cellRect.row);
            }
        }
        return closest;
    }

    private class CellRect {
        private final RectF rect;
        private final int row;
        private final int column;

        public CellRect(int row, int column, RectF rect) {
            this.rect = rect;
            this.row = row;
            this.column = column;
        }
    }
}
