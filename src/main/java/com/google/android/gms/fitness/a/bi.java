/*
 * Holds a DataSet, a callback wrapped from an IBinder, a flag and a version code, and is written
 * to and rebuilt from a Parcel through bj. Equality and hash code depend only on the data set, so
 * two instances with different callbacks or flags compare equal.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.c.ce;
import com.google.android.gms.fitness.data.DataSet;

public class bi extends com.google.android.gms.common.internal.safeparcel.a {
    public static final Parcelable.Creator<bi> CREATOR = new bj();
    private final ce aiI;
    private final DataSet aiB;
    private final boolean ajO;
    private final int aaA;

    bi(int versionCode, DataSet dataSet, IBinder callback, boolean shouldNotifyOnInsert) {
        this.aaA = versionCode;
        this.aiB = dataSet;
        this.aiI = ce.a.T(callback);
        this.ajO = shouldNotifyOnInsert;
    }

    private boolean a(bi other) {
        return com.google.android.gms.common.internal.b.d(this.aiB, other.aiB);
    }

    @Override
    public boolean equals(Object that) {
        return that == this || ((that instanceof bi) && a((bi) that));
    }

    int getVersionCode() {
        return this.aaA;
    }

    @Override
    public int hashCode() {
        return com.google.android.gms.common.internal.b.hashCode(this.aiB);
    }

    public DataSet qI() {
        return this.aiB;
    }

    /**
     * Hands back the binder behind the wrapper built by ce.a.T in the constructor, or null when
     * that wrapper is null; bj writes this value as number 2.
     */
    public IBinder qO() {
        return this.aiI == null ? null : this.aiI.asBinder();
    }

    public boolean rx() {
        return this.ajO;
    }

    @Override
    public String toString() {
        return com.google.android.gms.common.internal.b.W(this).b("dataSet", this.aiB).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        bj.a(this, dest, flags);
    }
}
