package android.support.wearable.complications.a.a;

import android.graphics.Rect;

public class a extends c {

    public a() {
    }

    /**
     * The icon fills the largest square centered in the bounds.
     */
    @Override
    public void k(Rect result) {
        m(result);
        d.f(result, result);
    }
}
