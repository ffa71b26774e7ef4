/*
 * Wraps a callback binder with cf.a.U alongside a version code, and is parcelled through the o
 * creator.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.c.cf;
import com.google.android.gms.common.internal.safeparcel.a;

public class n extends a {
    public static final Parcelable.Creator<n> CREATOR;
    private final cf ajn;
    private final int aaA;

    static {
        CREATOR = new o();
    }

    n(int versionCode, IBinder callbackBinder) {
        this.aaA = versionCode;
        this.ajn = com.google.android.gms.c.cf.a.U(callbackBinder);
    }

    int getVersionCode() {
        return this.aaA;
    }

    public IBinder qO() {
        return this.ajn.asBinder();
    }

    public String toString() {
        // The version code is printed first, then the wrapper's own toString; for example, version
        // 1 gives "GetSyncInfoRequest {1, " followed by that text and a closing brace.
        return String.format("GetSyncInfoRequest {%d, %s}", new Object[]{Integer.valueOf(this.aaA), this.ajn});
    }

    public void writeToParcel(Parcel dest, int flags) {
        o.a(this, dest, flags);
    }
}
