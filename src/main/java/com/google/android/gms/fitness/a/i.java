/*
 * Describes a session read: a session name and id, a time window, data types, data sources, an
 * all-apps flag, a server flag, packages to exclude and a callback binder, parcelled through the
 * ak creator. The accessors return the stored lists exactly as given, without copying or wrapping
 * them. equals checks every one of these except the callback and version code. hashCode draws on
 * only the name, id and the two times, which is a subset of what equals checks, so objects that
 * differ only in their lists or flags share a hash code.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.c.cc;
import com.google.android.gms.common.internal.b;
import com.google.android.gms.common.internal.safeparcel.a;
import com.google.android.gms.fitness.data.DataType;

import java.util.List;

public class i extends a {
    public static final Parcelable.Creator<i> CREATOR;
    private final cc ajj;
    private final String ajf;
    private final String ajg;
    private final int aaA;
    private final long afd;
    private final long afe;
    private final List<com.google.android.gms.fitness.data.a> aiE;
    private final List<String> aji;
    /**
     * Unlike the other fields, this one is not final, though nothing in this class assigns it
     * after the constructor.
     */
    private boolean ajh;
    private final boolean aiP;
    private final List<DataType> afc;

    static {
        CREATOR = new ak();
    }

    i(int versionCode, String sessionName, String sessionId, long startTimeMillis, long endTimeMillis, List<DataType> dataTypes, List<com.google.android.gms.fitness.data.a> dataSources, boolean sessionsFromAllApps, boolean useServer, List<String> excludedPackages, IBinder callbackBinder) {
        this.aaA = versionCode;
        this.ajf = sessionName;
        this.ajg = sessionId;
        this.afd = startTimeMillis;
        this.afe = endTimeMillis;
        this.afc = dataTypes;
        this.aiE = dataSources;
        this.ajh = sessionsFromAllApps;
        this.aiP = useServer;
        this.aji = excludedPackages;
        this.ajj = cc.a.R(callbackBinder);
    }

    /**
     * Equality covers every field except the version code and callback.
     */
    private boolean a(i other) {
        // The two times and the two flags are compared with ==, and the strings and lists through
        // b.d. The checks run left to right and stop at the first mismatch.
        return b.d(this.ajf, other.ajf) && b.d(this.ajg, other.ajg) && this.afd == other.afd && this.afe == other.afe && b.d(this.afc, other.afc) && b.d(this.aiE, other.aiE) && this.ajh == other.ajh && b.d(this.aji, other.aji) && this.aiP == other.aiP;
    }

    public boolean equals(Object obj) {
        return this == obj || ((obj instanceof i) && a((i) obj));
    }

    int getVersionCode() {
        return this.aaA;
    }

    public int hashCode() {
        // The lists and flags are left out of the hash. This is allowed because each field used
        // here is also one that equals compares.
        return b.hashCode(this.ajf, this.ajg, Long.valueOf(this.afd), Long.valueOf(this.afe));
    }

    public List<DataType> pA() {
        return this.afc;
    }

    public long pG() {
        return this.afd;
    }

    public long pH() {
        return this.afe;
    }

    public List<com.google.android.gms.fitness.data.a> qK() {
        return this.aiE;
    }

    public IBinder qO() {
        return this.ajj == null ? null : this.ajj.asBinder();
    }

    public boolean qS() {
        return this.aiP;
    }

    public String rd() {
        return this.ajf;
    }

    public String re() {
        return this.ajg;
    }

    public List<String> rf() {
        return this.aji;
    }

    public boolean rg() {
        return this.ajh;
    }

    public String toString() {
        return b.W(this).b("sessionName", this.ajf).b("sessionId", this.ajg).b("startTimeMillis", Long.valueOf(this.afd)).b("endTimeMillis", Long.valueOf(this.afe)).b("dataTypes", this.afc).b("dataSources", this.aiE).b("sessionsFromAllApps", Boolean.valueOf(this.ajh)).b("excludedPackages", this.aji).b("useServer", Boolean.valueOf(this.aiP)).toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        ak.a(this, dest, flags);
    }
}
