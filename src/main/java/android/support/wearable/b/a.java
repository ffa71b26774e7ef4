/*
 * Reports the wearable shared library's version, throwing IllegalStateException when a_2.NM is
 * false. Each nested class computes its static value once, when that class is first used. version
 * runs kY before reading b.NN, so b's initializer calls com.google.android.a.a_2 only after the
 * presence check has passed.
 */
package android.support.wearable.b;

import android.os.Build;

public final class a {
    public static void kY() {
        if (!a_2.NM) {
            throw new IllegalStateException("Could not find wearable shared library classes. Please add <uses-library android:name=\"com.google.android.wearable\" android:required=\"false\" /> to the application manifest");
        }
    }

    public static int version() {
        a.kY();
        return b.NN;
    }

    final static class a_2 {
        static final boolean NM = a_2.dq(Build.VERSION.SDK_INT);

        // Above API 21 the shared library classes have to be present on the class path.
        static boolean dq(int version) {
            boolean result = true;
            // At API 21 or below the lookup is skipped and the classes count as present.
            if (version > 21) {
                try {
                    Class.forName("com.google.android.a.a.a");
                } catch (ClassNotFoundException ex) {
                    result = false;
                }
            }
            return result;
        }

    }

    final static class b {
        static final int NN = b.dr(Build.VERSION.SDK_INT);

        // Below API 25 the shared library is treated as version 0.
        static int dr(int version) {
            if (version < 25) {
                return 0;
            }
            return com.google.android.a.a_2.version();
        }

    }

}
