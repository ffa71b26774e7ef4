package android.support.wearable.complications.rendering.utils;

import android.graphics.Rect;
import android.support.wearable.complications.ComplicationData;
import android.text.Layout;
import android.view.Gravity;

/**
 * Lays out the parts of a complication within its bounds.
 *
 * <p>Each layout method sets a {@code Rect} to the bounds of one part. A part that should not be
 * shown for the current data gets an empty rect.
 *
 * <p>The alignment and gravity methods tell how a text part is placed within its rect.
 *
 * <p>Sub-classes decide the room each part gets based on which fields of the data are set.
 */
public class LayoutHelper {

    /** Bounds of the complication; only the right and bottom edges are set. */
    private final Rect bounds = new Rect();

    /**
     * Set by setComplicationData(data); sub-classes read it through getComplicationData() and
     * dereference it in their layout methods, so data must be set before those are called.
     */
    private ComplicationData complicationData;

    /**
     * Configures the layout for drawing.
     *
     * @param width desired width of drawing
     * @param height desired height of drawing
     * @param data data to be drawn
     */
    public void update(
            int width,
            int height,
            ComplicationData data) {

        // Size goes before data. RangedValueLayoutHelper recomputes on each setter but skips that
        // work while data is unset; setComplicationData(data) then computes once with the new size.
        setWidth(width);
        setHeight(height);
        setComplicationData(data);
    }

    /**
     * Sets data to be displayed.
     *
     * @param data data to be displayed
     */
    public void setComplicationData(ComplicationData data) {
        complicationData = data;
    }

    /**
     * Sets the bounding rectangle for the icon.
     *
     * <p>If the icon should not be visible for the current data, then {@code result} should be set
     * to {@link Rect#setEmpty()}.
     *
     * @param result {@code Rect} that will be set to the bounds for the icon
     */
    public void getIconBounds(Rect result) {
        // By default there is no icon.
        result.setEmpty();
    }

    /**
     * Returns the data from the last setComplicationData(data) call, or null if none has been set yet.
     */
    public ComplicationData getComplicationData() {
        return complicationData;
    }

    // The alignment and gravity getters return the line alignment and the gravity of the text parts.

    public Layout.Alignment getShortTextAlignment() {
        return Layout.Alignment.ALIGN_CENTER;
    }

    public int getShortTextGravity() {
        return Gravity.CENTER;
    }

    public Layout.Alignment getShortTitleAlignment() {
        return Layout.Alignment.ALIGN_CENTER;
    }

    public int getShortTitleGravity() {
        return Gravity.CENTER;
    }

    public Layout.Alignment getLongTextAlignment() {
        return Layout.Alignment.ALIGN_CENTER;
    }

    public int getLongTextGravity() {
        return Gravity.CENTER;
    }

    public Layout.Alignment getLongTitleAlignment() {
        return Layout.Alignment.ALIGN_CENTER;
    }

    public int getLongTitleGravity() {
        return Gravity.CENTER;
    }

    // The other bounds getters set the bounds of the other parts; by default those parts are not
    // shown.

    public void getLargeImageBounds(Rect result) {
        result.setEmpty();
    }

    /**
     * Sets {@code result} to the bounds of the whole complication.
     *
     * @param result Rect that will be set
     */
    public void getBounds(Rect result) {
        // left and top are never set, so the bounds always start at the origin, e.g. width 100 and
        // height 50 give (0, 0, 100, 50).
        result.set(bounds);
    }

    public void getSmallImageBounds(Rect result) {
        result.setEmpty();
    }

    public void getRangedValueBounds(Rect result) {
        result.setEmpty();
    }

    public void getShortTextBounds(Rect result) {
        result.setEmpty();
    }

    public void getShortTitleBounds(Rect result) {
        result.setEmpty();
    }

    public void getLongTextBounds(Rect result) {
        result.setEmpty();
    }

    public void getLongTitleBounds(Rect result) {
        result.setEmpty();
    }

    /**
     * Sets the height for drawing.
     *
     * @param height height of drawing
     */
    public void setHeight(int height) {
        // No clamping is done; the value becomes the bottom edge as given.
        bounds.bottom = height;
    }

    /**
     * Sets the width for drawing.
     *
     * @param width width of drawing
     */
    public void setWidth(int width) {
        bounds.right = width;
    }
}
