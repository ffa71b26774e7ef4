/*
 * Holds a name, a callback wrapped from an IBinder with c.bn.a.C, and a version code, and is
 * parceled through bq. Equality and hashCode use only the name, so instances with different
 * callbacks but the same name compare equal.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class bp extends com.google.android.gms.common.internal.safeparcel.a {
    public static final Parcelable.Creator<bp> CREATOR = new bq();
    private final com.google.android.gms.c.bn aiX;
    private final String mName;
    private final int aaA;

    bp(int versionCode, String name, IBinder callback) {
        this.aaA = versionCode;
        this.mName = name;
        this.aiX = com.google.android.gms.c.bn.a.C(callback);
    }

    private boolean a(bp other) {
        return com.google.android.gms.common.internal.b.d(this.mName, other.mName);
    }

    @Override
    public boolean equals(Object that) {
        return that == this || ((that instanceof bp) && a((bp) that));
    }

    public String getName() {
        return this.mName;
    }

    int getVersionCode() {
        return this.aaA;
    }

    @Override
    public int hashCode() {
        return com.google.android.gms.common.internal.b.hashCode(this.mName);
    }

    /**
     * Returns the binder behind the wrapper built in the constructor, which bq writes as number 3.
     */
    public IBinder qO() {
        return this.aiX.asBinder();
    }

    @Override
    public String toString() {
        return com.google.android.gms.common.internal.b.W(this).b("name", this.mName).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        bq.a(this, dest, flags);
    }
}
