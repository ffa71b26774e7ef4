/*
 * Carries lists of data types, objective types and activity codes plus a callback binder, and is
 * parcelled through the r creator, which reads the three lists into fresh ArrayLists. The binder
 * is wrapped with bq.a.F only when it is non-null, so qO returns null for a request built without
 * one. equals compares the three raw lists, while hashCode uses the names from ra() in place of
 * the activity codes; equal code lists give equal name lists, so the two methods stay consistent.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.c.bq;
import com.google.android.gms.common.internal.b;
import com.google.android.gms.common.internal.safeparcel.a;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public class g extends a {
    public static final Parcelable.Creator<g> CREATOR;
    private final bq aiY;
    private final List<DataType> aiZ;
    private final int versionCode;
    private final List<Integer> aja;
    private final List<Integer> ahR;

    static {
        CREATOR = new r();
    }

    g(int versionCode, IBinder callbackBinder, List<DataType> dataTypes, List<Integer> objectiveTypes, List<Integer> activities) {
        this.versionCode = versionCode;
        this.aiY = callbackBinder == null ? null : bq.a.F(callbackBinder);
        this.aiZ = dataTypes;
        this.aja = objectiveTypes;
        this.ahR = activities;
    }

    private boolean a(g other) {
        return b.d(this.aiZ, other.aiZ) && b.d(this.aja, other.aja) && b.d(this.ahR, other.ahR);
    }

    public boolean equals(Object obj) {
        return this == obj || ((obj instanceof g) && a((g) obj));
    }

    int getVersionCode() {
        return this.versionCode;
    }

    public int hashCode() {
        // An empty activity list feeds null into the hash, because ra() returns null for it rather
        // than an empty list.
        return b.hashCode(this.aiZ, this.aja, ra());
    }

    public List<DataType> pA() {
        return this.aiZ;
    }

    public IBinder qO() {
        return this.aiY == null ? null : this.aiY.asBinder();
    }

    public List<Integer> qm() {
        return this.ahR;
    }

    // Names of the requested activities, or null when none were given.
    public List<String> ra() {
        if (this.ahR.isEmpty()) {
            return null;
        }
        List<String> activityNames = new ArrayList<>();
        for (Integer activity : this.ahR) {
            // Each code is mapped on its own, so duplicate codes give duplicate names in the same
            // order; for example, [7, 7] yields two copies of whatever name fitness.i.getName
            // returns for 7.
            activityNames.add(com.google.android.gms.fitness.i.getName(activity.intValue()));
        }
        return activityNames;
    }

    public List<Integer> rb() {
        return this.aja;
    }

    public String toString() {
        return b.W(this).b("dataTypes", this.aiZ).b("objectiveTypes", this.aja).b("activities", ra()).toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        r.a(this, dest, flags);
    }
}
