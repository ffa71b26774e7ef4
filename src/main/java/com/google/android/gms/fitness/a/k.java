/*
 * Writes and reads the parcel form of cb, which carries only a callback binder under field id 1
 * and a version code under field id 1000. a writes both fields between the c.u and c.y calls, and
 * Z scans fields up to the end offset from b.t before building a cb. createFromParcel and newArray
 * simply forward to Z and eU.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.b;
import com.google.android.gms.common.internal.safeparcel.c;

public class k implements Parcelable.Creator {
    static void a(cb holder, Parcel dest, int flags) {
        int start = c.u(dest);
        c.a(dest, 1, holder.qO(), false);
        c.c(dest, 1000, holder.getVersionCode());
        c.y(dest, start);
    }

    public cb Z(Parcel parcel) {
        int versionCode = 0;
        int end = b.t(parcel);
        IBinder callbackBinder = null;
        // Read fields by id, skipping unknown ones.
        while (parcel.dataPosition() < end) {
            int header = b.s(parcel);
            switch (b.ed(header)) {
                case 1:
                    callbackBinder = b.o(parcel, header);
                    break;
                case 1000:
                    versionCode = b.f(parcel, header);
                    break;
                default:
                    b.b(parcel, header);
                    break;
            }
        }
        // The read must finish exactly on end; any other position throws b.a, with the end offset
        // in its message, instead of returning a value.
        if (parcel.dataPosition() == end) {
            return new cb(versionCode, callbackBinder);
        }
        throw new b.a(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
    }

    public Object createFromParcel(Parcel parcel) {
        return Z(parcel);
    }

    public cb[] eU(int size) {
        return new cb[size];
    }

    public Object[] newArray(int size) {
        return eU(size);
    }
}
