/*
 * A refreshable object that draws its content into a canvas within a clip rectangle.
 */
package com.eldevik.tiledv1.tile;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.eldevik.tiledv1.data.Refreshable;

public interface TileDrawer extends Refreshable {
    void drawContent(Canvas canvas, RectF clip);
}
