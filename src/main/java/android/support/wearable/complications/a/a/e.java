package android.support.wearable.complications.a.a;

import android.graphics.Rect;
import android.support.wearable.complications.ComplicationData;
import android.text.Layout;
import android.view.Gravity;

public class e extends c {

    private final Rect LV = new Rect();

    public e() {
    }

    /**
     * Places the icon in a square on the left when the bounds are wide and jZ() is not set.
     * Otherwise {@code result} is emptied.
     */
    @Override
    public void k(Rect result) {
        // Data must already be set, since its fields are read here.
        ComplicationData data = kN();
        m(result);

        // When jZ() is set, n() takes the left square, so the icon is hidden.
        if ((data.getIcon() == null) || (data.jZ() != null) || u(result)) {
            result.setEmpty();
        } else {
            d.b(result, result);
        }
    }

    @Override
    public Layout.Alignment kS() {
        m(LV);
        // Text is start-aligned when something sits in the left square, and centered otherwise.
        return u(LV) ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
    }

    @Override
    public int kT() {
        ComplicationData data = kN();
        // With jW() set, this text sits at the bottom of the top half, against the part from s().
        return data.jW() == null ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
    }

    @Override
    public Layout.Alignment kU() {
        return kS();
    }

    @Override
    public int kV() {
        return Gravity.TOP;
    }

    /**
     * Places the part for jZ() in a square on the left when the bounds are wide. Otherwise
     * {@code result} is emptied.
     */
    @Override
    public void n(Rect result) {
        ComplicationData data = kN();
        m(result);

        if ((data.jZ() == null) || u(result)) {
            result.setEmpty();
        } else {
            d.b(result, result);
        }
    }

    @Override
    public void r(Rect result) {
        ComplicationData data = kN();
        m(result);

        // When nothing is on the left, the full bounds are used, or their top half when jW() is
        // set.
        if (u(result)) {
            if (data.jW() == null) {
                // result already holds the full bounds.
                return;
            }

            d.d(result, result);
        } else {
            // When wide, the text goes to the right of the left square, and takes only the top
            // half of that area when jW() is set.
            if (data.jW() == null) {
                d.c(result, result);
                return;
            }

            d.c(result, result);
            d.d(result, result);
        }
    }

    @Override
    public void s(Rect result) {
        ComplicationData data = kN();
        m(result);

        // This part exists only when jW() is set.
        if (data.jW() == null) {
            result.setEmpty();
            return;
        }

        if (u(result)) {
            d.e(result, result);
        } else {
            d.c(result, result);
            d.e(result, result);
        }
    }

    /** Returns whether nothing is placed on the left, because neither is set or it is not wide. */
    private boolean u(Rect rect) {
        ComplicationData data = kN();

        // Wideness is judged on the whole bounds, using the 2:1 test in d.t.
        return ((data.getIcon() == null) && (data.jZ() == null)) ||
                !d.t(rect);
    }
}
