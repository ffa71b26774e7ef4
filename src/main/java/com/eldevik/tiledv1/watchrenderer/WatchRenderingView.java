/*
 * Editor view for a watch screen layout that handles the drags started by BaseRenderingView and
 * sends resulting layouts to the peer device. Each constructor calls initView with a DragHandler,
 * which serves two kinds of drag: with resizeHandle set it moves the active edge and commits the
 * new rectangle, otherwise it tracks a highlight and drops the tile into a grid cell.
 * sendTileConfig uses the client and peer id from setClient, so those need setting before editing.
 * After each commit postLayoutUpdate may switch straight into resize mode, and onMeasure keeps the
 * view square apart from a cut for the bottom inset on round screens.
 */
package com.eldevik.tiledv1.watchrenderer;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.WindowInsets;

import com.eldevik.tiledv1.WearConfig;
import com.eldevik.tiledv1.WindowInsetsInfo;
import com.eldevik.tiledv1.layout.ResizeHandles;
import com.eldevik.tiledv1.tile.ConfigListener;
import com.eldevik.tiledv1.tile.LayoutConfig;
import com.eldevik.tiledv1.tile.Tile;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileListener;
import com.eldevik.tiledv1.tile.TileScreen;

/**
 * Rendering of the screen formatted for Android Wear.
 *
 */
public class WatchRenderingView extends BaseRenderingView implements View.OnApplyWindowInsetsListener, ConfigListener {
    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    private String peerId;
    private LayoutChangedCallback layoutChangedCallback;
    private ShortcutCallback shortcutCallback;

    public WatchRenderingView(Context context) {
        super(context);
        initView(context,new DragHandler());
    }

