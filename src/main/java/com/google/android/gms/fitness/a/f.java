/*
 * Holds a start time, an end time, a data set and a callback binder as one parcelable value, and
 * hands field writing to the bu creator. The constructor wraps the raw binder with ce.a.T, and qO
 * turns the wrapper back into a binder with asBinder, returning null when the wrapper is null.
 * equals and hashCode cover only the two times and the data set, so two instances with different
 * callbacks or version codes still compare equal.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.c.ce;
import com.google.android.gms.common.internal.b;
import com.google.android.gms.common.internal.safeparcel.a;
import com.google.android.gms.fitness.data.DataSet;

public class f extends a {
    public static final Parcelable.Creator<f> CREATOR;
    private final ce aiI;
    private final int aaA;
    private final DataSet aiB;
    private final long afd;
    private final long afe;

    static {
        CREATOR = new bu();
    }

    f(int versionCode, long startTimeMillis, long endTimeMillis, DataSet dataSet, IBinder callbackBinder) {
        this.aaA = versionCode;
        this.afd = startTimeMillis;
        this.afe = endTimeMillis;
        this.aiB = dataSet;
        this.aiI = com.google.android.gms.c.ce.a.T(callbackBinder);
    }

    private boolean a(f other) {
        // Both times must match exactly with == before b.d is asked about the two data sets; the
        // callback is never part of the comparison.
        return this.afd == other.afd && this.afe == other.afe && b.d(this.aiB, other.aiB);
    }

    public boolean equals(Object obj) {
        return obj == this || ((obj instanceof f) && a((f) obj));
    }

    int getVersionCode() {
        return this.aaA;
    }

    public int hashCode() {
        return b.hashCode(Long.valueOf(this.afd), Long.valueOf(this.afe), this.aiB);
    }

    public long pG() {
        return this.afd;
    }

    public long pH() {
        return this.afe;
    }

    public DataSet qI() {
        return this.aiB;
    }

    public IBinder qO() {
        return this.aiI == null ? null : this.aiI.asBinder();
    }

    public String toString() {
        return b.W(this).b("startTimeMillis", Long.valueOf(this.afd)).b("endTimeMillis", Long.valueOf(this.afe)).b("dataSet", this.aiB).toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        bu.a(this, dest, flags);
    }
}
