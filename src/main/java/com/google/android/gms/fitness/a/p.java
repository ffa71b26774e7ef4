/*
 * Holds a version code and a callback binder wrapped by cg.a.V, and is parcelled through the q
 * creator. It declares no equals, hashCode or toString of its own.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.c.cg;
import com.google.android.gms.common.internal.safeparcel.a;

public class p extends a {
    public static final Parcelable.Creator<p> CREATOR;
    private final cg ajo;
    private final int aaA;

    static {
        CREATOR = new q();
    }

    p(int versionCode, IBinder callbackBinder) {
        this.aaA = versionCode;
        this.ajo = com.google.android.gms.c.cg.a.V(callbackBinder);
    }

    int getVersionCode() {
        return this.aaA;
    }

    public IBinder qO() {
        return this.ajo.asBinder();
    }

    public void writeToParcel(Parcel dest, int flags) {
        q.a(this, dest, flags);
    }
}
