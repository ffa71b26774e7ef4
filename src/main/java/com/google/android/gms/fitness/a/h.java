/*
 * Bundles a session, a list of data sets and a list of aggregate data points with a callback
 * binder, and is parcelled through the ai creator. Both lists are stored behind unmodifiable
 * views, so callers of pD and rc cannot add or remove entries, but later changes to the lists
 * passed in still show through. equals and hashCode cover the session and both lists and never the
 * callback or version code.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.c.ce;
import com.google.android.gms.common.internal.b;
import com.google.android.gms.common.internal.safeparcel.a;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.e;

import java.util.Collections;
import java.util.List;

public class h extends a {
    public static final Parcelable.Creator<h> CREATOR;
    private final List<DataPoint> ajd;
    private final List<DataSet> ajc;
    private final ce aje;
    private final e ajb;
    private final int versionCode;

    static {
        CREATOR = new ai();
    }

    h(int versionCode, e session, List<DataSet> dataSets, List<DataPoint> aggregateDataPoints, IBinder binder) {
        this.versionCode = versionCode;
        this.ajb = session;
        // Collections.unmodifiableList throws NullPointerException for a null argument, so both
        // lists must be non-null when the object is built.
        this.ajc = Collections.unmodifiableList(dataSets);
        this.ajd = Collections.unmodifiableList(aggregateDataPoints);
        this.aje = ce.a.T(binder);
    }

    private boolean a(h other) {
        return b.d(this.ajb, other.ajb) && b.d(this.ajc, other.ajc) && b.d(this.ajd, other.ajd);
    }

    public boolean equals(Object obj) {
        return obj == this || ((obj instanceof h) && a((h) obj));
    }

    int getVersionCode() {
        return this.versionCode;
    }

    public int hashCode() {
        return b.hashCode(this.ajb, this.ajc, this.ajd);
    }

    public e pB() {
        return this.ajb;
    }

    public List<DataSet> pD() {
        return this.ajc;
    }

    public IBinder qO() {
        // Returns null only when the wrapper stored in aje is null.
        return this.aje == null ? null : this.aje.asBinder();
    }

    public List<DataPoint> rc() {
        return this.ajd;
    }

    public String toString() {
        return b.W(this).b("session", this.ajb).b("dataSets", this.ajc).b("aggregateDataPoints", this.ajd).toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        ai.a(this, dest, flags);
    }
}
