/*
 * Holds a version code and a callback binder wrapped by bm.a.B, and is parcelled through the m
 * creator. It declares no equals, hashCode or toString of its own.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.c.bm;
import com.google.android.gms.common.internal.safeparcel.a;

public class l extends a {
    public static final Parcelable.Creator<l> CREATOR;
    private final bm ajm;
    private final int versionCode;

    static {
        CREATOR = new m();
    }

    l(int versionCode, IBinder callbackBinder) {
        this.versionCode = versionCode;
        this.ajm = bm.a.B(callbackBinder);
    }

    int getVersionCode() {
        return this.versionCode;
    }

    public IBinder qO() {
        return this.ajm.asBinder();
    }

    public void writeToParcel(Parcel dest, int flags) {
        m.a(this, dest, flags);
    }
}
