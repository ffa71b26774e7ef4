/*
 * Writes instances of b to a Parcel and rebuilds them, acting as a Parcelable.Creator. The writer
 * emits sixteen numbered values through b's getters, and the reader maps the same numbers back
 * into locals that feed b's sixteen-argument constructor. Neither side uses 11 or 15, so a value
 * added at either number must be added to both methods together.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;

public class bk implements Parcelable.Creator {
    /**
     * Values go out as 1 to 7, then 1000, then 8 onward; the reader's loop takes them in any
     * order, so aB does not depend on this order.
     */
    static void a(b target, Parcel dest, int flags) {
        int headerStart = com.google.android.gms.common.internal.safeparcel.c.u(dest);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 1, target.pA(), false);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 2, target.qK(), false);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 3, target.pG());
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 4, target.pH());
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 5, target.qP(), false);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 6, target.qQ(), false);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 7, target.pE());
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 1000, target.getVersionCode());
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 8, target.qU());
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 9, target.qR(), flags, false);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 10, target.getLimit());
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 12, target.qT());
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 13, target.qS());
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 14, target.qO(), false);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 16, target.qV(), false);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 17, target.qW(), false);
        // Pairs with the c.u call that produced headerStart; the two calls bracket every field
        // write.
        com.google.android.gms.common.internal.safeparcel.c.y(dest, headerStart);
    }

    public b aB(Parcel in) {
        int end = com.google.android.gms.common.internal.safeparcel.b.t(in);
        // Each local starts at its default, so a number absent from the parcel reaches the
        // constructor as 0, false or null; a parcel without number 10, for example, yields a b
        // built with limit 0.
        int versionCode = 0;
        ArrayList dataTypes = null;
        ArrayList dataSources = null;
        long startTimeMillis = 0;
        long endTimeMillis = 0;
        ArrayList aggregatedDataTypes = null;
        ArrayList aggregatedDataSources = null;
        int bucketType = 0;
        long minDurationMillis = 0;
        com.google.android.gms.fitness.data.a activityDataSource = null;
        int limit = 0;
        boolean ignoreEmptyBuckets = false;
        boolean useServer = false;
        IBinder binder = null;
        ArrayList sessions = null;
        ArrayList<Integer> activityTypes = null;
        // The loop stops once dataPosition is at or beyond end; a repeated number overwrites the
        // earlier value, since each case simply assigns its local.
        while (in.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.b.s(in);
            switch (com.google.android.gms.common.internal.safeparcel.b.ed(header)) {
                case 1:
                    // Numbers 1 and 5 both read DataType lists, and 2 and 6 both use the data.a
                    // CREATOR, so swapping those numbers would swap dataTypes with
                    // aggregatedDataTypes, or the two source lists, without any error.
                    dataTypes = com.google.android.gms.common.internal.safeparcel.b.c(in, header, DataType.CREATOR);
                    break;
                case 2:
                    dataSources = com.google.android.gms.common.internal.safeparcel.b.c(in, header,
                            com.google.android.gms.fitness.data.a.CREATOR);
                    break;
                case 3:
                    startTimeMillis = com.google.android.gms.common.internal.safeparcel.b.h(in, header);
                    break;
                case 4:
                    endTimeMillis = com.google.android.gms.common.internal.safeparcel.b.h(in, header);
                    break;
                case 5:
                    aggregatedDataTypes = com.google.android.gms.common.internal.safeparcel.b.c(in, header, DataType.CREATOR);
                    break;
                case 6:
                    aggregatedDataSources = com.google.android.gms.common.internal.safeparcel.b.c(in, header,
                            com.google.android.gms.fitness.data.a.CREATOR);
                    break;
                case 7:
                    bucketType = com.google.android.gms.common.internal.safeparcel.b.f(in, header);
                    break;
                case 8:
                    minDurationMillis = com.google.android.gms.common.internal.safeparcel.b.h(in, header);
                    break;
                case 9:
                    // Number 9 reads a single object with the same CREATOR used for the lists at 2
                    // and 6, not a list.
                    activityDataSource = com.google.android.gms.common.internal.safeparcel.b.a(in, header,
                            com.google.android.gms.fitness.data.a.CREATOR);
                    break;
                case 10:
                    limit = com.google.android.gms.common.internal.safeparcel.b.f(in, header);
                    break;
                case 12:
                    ignoreEmptyBuckets = com.google.android.gms.common.internal.safeparcel.b.c(in, header);
                    break;
                case 13:
                    useServer = com.google.android.gms.common.internal.safeparcel.b.c(in, header);
                    break;
                case 14:
                    binder = com.google.android.gms.common.internal.safeparcel.b.o(in, header);
                    break;
                case 16:
                    sessions = com.google.android.gms.common.internal.safeparcel.b.c(in, header,
                            com.google.android.gms.fitness.data.b.CREATOR);
                    break;
                case 17:
                    activityTypes = com.google.android.gms.common.internal.safeparcel.b.u(in, header);
                    break;
                case 1000:
                    versionCode = com.google.android.gms.common.internal.safeparcel.b.f(in, header);
                    break;
                // Any number without a case, such as 11 or 15, goes to b.b and sets no local.
                default:
                    com.google.android.gms.common.internal.safeparcel.b.b(in, header);
                    break;
            }
        }
        // Only when the position lands exactly on end is b constructed; the argument order must
        // match the constructor's parameters, since neighbours share types, such as the two long
        // times.
        if (in.dataPosition() == end) {
            return new b(versionCode, dataTypes, dataSources, startTimeMillis, endTimeMillis, aggregatedDataTypes, aggregatedDataSources, bucketType, minDurationMillis, activityDataSource, limit, ignoreEmptyBuckets, useServer, binder, sessions, activityTypes);
        }
        // Reached when the last read moved past end; the message includes end's value.
        throw new com.google.android.gms.common.internal.safeparcel.b.a("Overread allowed size end=" + end, in);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return aB(in);
    }

    /**
     * Creates an array of b with every slot null, as newArray requires.
     */
    public b[] fw(int size) {
        return new b[size];
    }

    @Override
    public Object[] newArray(int size) {
        return fw(size);
    }
}
