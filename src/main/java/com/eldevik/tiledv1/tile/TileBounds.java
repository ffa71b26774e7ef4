/*
 * Holds a tile's position and size as percentages of a target rectangle and turns them into pixel
 * rectangles and corner points; right and bottom stay equal to left plus width and top plus
 * height.
 */
package com.eldevik.tiledv1.tile;

import android.graphics.PointF;
import android.graphics.RectF;

public class TileBounds {
	public float left, top;
	private float width, height;
	public float right, bottom;

	public TileBounds(float left, float top, float width, float height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.right = left + width;
		this.bottom = top + height;
	}

	public TileBounds(TileBounds b) {
		this.left = b.left;
		this.top = b.top;
		this.right = b.right;
		this.bottom = b.bottom;
		this.width = b.width;
		this.height = b.height;
	}

	/**
	 * Inset counts as percent on each side. Target 200×100 at the origin with left 10, top 20,
	 * width 50, height 30 and inset 5 gives (30, 25, 110, 45).
	 */
	public RectF toRectInset(RectF bounds, float inset) {
		float w = bounds.width();
		float h = bounds.height();
		float il = left+inset;
		float it = top+inset;
		float _left = bounds.left + w * il / 100f;
		float _top = bounds.top + h * it / 100f;
		float _right = _left
				+ (bounds.width() * (width - 2*inset) / 100f);
		float _bottom = _top
				+ (bounds.height() * (height - 2*inset) / 100f);
		return new RectF(_left, _top, _right, _bottom);
	}

	public RectF toRect(RectF bounds) {
		return toRectInset(bounds, 0);
	}

	public PointF getBottomLeft(RectF bounds) {
		RectF b = toRect(bounds);
		return new PointF(b.left, b.bottom);
	}
	public PointF getBottomRight(RectF bounds) {
		RectF b = toRect(bounds);
		return new PointF(b.right, b.bottom);
	}

	public PointF getTopRight(RectF bounds) {
		RectF b = this.toRect(bounds);
		return new PointF(b.right, b.top);
	}

	/**
	 * Top moves up by inc and height grows by the same amount, so bottom stays put.
	 */
	public void extendTop(float inc) {
		this.top -= inc;
		this.height += inc;
		this.bottom = this.top + this.height;
	}

	public void extendBottom(float inc) {
		this.height += inc;
		this.bottom = this.top + this.height;
	}

	public void extendLeft(float inc) {
		this.left -= inc;
		this.width += inc;
		this.right = this.left + this.width;
	}
	public void extendRight(float inc) {
		this.width += inc;
		this.right = this.left + this.width;
	}
}
