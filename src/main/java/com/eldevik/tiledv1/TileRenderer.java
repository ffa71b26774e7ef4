/*
 * Draws a tiled watch face and sends touch, ambient, configuration and data calls to whichever
 * tile grid is on screen. The constructor builds a root grid (11 by 4 in the editor, 6 by 4
 * otherwise) and one shared ThemePaints. Tapping certain tiles builds a detail grid and pushes the
 * current grid on a stack. A tap that produces no grid pops back one level, while ambient mode and
 * detailed-event taps jump back to the stack's bottom, the root. setConfig always targets that
 * root, even while a detail view is showing.
 */
package com.eldevik.tiledv1;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.wearable.complications.ComplicationData;

import com.eldevik.tiledv1.data.CalendarEvent;
import com.eldevik.tiledv1.layout.CellHighlightLayer;
import com.eldevik.tiledv1.layout.TileGrid;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.LayoutConfig;
import com.eldevik.tiledv1.tile.Tile;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileHost;
import com.eldevik.tiledv1.tile.TileMarker;
import com.eldevik.tiledv1.tile.TileScreen;
import com.eldevik.tiledv1.tile.TileView;
import com.eldevik.tiledv1.tiles.SideBarComplication;
import com.eldevik.tiledv1.tiles.LabelTile;
import com.eldevik.tiledv1.tiles.ComplicationFactory;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;

import java.util.Calendar;
import java.util.Stack;

public class TileRenderer implements TileView, TileHost {

    /**
     * Each row is one font family, with the bold asset in column 0 and the regular asset in column
     * 1; fontIndex picks the row, and only row 0 is filled.
     */
    static String[][] fontFiles = new String[1][2];

    static {
        fontFiles[0][0] = "RobotoCondensed-Bold.ttf";
        fontFiles[0][1] = "RobotoCondensed-Regular.ttf";
    }

    static int fontIndex = 0;

    private final Resources resources;
    private final GoogleApiClient apiClient;
    private final boolean isEditor;
    private WatchFaceState dataProvider;
    private Paint backgroundPaint = new Paint(Color.BLACK);
    private TileGrid currentTile;
    private TileScreen.OpMode opMode;
    private ThemePaints styles;
    private final Stack<TileGrid> viewStack = new Stack<>();
    private String tag;

    /**
     * opMode stays null outside the editor, so drawContent paints a plain background until
     * setOpMode is called. currentTile must be assigned before setDataProvider runs, because that
     * method lays out the current grid.
     */
    public TileRenderer(WatchFaceState dataProvider, GoogleApiClient apiClient, Resources resources, boolean isEditor, boolean forceDefaultFont) {
        this.isEditor = isEditor;
        if (isEditor) {
            opMode = TileScreen.OpMode.TileRepo;
        }
        this.resources = resources;
        this.apiClient = apiClient;

        if (!forceDefaultFont) {
            // The typefaces are static fields of ThemePaints, so loading them here changes every
            // ThemePaints instance, including those created earlier.
            ThemePaints.regularTypeface = Typeface.createFromAsset(this.resources.getAssets(), "fonts/" + fontFiles[fontIndex][1]);
            ThemePaints.boldTypeface = Typeface.createFromAsset(this.resources.getAssets(), "fonts/" + fontFiles[fontIndex][0]);
        }
        if (isEditor) {
            currentTile = new TileGrid(this.resources, 11, 4, true);
            currentTile.setOpMode(TileScreen.OpMode.TileRepo);
        } else {
            currentTile = new TileGrid(this.resources, 6, 4, false);
        }

        styles = new ThemePaints(opMode);
        currentTile.setController(styles);
        setDataProvider(dataProvider);
    }

    /**
     * Builds a locked one-cell grid holding a single factory-made tile. Its theme is a copy, so
     * the detail view cannot change the shared styles. If the factory returns null, the empty grid
     * is still returned and gets pushed like any other view.
     */
    private TileGrid buildTile(Tile2.TileType tm, TileMarker m) {
        TileGrid newHost = new TileGrid(resources, 1, 1, false);
        newHost.hideBackdrop();
        newHost.lockSizing();
        newHost.setDataProvider(dataProvider);
        newHost.setController(new ThemePaints(styles));
        newHost.lockLayout();
        Tile t = ComplicationFactory.create(dataProvider.context, resources, new Tile2(tm, 1, 1, 0, 0), styles, dataProvider);
        if (t != null) {
            t.setMarker(m);
            newHost.addTile(t);
        }
        return newHost;
    }

