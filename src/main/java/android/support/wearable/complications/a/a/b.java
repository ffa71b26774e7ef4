package android.support.wearable.complications.a.a;

import android.graphics.Rect;

public class b extends c {

    public b() {
    }

    /**
     * This part fills the largest square centered in the bounds.
     */
    @Override
    public void l(Rect result) {
        m(result);
        d.f(result, result);
    }
}
