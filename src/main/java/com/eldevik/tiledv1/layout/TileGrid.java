/*
 * Lays tiles out on a fixed grid of rows by columns in a 100-by-100 layout space, tracks which
 * cells are taken, and draws each tile's backdrop, frame and clipped content inside the canvas
 * bounds. Layouts come from a LayoutConfig: loadLayout builds a tile list for every named
 * configuration, and placeTiles places the current list after rebuilding the OccupancyGrid from
 * scratch. Editing uses the same occupancy: computePlacement lists reachable sizes for
 * ResizeHandles, buildHighlights lists free origins for CellHighlightLayer, and moveTile,
 * resizeTile, addTile and removeTile change the layout and re-place. The data provider must be set
 * before a layout loads, and tileAt and buildHighlights use grid bounds cached by the last draw.
 */
package com.eldevik.tiledv1.layout;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.eldevik.tiledv1.WatchFaceState;
import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.LayoutConfig;
import com.eldevik.tiledv1.tile.Tile;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileBounds;
import com.eldevik.tiledv1.tile.TileScreen;
import com.eldevik.tiledv1.tile.TileScreen.Direction;
import com.eldevik.tiledv1.tile.TileScreen.DirectionState;
import com.eldevik.tiledv1.tile.TileScreen.OpMode;
import com.eldevik.tiledv1.tile.TileView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class TileGrid implements TileView, TileScreen {
    private final float padding = 2.5f;
    /**
     * Tile content is clipped to its rectangle shrunk by this amount, and text sizes are laid out
     * for the first cell shrunk the same way.
     */
    private final float clipInset = 1.5f;
    private final float gap = padding;
    private final Resources resources;
    private final boolean tileRepo;
    private final TileBounds fullBounds;
    private float inset;
    private ThemePaints style;
    private RectF gridBounds;
    private WatchFaceState dataProvider;
    private boolean showBackdrop;
    private OpMode opMode;
    private boolean suppressRound;
    private final int columns;
    private final int rows;
    /**
     * Cell rectangles in layout units, indexed [row][column], computed once in the constructor.
     */
    private final TileBounds[][] cellRects;
    private OccupancyGrid occupancy;
    /**
     * Bit 0x10 pushes backdrops of tiles on the top or bottom row outward, and bit 1 does the same
     * for the left or right column; the constructor sets 17, so both are on.
     */
    private int flags = 0;
    /**
     * Cleared only by setLayout; while it is set, ensureLayout builds a default layout instead of
     * re-placing.
     */
    private boolean pendingDefault = true;
    private boolean layoutLocked = false;
    private LayoutConfig layoutInfo = null;
    /**
     * One tile list per configuration name, so switching configurations reuses tiles; style, data,
     * ambient and interactive changes are pushed to every list.
     */
    private final Map<String, ArrayList<Tile>> layoutsByName = new HashMap<>();
    /**
     * The current configuration's list from layoutsByName; it is null when the current name has no
     * list.
     */
    private ArrayList<Tile> tiles = new ArrayList<>();

    public TileGrid(Resources resources, int columns, int rows, boolean tileRepo) {
        this.resources = resources;
        this.fullBounds = new TileBounds(0, 0, 100f, 100f);
        this.tileRepo = tileRepo;
        this.showBackdrop = true;
        this.suppressRound = false;
        this.columns = columns;
        this.rows = rows;
        this.cellRects = (TileBounds[][]) Array.newInstance(TileBounds.class, new int[]{this.rows, this.columns});

        // With 4 columns, cellWidth = (100 − 5 × 2.5) / 4 = 21.875, so column 1 starts at (2.5 +
        // 21.875) × 1 + 2.5 = 26.875, and every gap, outer margins included, is 2.5.
        float cellWidth = (100f - (this.columns + 1) * padding) / this.columns;
        float cellHeight = (100f - (this.rows + 1) * padding) / this.rows;

        for (int r = 0; r < this.rows; r++) {
            float currentTop = padding + (padding + cellHeight) * r;
            for (int c = 0; c < this.columns; c++) {
                this.cellRects[r][c] = new TileBounds((padding + cellWidth) * c + padding, currentTop, cellWidth, cellHeight);
            }
        }

        flags = 17;
    }

    /**
     * Spans from the top-left cell's left and top to the bottom-right cell's right and bottom, so
     * inner gaps become part of the tile. With 4 columns, a 2-wide tile at column 0 gets width
     * 26.875 + 21.875 − 2.5 = 46.25. The tile must lie inside the grid or the array index fails.
     */
    private TileBounds boundsOf(Tile2 tile) {
        TileBounds topLeft = this.cellRects[tile.row][tile.column];
        TileBounds bottomRight = this.cellRects[tile.row + tile.height - 1][tile.column + tile.width - 1];
        TileBounds out = new TileBounds(topLeft.left, topLeft.top, bottomRight.right - topLeft.left, bottomRight.bottom - topLeft.top);
        return out;
    }

    /**
     * Creating tiles reads dataProvider.context, so setDataProvider must have run first;
     * setController and setDataProvider then pass the current style and provider to all new tiles
     * before placeTiles assigns bounds.
     */
    private void loadLayout(LayoutConfig layoutConfig) {
        String currentConfig = layoutConfig.getCurrentConfig();
        for (String name : layoutConfig.getConfigNames()) {
            ArrayList<Tile> tileList = layoutConfig.createTiles(name, dataProvider.context,resources, style);
            layoutsByName.put(name, tileList);
        }
        tiles = layoutsByName.get(currentConfig);
        setController(style);
        setDataProvider(dataProvider);
        placeTiles();
    }

    public DirectionState computePlacement(Tile tile, RectF bounds) {
        // The tile's own cells are freed so they don't block its growth, and they are marked again
        // before returning.
        occupancy.release(tile.getComponent());
        DirectionState out = new DirectionState(tile, bounds);
        for (Direction direction : Direction.getAll()) {
            Tile2 test = new Tile2(tile.getComponent());
            // Each direction starts from a copy shrunk one step toward that edge and grows
            // outward. The tile's current shape is skipped, and that continue still evaluates
            // resize in the while condition.
            test.shrink(direction);
            // grow step by step until the tile no longer fits
            do {
                if (test.equals(tile.getComponent())) continue;
                if (occupancy.canPlace(test)) {
                    RectF rectF = boundsOf(test).toRect(bounds);
                    PointF point = null;
                    if (direction.isLeft()) point = new PointF(rectF.left, rectF.centerY());
                    else if (direction.isRight()) point = new PointF(rectF.right, rectF.centerY());
                    else if (direction.isTop()) point = new PointF(rectF.centerX(), rectF.top);
                    else if (direction.isBottom()) point = new PointF(rectF.centerX(), rectF.bottom);
                    // Each fitting size is recorded with the canvas point on its moved edge where
                    // the handle would sit.
                    out.setSlot(direction, new Tile2(test), point);
                } else {
                    // Growth stops at the first size that collides or leaves the grid, so sizes
                    // beyond an obstacle are never offered.
                    break;
                }
            } while (test.resize(direction));
        }
        occupancy.occupy(tile.getComponent());
        return out;
    }

    @Override
    public void drawContent(Canvas canvas, RectF bounds) {
        // setDataProvider sets the inset to padding on round screens and to 0 on square ones.
        bounds = fullBounds.toRectInset(bounds, inset);
        // The layout is built lazily on the first draw unless lockLayout was called.
        if (layoutInfo == null && !layoutLocked) ensureLayout();
        // corner radius scales with the grid width
        float rad = (float) (bounds.width() * (this.dataProvider.roundRadius / 100f) * 0.03753753753753754);
        // Cached grid bounds detect a size change; on a change, text sizes are laid out for one
        // cell and the style is pushed to every tile again.
        if (gridBounds == null || !gridBounds.equals(bounds)) {
            gridBounds = bounds;

            if (showBackdrop) style.layoutTextSizes(cellRects[0][0].toRectInset(this.gridBounds, this.clipInset));

            for (ArrayList<Tile> tiles : layoutsByName.values()) {
                for (Tile tile : tiles) {
                    tile.setController(this.style);
                }
            }
        }

        for (Tile tile : tiles) {
            TileBounds layoutRect = tile.getBounds();
            if (layoutRect == null) continue;
            TileBounds tileRectB = new TileBounds(layoutRect);
            if (!tileRepo) {
            // if this is a repo, don't do any of this
                Tile2 tile2 = tile.getComponent();
                // Backdrops of tiles on the outer rows or columns grow by 3 × padding = 7.5 units
                // past the margin, as the flags allow; the content rectangle stays unchanged.
                if ((this.flags & 0x10) == 16) {
                    if (tile2.row == 0) tileRectB.extendTop(padding*3);
                    if (tile2.row + tile2.height == rows) tileRectB.extendBottom(padding * 3);
                }
                if ((this.flags & 1) == 1) {
                    if (tile2.column == 0) tileRectB.extendLeft(padding * 3);
                    if (tile2.column + tile2.width == columns) tileRectB.extendRight(padding * 3);
                }
            }

            if (opMode == OpMode.ComplicationConfig && tile.getComponent().type == Tile2.TileType.COMPLICATION) {
                // no backdrop...
            } else {
                // In the repository and complication-config modes the backdrop is drawn whatever
                // the tileAlpha; otherwise only when tileAlpha is above zero. A radius of 0 falls
                // back to a plain rectangle.
                if (opMode == OpMode.TileRepo || opMode == OpMode.ComplicationConfig || this.dataProvider.tileAlpha > 0) {
                    if (rad==0) {
                        canvas.drawRect(tileRectB.toRect(bounds), style.getBorderPaint());
                    } else {
                        canvas.drawRoundRect(tileRectB.toRect(bounds), rad,rad, style.getBorderPaint());
                    }
                }
            }
            tile.drawTile(canvas, layoutRect.toRect(bounds));
            // In complication-config mode, non-complication tiles stop after drawTile and their
            // content isn't drawn; complications get a dashed-stroke frame before their content.
            if (opMode == OpMode.ComplicationConfig) {
                if (tile.getComponent().type != Tile2.TileType.COMPLICATION) continue;
                Paint dashes = ThemePaints.getStrokePaint(5);
                canvas.drawRoundRect(layoutRect.toRect(bounds), 10f, 10f, dashes);
            }
            // The save and restore keep each tile's clip from carrying over to the next tile.
            RectF scr = layoutRect.toRectInset(bounds, clipInset);
            canvas.save();
            canvas.clipRect(scr);
            tile.drawContent(canvas, scr);
            canvas.restore();
            if (this.dataProvider.isDebugSwitchOn("/screen/DEBUG_SWITCHES/DEBUG_DRAWING")) {
                Paint test = new Paint();
                test.setStyle(Paint.Style.STROKE);
                test.setColor(Color.WHITE);
                canvas.drawRect(scr, test);
            }
        }
    }

    /**
     * Checks the new origin at the tile's existing size against current occupancy, then goes
     * through addTile, which appends the tile, gives it a new id and re-places all tiles.
     */
    public void resizeTile(Tile tile, int row, int col) {
        Tile2 tile2 = tile.getComponent();
        if (occupancy.isFree(row, col, tile2.height, tile2.width)) {
            tile2.setPosition(row, col);
            addTile(tile);
        }
    }

    public void moveTile(Tile tile, Tile2 actual) {
        // The old cells are freed first so the new layout may overlap them; if it doesn't fit,
        // they are marked again and nothing changes.
        occupancy.release(tile.getComponent());
        if (occupancy.canPlace(actual)) {
            layoutInfo.replaceComponent(tile.getComponent(), actual);
            tile.getComponent().copyLayoutFrom(actual);
            placeTiles();
        } else {
            occupancy.occupy(tile.getComponent());
        }
    }

    @Override
    public void setController(ThemePaints style) {
        // The grid keeps its own copy of the style and hands that copy to every tile, so
        // grid-specific text sizes are set on it.
        this.style = new ThemePaints(style);
        if (gridBounds != null && showBackdrop) {
            this.style.layoutTextSizes(cellRects[0][0].toRectInset(this.gridBounds, this.clipInset));
        }
        for (ArrayList<Tile> tiles : layoutsByName.values()) {
            for (Tile tile : tiles) {
                tile.setController(this.style);
            }
        }
    }

    @Override
    public void setAmbientMode(boolean ambientMode) {
        this.style.setDark(ambientMode);
        for (ArrayList<Tile> tiles : layoutsByName.values()) {
            for (Tile tile : tiles) {
                tile.setAmbientMode(ambientMode);
            }
        }
        // Ambient selection may switch the current configuration, so the list is looked up again
        // and re-placed; this needs a layout to be set.
        layoutInfo.selectAmbient(ambientMode);
        tiles = layoutsByName.get(layoutInfo.getCurrentConfig());
        placeTiles();
    }

    @Override
    public void setInteractive(boolean interactiveMode) {
        this.style.setAntiAliasOverride(interactiveMode);
        for (ArrayList<Tile> tiles : layoutsByName.values()) {
            for (Tile tile : tiles) {
                tile.setInteractive(interactiveMode);
            }
        }
    }

    public void setLayout(LayoutConfig layoutInfo) {
        // don't create defaults in this case wasting cpu cycles
        this.layoutInfo = layoutInfo;
        // Once a layout is given, ensureLayout only re-places tiles.
        pendingDefault = false;
        loadLayout(this.layoutInfo);
    }

    public void removeTile(Tile tile) {
        // Removal reloads every configuration, which rebuilds all tile lists from the config.
        layoutInfo.removeComponent(tile.getComponent());
        loadLayout(layoutInfo);
    }

    public CellHighlightLayer buildHighlights(Tile tile) {
        CellHighlightLayer layer = new CellHighlightLayer();
        Tile2 bounds = tile.getComponent();
        // Tries every origin; an origin counts when the tile's whole size fits in free cells, and
        // the tile's own placed cells count as occupied.
        for (int row=0;row<this.rows;row++) {
            for (int col=0; col<this.columns;col++) {
                if (occupancy.isFree(row,col,bounds.height,bounds.width)) {
                    TileBounds startCell = cellRects[row][col];
                    TileBounds endCell = cellRects[bounds.height + row - 1][bounds.width + col - 1];
                    // Before the first draw there are no cached grid bounds, so no cells are added
                    // and the layer is empty.
                    if (endCell!=null && startCell!=null && gridBounds !=null) {
                        RectF startRect = startCell.toRect(gridBounds);
                        RectF endRect = endCell.toRect(gridBounds);
                        if (startRect!=null && endRect!=null) {
                            layer.addCell(row,col, new RectF(startRect.left, startRect.top, endRect.right, endRect.bottom));
                        }
                    }
                }
            }
        }
        return layer;
    }

    public Point getGridSize() {
        // x holds the row count and y the column count.
        return new Point(rows, columns);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void addTile(Tile tile) {
        tile.setController(this.style);
        tile.setDataProvider(this.dataProvider);
        // generate a transient id for this thing...
        Random rand = new Random();
        // Random ids are drawn until one differs from 1; they are not compared with other tiles'
        // ids.
        do {
            tile.getComponent().id = rand.nextInt();
        } while (tile.getComponent().id == 1);
        // ... and add it to the current tile list if there is one.
        if (tiles != null) tiles.add(tile);
        placeTiles();
        // placeTiles works from the tile list, so the component reaches the config only after
        // placement.
        if (layoutInfo != null) layoutInfo.addComponent(tile.getComponent());
    }

    private void placeTiles() {
        // Corner cells are blocked only on round screens, outside the tile repository, and before
        // lockSizing.
        if (dataProvider != null && !suppressRound) {
            occupancy = new OccupancyGrid(columns, rows, dataProvider.roundMode && !tileRepo);
        } else {
            occupancy = new OccupancyGrid(columns, rows, false);
        }
        if (tiles == null) return;
        // Tiles are placed in list order; one that overlaps an earlier tile or leaves the grid
        // gets no new bounds and marks no cells.
        for (Tile tile : tiles) {
            Tile2 layoutRect = tile.getComponent();
            if (occupancy.canPlace(layoutRect)) {
                tile.setBounds(boundsOf(layoutRect));
                occupancy.occupy(layoutRect);
            }
        }
    }

    public LayoutConfig getLayoutInfo() {
        return layoutInfo;
    }

    @Override
    public void invalidate() {
        if (tiles==null) return;
        for (Tile tile : tiles) tile.invalidate();
    }

    public void hideBackdrop() {
        this.showBackdrop = false;
    }

    public void createDefaultLayout() {
        // The repository check comes first, then round or square from the data provider, so
        // setDataProvider must have run.
        if (this.tileRepo) {
            layoutInfo = LayoutConfig.create(dataProvider, LayoutConfig.ScreenType.TILEREPO);
        } else if (dataProvider.roundMode) {
            layoutInfo = LayoutConfig.create(dataProvider, LayoutConfig.ScreenType.ROUND);
        } else {
            layoutInfo = LayoutConfig.create(dataProvider, LayoutConfig.ScreenType.SQUARE);
        }
        loadLayout(layoutInfo);
    }

    public int tileCount() {
        return tiles.size();
    }

    public void ensureLayout() {
        // drawContent calls this only while layoutInfo is null, and createDefaultLayout sets it,
        // so the default is built once.
        if (pendingDefault) {
            createDefaultLayout();
        } else {
            placeTiles();
        }
    }

    public void lockSizing() {
        suppressRound = true;
    }

    public void lockLayout() {
        layoutLocked = true;
    }

    public Tile tileAt(float x, float y) {
        for (Tile tile : this.tiles) {
            TileBounds bounds = tile.getBounds();
            // Hits are tested against the last draw's grid bounds; the first tile in list order
            // containing the point wins, and before any draw nothing is found.
            if (bounds != null && gridBounds != null && bounds.toRect(gridBounds).contains(x, y)) {
                return tile;
            }
        }
        return null;
    }

    @Override
    public void setDataProvider(WatchFaceState dataProvider) {
        if (dataProvider.roundMode) {
            this.inset = padding;
        } else {
            this.inset =0;
        }
        // Clearing the cached bounds makes the next draw recompute text sizes for the new inset.
        this.gridBounds = null;
        this.dataProvider = dataProvider;

        for (ArrayList<Tile> tiles : layoutsByName.values()) {
            for (Tile tile : tiles) {
                tile.setDataProvider(dataProvider);
            }
        }
    }

    public void setLayoutConfig(String layoutName) {
        layoutInfo.setLayoutConfig(layoutName);
        tiles = layoutsByName.get(layoutInfo.getCurrentConfig());
        // A name with no cached list triggers a full reload of all configurations.
        if (tiles == null) {
            loadLayout(layoutInfo);
        } else {
            placeTiles();
        }
    }

    public void setOpMode(OpMode mode) {
        this.opMode = mode;
    }

    /**
     * Marks taken cells by [row][column]; on round screens the four corner cells start out taken,
     * so no tile can cover them.
     */
    class OccupancyGrid {
        final int columns;
        final int rows;
        final boolean[][] occupied;
        OccupancyGrid(int columns, int rows, boolean isRound) {
            this.columns = columns;
            this.rows = rows;
            this.occupied = (boolean[][]) Array.newInstance(boolean.class, new int[]{this.rows, this.columns});
            if (isRound) {
                occupied[0][0] = true;
                occupied[this.rows-1][0] = true;
                occupied[0][this.columns-1] = true;
                occupied[this.rows-1][this.columns-1] = true;
            }
        }
        private void fill(Tile2 bounds, boolean status) {
            int startRow = bounds.row;
            int height = bounds.height;
            int startCol = bounds.column;
            int width = bounds.width;
            for (int row = startRow; row < startRow + height; row++) {
                for (int col = startCol; col < startCol + width; col++) {
                    // Only the upper edges are clamped, so a rectangle hanging off the bottom or
                    // right marks just its in-grid part.
                    if (row < rows && col < columns) occupied[row][col] = status;
                }
            }
        }
        public boolean canPlace(Tile2 bounds) {
            return isFree(bounds.row, bounds.column, bounds.height, bounds.width);
        }
        public void occupy(Tile2 bounds) {
            fill(bounds, true);
        }
        public void release(Tile2 bounds) {
            fill(bounds, false);
        }
        public boolean isFree(int startRow, int startCol, int height, int width) {
            // Range checks run before the cell scan: with 4 rows, a height-2 area at row 3 ends at
            // row 4 and is rejected.
            if (startRow + height - 1 >= rows || startCol + width - 1 >= columns) return false;
            if (startRow < 0 || startCol < 0) return false;
            for (int row = startRow; row < startRow + height; row++) {
                for (int col = startCol; col < startCol + width; col++) {
                    boolean status = occupied[row][col];
                    if (status) return false;
                }
            }
            return true;
        }

    }
}
