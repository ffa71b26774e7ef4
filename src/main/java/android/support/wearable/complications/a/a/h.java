package android.support.wearable.complications.a.a;

import android.graphics.Rect;

public class h extends c {

    public h() {
    }

    @Override
    public void n(Rect result) {
        // This part is the largest square centered in the bounds.
        m(result);
        d.f(result, result);
    }
}
