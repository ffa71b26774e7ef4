/*
 * Exercises the phone's layout editor against a watch host. Tiles dragged onto the editor canvas,
 * new screens with their ambient role, and shortcut targets picked in a dialog must all show up in
 * the watch renderer's layout. The other tests check screen removal in LayoutConfig, tile moves
 * and resizes on a watch renderer, the width of the screen spinner's label, and the name dialog's
 * empty-name message. Every PhoneHost is closed after each test.
 */
package com.eldevik.tiledv1;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldevik.tiledv1.tile.LayoutConfig;
import com.eldevik.tiledv1.tile.Tile;
import com.eldevik.tiledv1.tile.Tile2;
import com.eldevik.tiledv1.tile.TileScreen;
import com.eldevik.tiledv1.tiles.ComplicationFactory;
import com.eldevik.tiledv1.watchrenderer.WatchRenderingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job P2: the layout editor's changes reach the watch face. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutEditorTest {
    /**
     * Closes every PhoneHost so that no host state carries into the next test.
     */
    @After
    public void tearDown() {
        PhoneHost.closeAll();
    }

    /**
     * The tile travels as the drag event's local state. The main looper is idled after each event
     * so the view finishes handling it before the next one arrives.
     */
    private static void drag(WatchRenderingView view, Tile tile, int action, float x, float y) {
        view.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(tile).build());
        WatchHost.idle();
    }

    /**
     * True when any tile produced by iterating the layout has this type.
     */
    private static boolean holds(LayoutConfig layout, Tile2.TileType type) {
        for (Tile2 tile : layout)
            if (tile.type == type)
                return true;
        return false;
    }

    @Test
    public void tilesDroppedAndScreensAddedReachTheWatch() {
        // The phone starts against a watch whose layout holds a single TIME tile.
        PhoneHost phone = new PhoneHost(new Intent(RuntimeEnvironment.getApplication(), ConfigActivity.class),
                WatchHost.layout(new Tile2(Tile2.TileType.TIME, 3, 2, 0, 1))).awaitData();
        phone.activity.onNavigationItemSelected(null);
        phone.draw();
        WatchRenderingView canvas = phone.activity.watchCanvas;

        // A tile dragged from the repository: its help text shows, and it lands on a free cell.
        Tile battery = ComplicationFactory.create(phone.activity, phone.activity.getResources(),
                new Tile2(Tile2.TileType.BATTERY, 2, 1, 0, 0), null);
        // Selecting the component shows the help text for its type, found in the help-text array
        // by the type's ordinal.
        phone.activity.onComponentChanged(battery.getComponent());
        assertEquals(phone.activity.getResources().getStringArray(R.array.tile_help_texts)[Tile2.TileType.BATTERY.ordinal()],
                ((android.widget.TextView) phone.view(R.id.tile_help_text)).getText().toString());
        float w = canvas.getWidth(), h = canvas.getHeight();
        // The events follow the order of a real drag: started, entered, drop, ended.
        drag(canvas, battery, DragEvent.ACTION_DRAG_STARTED, 0, 0);
        drag(canvas, battery, DragEvent.ACTION_DRAG_ENTERED, w / 2, h * 0.8f);
        drag(canvas, battery, DragEvent.ACTION_DROP, w / 2, h * 0.8f);
        drag(canvas, battery, DragEvent.ACTION_DRAG_ENDED, w / 2, h * 0.8f);
        // settle() runs before the watch renderer's layout is read.
        WatchHost.settle();
        assertTrue(holds(phone.watch.renderer().getLayoutInfo(), Tile2.TileType.BATTERY));

        // A new screen, made the ambient one.
        phone.activity.selectConfig("Sport", true);
        ((CheckBox) phone.view(R.id.use_as_ambient)).setChecked(true);
        // After the new screen is added and its ambient checkbox is ticked, the watch's layout
        // must list "Sport" and name it as the ambient screen.
        WatchHost.settle();
        LayoutConfig watchLayout = phone.watch.renderer().getLayoutInfo();
        assertTrue(watchLayout.getConfigNames().contains("Sport"));
        assertEquals("Sport", watchLayout.getAmbientConfig());

        // A shortcut dropped on "Sport" asks for the screen it opens.
        phone.draw();
        // A SHORTCUT tile is dropped at 20% of the canvas width and 62% of its height.
        Tile shortcut = ComplicationFactory.create(phone.activity, phone.activity.getResources(),
                new Tile2(Tile2.TileType.SHORTCUT, 2, 1, 0, 0), null);
        drag(canvas, shortcut, DragEvent.ACTION_DRAG_ENTERED, w * 0.2f, h * 0.62f);
        drag(canvas, shortcut, DragEvent.ACTION_DROP, w * 0.2f, h * 0.62f);
        drag(canvas, shortcut, DragEvent.ACTION_DRAG_ENDED, w * 0.2f, h * 0.62f);
        // The drop opens the name dialog under the tag "NameConfigDialog", and its list offers
        // screens as shortcut targets with "Regular" first.
        ConfigNameDialog dialog = (ConfigNameDialog) phone.activity.getSupportFragmentManager().findFragmentByTag("NameConfigDialog");
        android.widget.ListView targets = ((android.app.AlertDialog) dialog.getDialog()).getListView();
        assertEquals("Regular", targets.getItemAtPosition(0));
        // Clicking position 0 picks "Regular", which the watch must then hold under the "shortcut"
        // key of the tile's data.
        targets.performItemClick(null, 0, 0);
        WatchHost.settle();
        boolean found = false;
        for (Tile2 tile : phone.watch.renderer().getLayoutInfo())
            found |= tile.type == Tile2.TileType.SHORTCUT && "Regular".equals(tile.getData().getString("shortcut"));
        assertTrue(found);
    }

    @Test
    public void removingAScreenHandsItsRoleBackToRegular() {
        // Builds a LayoutConfig straight from the layout map, without any host.
        LayoutConfig layout = new LayoutConfig(WatchHost.layout(new Tile2(Tile2.TileType.TIME, 3, 2, 0, 1))
                .getDataMap(WearConfig.SCREEN.SCREEN_LAYOUT));
        layout.addConfig("Sport");
        layout.setAmbientConfig("Sport");
        layout.setLayoutConfig("Sport");
        // Removing the screen that is both ambient and current must hand both roles back to
        // "Regular", leaving one screen with its single TIME tile.
        layout.removeConfig("Sport");
        assertEquals("Regular", layout.getAmbientConfig());
        assertEquals("Regular", layout.getCurrentConfig());
        assertEquals(1, layout.getConfigNames().size());
        int tiles = 0;
        for (Tile2 tile : layout)
            tiles++;
        assertEquals(1, tiles);
    }

    @Test
    public void movesNeedFreeCellsAndGrowthStopsAtTheTypesCap() {
        // A watch host used without a phone.
        WatchHost host = new WatchHost(false);
        host.putConfig(WatchHost.layout(new Tile2(Tile2.TileType.TIME, 4, 2, 0, 0),
                new Tile2(Tile2.TileType.DATE, 2, 1, 2, 0)));
        host.draw();
        Tile date = host.tile(Tile2.TileType.DATE);
        host.renderer().addTile(date);
        // The DATE tile keeps row 2 when moved to cell 0,0, which lies under the TIME tile placed
        // there. The move to 3,4 is accepted.
        host.renderer().moveTile(date, 0, 0);
        assertEquals(2, date.getComponent().row);
        host.renderer().moveTile(date, 3, 4);
        assertEquals(3, date.getComponent().row);
        assertEquals(4, date.getComponent().column);

        // Without FREE_RESIZE a STEPS tile grows to 4 x 1 at most.
        WearConfig.appInfo = new AppEdition("test", RuntimeEnvironment.getApplication());
        Tile2 steps = new Tile2(Tile2.TileType.STEPS, 3, 1, 0, 0);
        TileScreen.Direction right = new TileScreen.Direction(TileScreen.Direction.RIGHT);
        // From width 3, one step right reaches 4 and succeeds; the next step right and a step down
        // both fail.
        assertTrue(steps.resize(right));
        assertFalse(steps.resize(right));
        assertFalse(steps.resize(new TileScreen.Direction(TileScreen.Direction.BOTTOM)));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theScreenSpinnerShowsTheEditedScreensName() {
        // Runs at xhdpi density and checks that the spinner's label is wide enough to show
        // "Regular" in full.
        PhoneHost phone = new PhoneHost().awaitData();
        phone.activity.onNavigationItemSelected(null);
        phone.draw();
        TextView name = ((Spinner) phone.view(R.id.config_names_spinner)).getSelectedView().findViewById(R.id.text_view);
        assertEquals("Regular", name.getText().toString());
        assertTrue(name.getWidth() >= name.getPaint().measureText("Regular"));
    }

    @Test
    public void anEmptyScreenNameIsRefusedAsEmpty() {
        PhoneHost phone = new PhoneHost();
        Bundle args = new Bundle();
        // The dialog receives the existing screen names as its "configNames" argument.
        args.putStringArrayList("configNames", new ArrayList<>(Collections.singletonList("Regular")));
        ConfigNameDialog dialog = new ConfigNameDialog();
        dialog.setArguments(args);
        dialog.show(phone.activity.getSupportFragmentManager(), "NameConfigDialog");
        WatchHost.idle();
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the positive button is pressed with no name typed, the latest toast must be the
        // empty-name message.
        WatchHost.idle();
        assertEquals("Please enter a name for the screen.", ShadowToast.getTextOfLatestToast());
    }
}
