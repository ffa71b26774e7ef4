package android.support.wearable.complications.a.a;

import android.graphics.Rect;
import android.support.wearable.complications.ComplicationData;
import android.text.Layout;
import android.view.Gravity;

public class g extends c {

    private final Rect LV = new Rect();

    public g() {
    }

    @Override
    public void k(Rect result) {
        if (kN().getIcon() == null) {
            result.setEmpty();
            return;
        }

        m(result);

        // When not wide, the icon is the centered square inside the top half of the centered
        // square. For 100x100 bounds that is (25, 0, 75, 50).
        if (d.t(result)) {
            d.b(result, result);
        } else {
            d.f(result, result);
            d.d(result, result);
            d.f(result, result);
        }
    }

    @Override
    public Layout.Alignment kO() {
        ComplicationData data = kN();
        m(LV);

        // Start-aligned only when the bounds are wide and an icon takes the left square.
        return d.t(LV) && (data.getIcon() != null) ?
                Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_CENTER;
    }

    /**
     * Centered vertically, unless jU() is set without an icon; then placed at the bottom.
     */
    @Override
    public int kP() {
        ComplicationData data = kN();
        return (data.jU() == null) || (data.getIcon() != null) ?
                Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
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
     * Depends on whether the icon or jU() is set.
     */
    @Override
    public void p(Rect result) {
        ComplicationData data = kN();

        m(result);

        // With an icon, the text goes right of it when wide, else in the bottom half of the
        // centered square. With only jU(), it takes the top half. With neither, it keeps the full
        // bounds.
        if (data.getIcon() != null) {
            if (d.t(result)) {
                d.c(result, result);
            } else {
                d.f(result, result);
                d.e(result, result);
            }
        } else if (data.jU() != null) {
            d.d(result, result);
        }
    }

    @Override
    public void q(Rect result) {
        ComplicationData data = kN();

        // Shown only when jU() is set without an icon, in the bottom half of the bounds.
        if ((data.getIcon() == null) && (data.jU() != null)) {
            m(result);
            d.e(result, result);
        } else {
            result.setEmpty();
        }
    }
}
