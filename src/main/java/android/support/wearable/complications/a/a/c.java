package android.support.wearable.complications.a.a;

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
public class c {

    /** Bounds of the complication; only the right and bottom edges are set. */
    private final Rect LV = new Rect();

    /**
     * Set by a(data); sub-classes read it through kN() and dereference it in their layout methods,
     * so data must be set before those are called.
     */
    private ComplicationData LU;

    /**
     * Configures the layout for drawing.
     *
     * @param width desired width of drawing
     * @param height desired height of drawing
     * @param data data to be drawn
     */
    public void a(
            int width,
            int height,
            ComplicationData data) {

        // Size goes before data. Sub-class f recomputes on each setter but skips that work while
        // data is unset; a(data) then computes once with the new size.
        setWidth(width);
        setHeight(height);
        a(data);
    }

    /**
     * Sets data to be displayed.
     *
     * @param data data to be displayed
     */
    public void a(ComplicationData data) {
        LU = data;
    }

    /**
     * Sets the bounding rectangle for the icon.
     *
     * <p>If the icon should not be visible for the current data, then {@code result} should be set
     * to {@link Rect#setEmpty()}.
     *
     * @param result {@code Rect} that will be set to the bounds for the icon
     */
    public void k(Rect result) {
        // By default there is no icon.
        result.setEmpty();
    }

    /**
     * Returns the data from the last a(data) call, or null if none has been set yet.
     */
    public ComplicationData kN() {
        return LU;
    }

    // kO/kP, kQ/kR, kS/kT and kU/kV return the line alignment and the gravity of the text parts.

    public Layout.Alignment kO() {
        return Layout.Alignment.ALIGN_CENTER;
    }

    public int kP() {
        return Gravity.CENTER;
    }

    public Layout.Alignment kQ() {
        return Layout.Alignment.ALIGN_CENTER;
    }

    public int kR() {
        return Gravity.CENTER;
    }

    public Layout.Alignment kS() {
        return Layout.Alignment.ALIGN_CENTER;
    }

    public int kT() {
        return Gravity.CENTER;
    }

    public Layout.Alignment kU() {
        return Layout.Alignment.ALIGN_CENTER;
    }

    public int kV() {
        return Gravity.CENTER;
    }

    // l and n to s set the bounds of the other parts; by default those parts are not shown.

    public void l(Rect result) {
        result.setEmpty();
    }

    /**
     * Sets {@code result} to the bounds of the whole complication.
     *
     * @param result Rect that will be set
     */
    public void m(Rect result) {
        // left and top are never set, so the bounds always start at the origin, e.g. width 100 and
        // height 50 give (0, 0, 100, 50).
        result.set(LV);
    }

    public void n(Rect result) {
        result.setEmpty();
    }

    public void o(Rect result) {
        result.setEmpty();
    }

    public void p(Rect result) {
        result.setEmpty();
    }

    public void q(Rect result) {
        result.setEmpty();
    }

    public void r(Rect result) {
        result.setEmpty();
    }

    public void s(Rect result) {
        result.setEmpty();
    }

    /**
     * Sets the height for drawing.
     *
     * @param height height of drawing
     */
    public void setHeight(int height) {
        // No clamping is done; the value becomes the bottom edge as given.
        LV.bottom = height;
    }

    /**
     * Sets the width for drawing.
     *
     * @param width width of drawing
     */
    public void setWidth(int width) {
        LV.right = width;
    }
}
