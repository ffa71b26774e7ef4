/*
 * Measures a tile-repository view whose height follows the tile grid and its square size rather
 * than the parent's height; each constructor sets the TileRepo mode and then initialises the view.
 */
package com.eldevik.tiledv1.watchrenderer;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.eldevik.tiledv1.tile.TileScreen;

public class TileRepo extends BaseRenderingView {

    public TileRepo(Context context) {
        super(context);
        opMode = TileScreen.OpMode.TileRepo;
        initView(context, null);
    }

    public TileRepo(Context context, AttributeSet attrs) {
        super(context, attrs);
        opMode = TileScreen.OpMode.TileRepo;
        initView(context, null);
    }

    public TileRepo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        opMode = TileScreen.OpMode.TileRepo;
        initView(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Point gridSize = layoutEngine.getGridSize();

        int w = getMeasuredWidth();
        // Each square's side is the width split across gridSize.y columns, truncated; e.g. w=400,
        // grid (4,5): sq=80, height 80*4*6/4=480.
        int sq = w / gridSize.y;

        // Height is one and a half times the height of the tile grid.
        setMeasuredDimension(w,
                (sq * gridSize.x) * 6 / 4);
    }
}
