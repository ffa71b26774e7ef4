// Stand-in for Google Fit's Field constants, reached only under this name.
package com.google.android.gms.fitness.data;

public final class c {
    /** The steps field. */
    public static final c agI = new c();

    private c() {
    }
}
