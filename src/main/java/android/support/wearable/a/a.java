/*
 * Forwards three queries to com.google.android.a.b.a once kX sees library version one or more;
 * below that, l returns false, m returns 0 and r returns 64.
 */
package android.support.wearable.a;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(23)
public class a {
    // The shared library calls are only made from version 1 of the library on.
    private static boolean kX() {
        return android.support.wearable.b.a.version() >= 1;
    }

    public static boolean l(MotionEvent event) {
        // kX can throw IllegalStateException through version() if the library classes are missing,
        // before any fallback value is returned.
        if (!a.kX()) {
            return false;
        }
        return com.google.android.a.b.a.l(event);
    }

    public static float m(MotionEvent event) {
        if (!a.kX()) {
            return 0f;
        }
        return com.google.android.a.b.a.m(event);
    }

    public static float r(Context context) {
        if (!a.kX()) {
            return 64f;
        }
        return com.google.android.a.b.a.r(context);
    }

}
