package android.support.wearable.complications.a.a;

import android.graphics.Rect;
import android.support.wearable.complications.ComplicationData;
import android.text.Layout;
import android.view.Gravity;

/**
 * When the bounds are wide and jV() is set, the part from {@link #o(Rect)} is a square on the
 * left and the other parts are placed to its right. Otherwise the parts are laid out by a
 * {@link g} within the inner square of that part.
 */
public class f extends c {

    // 1 / sqrt(2).
    private static final float NJ = (float) (1.0f / Math.sqrt(2));

    // Fallback for not wide.
    private final g NK = new g();

    private final Rect NL = new Rect();

    private final Rect LV = new Rect();

    public f() {
    }

    /**
     * Recomputes NL and reconfigures NK whenever the size or data changes. It does nothing until
     * data is set, because o() reads the data.
     */
    private void kW() {
        if (kN() == null) {
            return;
        }

        o(NL);
        // Scaling a square by 1 / sqrt(2) gives its inner square, e.g. a 95-pixel square becomes
        // 67 pixels.
        d.a(NL, NL, NJ);
        // NK lays out from the origin at NL's size, so its results are shifted by NL.left and
        // NL.top.
        NK.a(NL.width(), NL.height(), kN());
    }

    @Override
    public void a(ComplicationData data) {
        super.a(data);
        kW();
    }

    @Override
    public void k(Rect result) {
        ComplicationData data = kN();

        if (data.getIcon() == null) {
            result.setEmpty();
            return;
        }

        m(result);

        // Without jV(), or when wide, the icon is 80% of NL.
        if ((data.jV() != null) && !d.t(result)) {
            NK.k(result);
            result.offset(NL.left, NL.top);
        } else {
            d.a(result, NL, .8f);
        }
    }

    @Override
    public Layout.Alignment kO() {
        m(LV);

        return d.t(LV) ?
                Layout.Alignment.ALIGN_NORMAL : NK.kO();
    }

    @Override
    public int kP() {
        ComplicationData data = kN();

        m(LV);
        return d.t(LV) ?
                (data.jU() == null ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM) :
                NK.kP();
    }

    @Override
    public Layout.Alignment kQ() {
        return kO();
    }

    @Override
    public int kR() {
        return Gravity.TOP;
    }

    /**
     * Places a square on the left when the bounds are wide and jV() is set, else in the center,
     * scaled down to 95%.
     */
    @Override
    public void o(Rect result) {
        m(result);

        // For example, 100x100 bounds give a 100-pixel square, and the 0.95 scale insets it by
        // (int) 2.5 = 2 pixels, giving (2, 2, 98, 98).
        if ((kN().jV() == null) || !d.t(result)) {
            d.f(result, result);
            d.a(result, result, .95f);
        } else {
            d.b(result, result);
            d.a(result, result, .95f);
        }
    }

    /** Only shown when jV() is set. */
    @Override
    public void p(Rect result) {
        ComplicationData data = kN();

        if (data.jV() == null) {
            result.setEmpty();
            return;
        }

        m(result);
        if (d.t(result)) {
            // When wide, the text goes right of the left square, and takes only its top half when
            // jU() is set, leaving the bottom half to q().
            if (data.jU() != null) {
                d.c(result, result);
                d.d(result, result);
            } else {
                d.c(result, result);
            }
        } else {
            NK.p(result);
            result.offset(NL.left, NL.top);
        }
    }

    @Override
    public void q(Rect result) {
        ComplicationData data = kN();

        // Shown only when both jU() and jV() are set.
        if ((data.jU() == null) || (data.jV() == null)) {
            result.setEmpty();
            return;
        }

        m(result);
        if (d.t(result)) {
            d.c(result, result);
            d.e(result, result);
        } else {
            NK.q(result);
            result.offset(NL.left, NL.top);
        }
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        // Each size setter recomputes NL and NK, as a(data) does.
        kW();
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        kW();
    }
}
