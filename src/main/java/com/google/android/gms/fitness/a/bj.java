/*
 * Writes bi to a Parcel and reads it back as bi's CREATOR. The numbers 1, 2, 4 and 1000 passed by
 * the writer are the same case labels the reader switches on, so a field added to one side needs
 * the same number on the other.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataSet;

public class bj implements Parcelable.Creator {
    static void a(bi target, Parcel dest, int flags) {
        // The value from c.u is handed to c.y only after every field is written, so all writes
        // must sit between these two calls.
        int headerStart = com.google.android.gms.common.internal.safeparcel.c.u(dest);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 1, target.qI(), flags, false);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 2, target.qO(), false);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 4, target.rx());
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 1000, target.getVersionCode());
        com.google.android.gms.common.internal.safeparcel.c.y(dest, headerStart);
    }

    public bi aA(Parcel in) {
        int versionCode = 0;
        boolean shouldNotifyOnInsert = false;
        IBinder callbackBinder = null;
        int end = com.google.android.gms.common.internal.safeparcel.b.t(in);
        DataSet dataSet = null;
        // Reads until dataPosition reaches end; fields may come in any order, a repeated number
        // overwrites the earlier value, and a missing one keeps its default of null, false or 0.
        while (in.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.b.s(in);
            switch (com.google.android.gms.common.internal.safeparcel.b.ed(header)) {
                case 1:
                    dataSet = com.google.android.gms.common.internal.safeparcel.b.a(in, header, DataSet.CREATOR);
                    break;
                case 2:
                    callbackBinder = com.google.android.gms.common.internal.safeparcel.b.o(in, header);
                    break;
                case 4:
                    shouldNotifyOnInsert = com.google.android.gms.common.internal.safeparcel.b.c(in, header);
                    break;
                case 1000:
                    versionCode = com.google.android.gms.common.internal.safeparcel.b.f(in, header);
                    break;
                default:
                    com.google.android.gms.common.internal.safeparcel.b.b(in, header);
                    break;
            }
        }
        // If the last read ran past end instead of stopping on it, no bi is built and b.a is
        // thrown with end in its message.
        if (in.dataPosition() == end) {
            return new bi(versionCode, dataSet, callbackBinder, shouldNotifyOnInsert);
        }
        throw new com.google.android.gms.common.internal.safeparcel.b.a("Overread allowed size end=" + end, in);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return aA(in);
    }

    public bi[] fv(int size) {
        return new bi[size];
    }

    @Override
    public Object[] newArray(int size) {
        return fv(size);
    }
}
