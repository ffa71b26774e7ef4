/*
 * Writes d to a Parcel and rebuilds it, acting as d's Parcelable.Creator. The writer sends the
 * name as 1, a list as 2, a binder as 3 and the version code as 1000, and the reader assigns those
 * same numbers back into locals passed to d's four-argument constructor.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class bo implements Parcelable.Creator {
    static void a(d target, Parcel dest, int flags) {
        int headerStart = com.google.android.gms.common.internal.safeparcel.c.u(dest);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 1, target.getName(), false);
        // Number 2 is read back with the data.c CREATOR, so pZ's elements must be of that type for
        // the round trip to hold.
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 2, target.pZ(), false);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 3, target.qO(), false);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 1000, target.getVersionCode());
        com.google.android.gms.common.internal.safeparcel.c.y(dest, headerStart);
    }

    public d aE(Parcel in) {
        IBinder binder = null;
        int end = com.google.android.gms.common.internal.safeparcel.b.t(in);
        int versionCode = 0;
        ArrayList fields = null;
        String name = null;
        // Values may arrive in any order; numbers other than 1, 2, 3 and 1000 go to b.b, and
        // absent ones leave name, fields and binder null and versionCode 0.
        while (in.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.b.s(in);
            switch (com.google.android.gms.common.internal.safeparcel.b.ed(header)) {
                case 1:
                    name = com.google.android.gms.common.internal.safeparcel.b.n(in, header);
                    break;
                case 2:
                    fields = com.google.android.gms.common.internal.safeparcel.b.c(in, header,
                            com.google.android.gms.fitness.data.c.CREATOR);
                    break;
                case 3:
                    binder = com.google.android.gms.common.internal.safeparcel.b.o(in, header);
                    break;
                case 1000:
                    versionCode = com.google.android.gms.common.internal.safeparcel.b.f(in, header);
                    break;
                default:
                    com.google.android.gms.common.internal.safeparcel.b.b(in, header);
                    break;
            }
        }
        // If reads stopped past end instead of on it, b.a is thrown with end in its message.
        if (in.dataPosition() == end) {
            return new d(versionCode, name, fields, binder);
        }
        throw new com.google.android.gms.common.internal.safeparcel.b.a("Overread allowed size end=" + end, in);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return aE(in);
    }

    public d[] fz(int size) {
        return new d[size];
    }

    @Override
    public Object[] newArray(int size) {
        return fz(size);
    }
}
