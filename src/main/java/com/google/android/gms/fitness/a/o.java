/*
 * Writes and reads the parcel form of n, placing the callback binder from qO under field id 1 and
 * the version code under id 1000. ab walks fields up to the end offset given by b.t, sets the
 * matching local for ids 1 and 1000, and passes any other id to b.b. If a field never appears, the
 * version code stays 0 and the binder stays null when the n is built.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.b;
import com.google.android.gms.common.internal.safeparcel.c;

public class o implements Parcelable.Creator {
    static void a(n request, Parcel dest, int flags) {
        int start = c.u(dest);
        c.a(dest, 1, request.qO(), false);
        c.c(dest, 1000, request.getVersionCode());
        c.y(dest, start);
    }

    public n ab(Parcel parcel) {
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
        // The position must equal end exactly; otherwise b.a is thrown instead of returning an n.
        if (parcel.dataPosition() == end) {
            return new n(versionCode, callbackBinder);
        }
        throw new b.a(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
    }

    public Object createFromParcel(Parcel parcel) {
        return ab(parcel);
    }

    public n[] eW(int size) {
        return new n[size];
    }

    public Object[] newArray(int size) {
        return eW(size);
    }
}