    public WatchRenderingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,new DragHandler());
    }

    public WatchRenderingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context,new DragHandler());
    }

    @Override
    public void onConfigChanged(String note) {
    }

    private class DragHandler implements OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            // The tile passed as local state to startDrag in BaseRenderingView.
            final Tile cmp = (Tile)event.getLocalState();
            // Resize mode: the drag moves an edge of cmp, not cmp itself.
            if (resizeHandle!=null) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_ENTERED:
                        return true;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        if (resizeHandle != null) {
                            // A point outside the content bounds clears the drag point instead of
                            // moving the edge beyond them.
                            if (bounds.contains(event.getX(),event.getY())) {
                                resizeHandle.dragTo(event.getX(),event.getY());
                            } else {
                                resizeHandle.clearDragPoint();
                            }
                            invalidate();
                        }
                        return true;
                    // A successful drop delivers ACTION_DROP and then ACTION_DRAG_ENDED, so the
                    // commit and send run for each; a cancelled drag still commits through
                    // ACTION_DRAG_ENDED.
                    case DragEvent.ACTION_DRAG_ENDED:
                    case DragEvent.ACTION_DROP:
                        if (resizeHandle != null) {
                            // newLayoutRect may be null, and then no new rectangle is assigned.
                            Tile2 cc = resizeHandle.newLayoutRect();
                            if (cc != null) {
                                layoutEngine.assignComponent(cmp, cc);
                            }
                        }
                        WearConfig.sendTileConfig(googleApiClient,peerId,layoutEngine.getLayoutInfo());
                        postLayoutUpdate(cmp);
                        return true;
                    case DragEvent.ACTION_DRAG_STARTED:
                        return true;
                    default:
                        break;
                }
                return false;
            }
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Set when the drag enters this view; getTileData gives the highlight layer
                    // that follows the finger.
                    dragItem =layoutEngine.getTileData(cmp);
                    return true;
                case DragEvent.ACTION_DRAG_LOCATION:
                    if (dragItem!=null) {
                        dragItem.setTouchPoint(event.getX(), event.getY());
                    }
                    invalidate();
                    return true;
                // Runs for dropped and cancelled drags alike, so the peer gets the layout and the
                // highlight goes away either way.
                case DragEvent.ACTION_DRAG_ENDED:
                    WearConfig.sendTileConfig(googleApiClient,peerId,layoutEngine.getLayoutInfo());
                    dragItem=null;
                    invalidate();
                    return true;
                case DragEvent.ACTION_DRAG_STARTED:
                    return true;
                case DragEvent.ACTION_DROP:
                    if (dragItem !=null) {
                        // findCellAt gives null outside the grid, and then the tile is not moved.
                        Point gp = dragItem.findCellAt(event.getX(), event.getY());
                        if (gp != null) {
                            Tile2 moved = cmp.getComponent();
                            // Shortcut tiles wait for the screen they open: nothing moves until
                            // the callback calls assignConfig; with no callback set they move like
                            // any other tile.
                            if (moved.type == Tile2.TileType.SHORTCUT && shortcutCallback!=null) {
                                final Point cell = gp;
                                shortcutCallback.onShortcut(new ShortcutItem() {
                                    @Override
                                    public void assignConfig(String name) {
                                        // The watch reads the target screen from the tile's data.
                                        cmp.getComponent().getData().putString("shortcut", name);
                                        // moveTile takes row then column, hence y before x.
                                        layoutEngine.moveTile(cmp, cell.y, cell.x);
                                        WearConfig.sendTileConfig(googleApiClient, peerId, layoutEngine.getLayoutInfo());
                                        postLayoutUpdate(cmp);
                                    }
                                });
                            } else {
                                // dragItem is cleared here so the highlight goes before
                                // ACTION_DRAG_ENDED, which sends the layout for this path.
                                layoutEngine.moveTile(cmp, gp.y, gp.x);
                                dragItem = null;
                                postLayoutUpdate(cmp);
                            }
                        }
                    }
                    return true;
            }
            return false;
        }
    };

    private void postLayoutUpdate(final Tile cmp) {
        invalidate();
        // Posted so the check runs after the current drag event is handled; the Handler binds to
        // the calling thread's looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                TileScreen.DirectionState lv = layoutEngine.getTouchState(cmp,bounds);
                // A moved or resized tile that still has a movable edge gets resize handles at
                // once, with the same hint a long press shows.
                if (lv.isChanged()) {
                    resizeHandle = new ResizeHandles(cmp, lv);
                    for (ConfigListener dragstart : dragCallbacks) {
                        dragstart.onConfigChanged("Drag edges or tap outside to finish resizing.");
                    }
                }
                invalidate();
            }
        });
    }

    /**
     * Both values are needed by every sendTileConfig call.
     */
    public void setClient(com.google.android.gms.common.api.GoogleApiClient googleApiClient, String peerId) {
        this.googleApiClient = googleApiClient;
        this.peerId = peerId;
    }

    @Override
    public void onComponentChanged(Tile2 cmp) {
        // Any component change reported to this listener ends resize mode.
        if (resizeHandle!=null) {
            resizeHandle=null;
            invalidate();
        }
    }

    public LayoutConfig getLayoutInfo() {
        return layoutEngine.getLayoutInfo();
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
        super.onApplyWindowInsets(windowInsets);
        // roundMode drives the circle clip in onDraw and the height cut in onMeasure;
        // invalidateLayout makes the renderer recompute tiles for the new insets.
        screenState.screenInsets=new WindowInsetsInfo(windowInsets);
        screenState.roundMode=screenState.screenInsets.isRound();
        layoutEngine.invalidateLayout();
        return windowInsets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Square on the smaller side: 320 by 400 becomes 320 by 320.
        if (w > h) {
            w = h;
        } else {
            h = w;
        }
        if (screenState.roundMode && screenState.bounds != null) {
            // The bottom inset is removed in proportion: an inset of 30 on a bounds height of 360
            // takes 26.67 off 320, and the compound assignment truncates the result to 293.
            h -= (float) screenState.screenInsets.getSystemWindowInsetBottom() / screenState.bounds.height() * h;
        }
        setMeasuredDimension(w, h);
    }

    public void setIdReceiver(TileListener idReceiver) {
        this.idReceiver = idReceiver;
    }

    /**
     * Changes only this view's mode; unlike setOpMode it does not tell layoutEngine.
     */
    public void setInteractiveTouchMode(boolean mode) {
        if (mode) {
            opMode = TileScreen.OpMode.TileTouch;
        } else {
            opMode = TileScreen.OpMode.Rearrange;
        }
    }

    public void setLayoutChangedCallback(LayoutChangedCallback layoutChangedCallback) {
        this.layoutChangedCallback = layoutChangedCallback;
    }

    public void setLayoutConfig(String layoutConfig) {
        String curLayout = layoutEngine.getLayoutInfo().getCurrentConfig();
        // Switching to another layout drops any resize handles; setting the current layout again
        // changes nothing.
        if (curLayout == null || !curLayout.equals(layoutConfig)) {
            layoutEngine.setLayoutConfig(layoutConfig);
            if (resizeHandle != null) {
                resizeHandle = null;
            }
        }
    }

    public void setOpMode(TileScreen.OpMode opMode) {
        this.opMode = opMode;
        this.layoutEngine.setOpMode(opMode);
        // Complication configuration always renders in interactive, non-ambient mode.
        if (opMode==TileScreen.OpMode.ComplicationConfig) {
            this.layoutEngine.setAmbientMode(false);
        }
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setShortCutConfig(ShortcutCallback callback) {
        this.shortcutCallback = callback;
    }
}
