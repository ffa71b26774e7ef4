/*
 * Writes and reads the parcel form of l: the binder from qO goes under field id 1 and the version
 * code under id 1000, between the c.u and c.y calls. aa loops over fields until the position
 * reaches the end offset from b.t, keeps only ids 1 and 1000, and builds an l from them. If a
 * field never appears, the version code stays 0 and the binder stays null.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.b;
import com.google.android.gms.common.internal.safeparcel.c;

public class m implements Parcelable.Creator {
    static void a(l request, Parcel dest, int flags) {
        int start = c.u(dest);
        c.a(dest, 1, request.qO(), false);
        c.c(dest, 1000, request.getVersionCode());
        c.y(dest, start);
    }

    public l aa(Parcel parcel) {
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
        // Any position other than exactly end after the loop raises b.a, with the end offset in
        // its message.
        if (parcel.dataPosition() == end) {
            return new l(versionCode, callbackBinder);
        }
        throw new b.a(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
    }

    public Object createFromParcel(Parcel parcel) {
        return aa(parcel);
    }

    public l[] eV(int size) {
        return new l[size];
    }

    public Object[] newArray(int size) {
        return eV(size);
    }
}
