/*
 * Pairs a list of data types and a timeout in seconds with two binders: a listener wrapped by
 * s.a.o and a callback wrapped by ce.a.T. It is parcelled through the at creator. It declares no
 * equals or hashCode of its own.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.c.ce;
import com.google.android.gms.common.internal.b;
import com.google.android.gms.common.internal.safeparcel.a;
import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.List;

public class j extends a {
    public static final Parcelable.Creator<j> CREATOR;
    private final s ajk;
    private final ce aiI;
    private final List<DataType> afc;
    private final int aaA;
    private final int ajl;

    static {
        CREATOR = new at();
    }

    j(int versionCode, List<DataType> dataTypes, IBinder listenerBinder, int timeoutSecs, IBinder callbackBinder) {
        this.aaA = versionCode;
        this.afc = dataTypes;
        this.ajk = s.a.o(listenerBinder);
        this.ajl = timeoutSecs;
        this.aiI = ce.a.T(callbackBinder);
    }

    int getVersionCode() {
        return this.aaA;
    }

    public List<DataType> pA() {
        // Each call wraps the stored list in a new unmodifiable view, so callers cannot change the
        // request's data types through the returned list.
        return Collections.unmodifiableList(this.afc);
    }

    public IBinder qO() {
        return this.aiI == null ? null : this.aiI.asBinder();
    }

    public int rh() {
        return this.ajl;
    }

    public IBinder ri() {
        return this.ajk.asBinder();
    }

    public String toString() {
        // The text shows only the data types and the timeout, leaving out both binders and the
        // version code.
        return b.W(this).b("dataTypes", this.afc).b("timeoutSecs", Integer.valueOf(this.ajl)).toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        at.a(this, dest, flags);
    }
}