    /**
     * Skipped on a dark theme. Any failure to resolve or draw the icon drawable is swallowed,
     * leaving the canvas as it was.
     */
    private void drawIcon(Canvas canvas, RectF canvasBounds) {
        if (styles.isDark())
            return;

        if (dataProvider.context != null){
            LayoutConfig lc = getLayoutInfo();
            int drawableID = lc.getBackground().getIcon();
            try {
                Drawable drawable = dataProvider.context.getResources().getDrawable(drawableID, null);
                drawable.setBounds(dataProvider.bounds);
                drawable.draw(canvas);
            } catch (Exception ex) {

            }
        }
    }

    private void drawBackground(Canvas canvas, RectF canvasBounds) {
        canvas.drawRect(canvasBounds, styles.getPrimaryPaint());
    }

    /**
     * Returns true only when a large-image complication was actually drawn. drawContent uses that
     * result to pick which background default to record. The SDK check matters because loading the
     * image as a Drawable needs API level M.
     */
    private boolean drawComplication(Canvas canvas) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        if (styles.isDark())
            return false;

        // Only the first complication is drawn
        ComplicationData complication = dataProvider.complicationData.get(1);
        if (complication == null || complication.getType() != ComplicationData.TYPE_LARGE_IMAGE)
            return false;

        Drawable drawable = complication.getLargeImage().loadDrawable(dataProvider.context);
        drawable.setBounds(dataProvider.bounds);
        drawable.draw(canvas);
        return true;
    }

    /**
     * Returns null when there are no meetings, so onTileTapped treats the tap as "go back".
     * Hidden, disabled and stale events are skipped. Each time an event's day of year differs from
     * the previous one, a label row is inserted first.
     */
    private TileGrid buildEventsTile() {
        if (dataProvider.meetings == null || dataProvider.meetings.length == 0) {
            return null;
        }
        TileGrid newHost = new TileGrid(resources, 6, 5, false);
        newHost.setFlags(1);
        newHost.setDataProvider(dataProvider);
        newHost.setController(new ThemePaints(styles));
        newHost.setLayout(new LayoutConfig(getLayoutInfo().getBackground()));

        // Round screens start at row 1 and square screens at row 0; both cap at row 4, the last of
        // the five rows. The loop stops after the event placed at the cap row.
        int maxVisible = 4;
        int offset = 0;
        if (dataProvider.roundMode) {
            offset = 1;
            maxVisible = 4;
        }
        int day = dataProvider.calendar.get(Calendar.DAY_OF_YEAR);
        // Trace on a square screen: a today event fills row 0; a later-day event gets a label on
        // row 1 and sits on row 2; the next events fill rows 3 and 4, and the loop stops after row
        // 4.
        for (CalendarEvent m : dataProvider.meetings) {
            if (m.hidden || m.disabled)
                continue;

            if (!m.isStale(dataProvider.now.getTime())) {
                int meetingDay = m.calendar.get(Calendar.DAY_OF_YEAR);
                if (day != meetingDay) {
                    // A label on the cap row would push its event off the grid.
                    if (offset >= maxVisible)
                        break;
                    newHost.addTile(new LabelTile(new Tile2(Tile2.TileType.TITLE, 6, 1, offset, 0), "tomorrow"));
                    ++offset;
                    day = meetingDay;
                }
                newHost.addTile(new SideBarComplication(new Tile2(Tile2.TileType.EVENTTILE, 6, 1, offset, 0), m));
                if (offset >= maxVisible)
                    break;
                ++offset;
            }
        }
        // offset only advances after a tile has been added, so this fallback label always lands on
        // the starting row: 0 when square, 1 when round.
        if (newHost.tileCount() == 0) {
            newHost.addTile(new LabelTile(new Tile2(Tile2.TileType.TITLE, 6, 1, offset, 0), "no upcoming events"));
        }
        return newHost;
    }

    @Override
    public TileScreen.DirectionState getTouchState(Tile tile, RectF bounds) {
        return currentTile.computePlacement(tile, bounds);
    }

    /**
     * The background goes first and the current grid is drawn over it last. The layout's
     * background component picks the fill only when opMode is set and is not TileRepo.
     */
    @Override
    public void drawContent(Canvas canvas, RectF canvasBounds) {
        // Background
        if (opMode == null) {
            if (styles != null) {
                drawBackground(canvas, canvasBounds);
            } else {
                canvas.drawRect(canvasBounds, backgroundPaint);
            }
        }

        if (opMode != null && opMode != TileScreen.OpMode.TileRepo) {
            if (opMode == TileScreen.OpMode.ComplicationConfig) {
                if (dataProvider.roundMode)
                    canvas.drawCircle(canvasBounds.centerX(), canvasBounds.centerY(), canvasBounds.width() / 2.0f - 1, styles.getBorderPaint());
                else
                    canvas.drawRect(canvasBounds, styles.getBorderPaint());
            } else {
                canvas.drawRect(canvasBounds, backgroundPaint);
                LayoutConfig l = getLayoutInfo();
                LayoutConfig.ComponentInfo bg = null;
                if (l != null) {
                    bg = l.getBackground();
                }
                if (bg != null && bg.isBackground()) {
                    drawBackground(canvas, canvasBounds);
                } else if (bg != null && bg.isComplication()) {
                    drawComplication(canvas);
                } else if (bg != null && bg.isWallpaper()) {
                    drawIcon(canvas, canvasBounds);
                } else {
                    // The component names no mode, so both the fill and the complication are
                    // tried. The one that worked is saved as the layout's default. The layout is
                    // sent to the phone only when the matching setter returns true, and only when
                    // a client and a tag exist.
                    drawBackground(canvas, canvasBounds);
                    boolean rc = drawComplication(canvas);
                    if (!styles.isDark() && bg != null && apiClient != null && tag != null) {
                        if (rc) {
                            if (bg.setComplicationDefault()) {
                                WearConfig.sendTileConfig(apiClient, tag, l);
                            }
                        } else {
                            if (bg.setBackgroundDefault()) {
                                WearConfig.sendTileConfig(apiClient, tag, l);
                            }
                        }
                    }
                }
            }
        }

        currentTile.drawContent(canvas, canvasBounds);
    }

    @Override
    public void moveTile(Tile t, int dw, int dh) {
        currentTile.resizeTile(t, dw, dh);
    }

    @Override
    public void assignComponent(Tile t, Tile2 c) {
        currentTile.moveTile(t, c);
    }

    @Override
    public void setController(ThemePaints styles) {
    }

    /**
     * Leaving or entering ambient always returns to the root grid and drops any detail views. In
     * the editor the theme is not darkened, so the preview keeps its colours.
     */
    @Override
    public void setAmbientMode(boolean ambientMode) {
        if (!viewStack.empty())
            currentTile = viewStack.firstElement();
        viewStack.clear();
        if (!isEditor) {
            styles.setDark(ambientMode);
        }
        currentTile.setAmbientMode(ambientMode);
    }

    @Override
    public void setInteractive(boolean flag) {
        styles.setAntiAliasOverride(flag);
        currentTile.setInteractive(flag);
    }

    @Override
    public void onTileTapped(Tile t) {
        // A null tile, or a tile whose case builds no grid (feature not in this edition, no
        // meetings, steps), leaves newHost null and pops one level below.
        TileGrid newHost = null;
        if (t != null) {
            switch (t.getComponent().type) {
                case NEXT_APMNT_TIM:
                case NEXT_APMNT_DUR:
                    newHost = buildEventsTile();
                    break;
                case TIME:
                case TIME_COLON:
                case TIME_SECONDS:
                case TIME_ANALOG:
                    newHost = buildTile(Tile2.TileType.DETAILED_TIME, null);
                    break;
                case DAY:
                case DATE_ND:
                case DATE:
                case WEEK:
                    if (WearConfig.appInfo.hasFeature(AppEdition.Feature.MONTH_VIEW))
                        newHost = buildTile(Tile2.TileType.CALENDAR, null);
                    break;
                case EVENTTILE:
                    if (WearConfig.appInfo.hasFeature(AppEdition.Feature.EVENT_DETAILS)) {
                        SideBarComplication et = (SideBarComplication) t;
                        newHost = buildTile(Tile2.TileType.DETAILED_EVENT, et.getData());
                    }
                    break;
                case DETAILED_EVENT:
                    // Returns straight to the root. The stack is then empty and newHost is null,
                    // so the code after the switch changes nothing.
                    currentTile = viewStack.firstElement();
                    viewStack.clear();
                    break;
                case STEPS:
                    if (dataProvider.context != null) {
                        // Opens the fitness app only when the package manager finds a launch
                        // intent for it; otherwise the tap does nothing beyond a possible pop.
                        Intent launchIntent = dataProvider.context.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.fitness");
                        if (launchIntent != null) {
                            dataProvider.context.startActivity(launchIntent);
                        }
                    }
                    break;
            }
        }

        // Either open the detail view or go back to the previous one
        if (newHost == null && !viewStack.empty()) {
            currentTile = viewStack.pop();
        } else if (newHost != null) {
            viewStack.push(currentTile);
            currentTile = newHost;
        }
    }

    @Override
    public void addTile(Tile t) {
        currentTile.removeTile(t);
    }

    @Override
    public CellHighlightLayer getTileData(Tile t) {
        return currentTile.buildHighlights(t);
    }

    @Override
    public LayoutConfig getLayoutInfo() {
        return currentTile.getLayoutInfo();
    }

    @Override
    public void invalidate() {
        currentTile.invalidate();
    }

    @Override
    public void invalidateLayout() {
        // The editor always lays out as a square screen, whatever the device shape.
        if (isEditor) {
            dataProvider.roundMode = false;
        }
        currentTile.ensureLayout();
    }

    @Override
    public Point getGridSize() {
        return currentTile.getGridSize();
    }

    @Override
    public ThemePaints getController() {
        return styles;
    }

    @Override
    public Tile getTileAt(float x, float y) {
        return currentTile.tileAt(x, y);
    }

    /**
     * Config is applied to the bottom grid, the root, so the watch-face layout updates even while
     * a detail view is on top.
     */
    @Override
    public void setConfig(DataMap config) {
        TileGrid target;
        if (!viewStack.empty())
            target = viewStack.firstElement();
        else
            target = currentTile;

        if (isEditor) {
            dataProvider.loadDummyData();
        }
        target.setDataProvider(dataProvider);
        // If the layout map is missing or cannot be parsed, the grid falls back to its default
        // layout and the ambient state is not reapplied.
        try {
            target.setLayout(new LayoutConfig(config.getDataMap("/screen/SCREEN_LAYOUT")));
            // This uses the dark flag of the previous styles, because styles is only replaced
            // below.
            target.setAmbientMode(styles.isDark());
        } catch (Throwable ex) {
            target.createDefaultLayout();
            ex.printStackTrace();
        }

        // The editor and complication setup get a fresh theme built from opMode and ignore the
        // colour scheme in config. The watch face loads the scheme, blended with the provider's
        // tile alpha.
        if (isEditor || opMode == TileScreen.OpMode.ComplicationConfig) {
            styles = new ThemePaints(opMode);
        } else {
            styles.loadScheme(config, dataProvider.tileAlpha);
        }

        target.setController(styles);
    }

    /**
     * Only the grid now showing receives the provider; pushed grids keep the one they were built
     * with.
     */
    @Override
    public void setDataProvider(WatchFaceState dataProvider) {
        this.dataProvider = dataProvider;
        currentTile.setDataProvider(dataProvider);
        currentTile.ensureLayout();
    }

    @Override
    public void setLayoutConfig(String layoutConfig) {
        currentTile.setLayoutConfig(layoutConfig);
    }

    /**
     * Always switches the theme to dark. On the watch face, a later setAmbientMode call sets the
     * dark flag again.
     */
    @Override
    public void setOpMode(TileScreen.OpMode opMode) {
        this.opMode = opMode;
        currentTile.setOpMode(opMode);
        styles.setDark(true);
    }

    /**
     * Without a tag, drawContent never sends the default background choice to the phone.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
