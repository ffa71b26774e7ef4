/*
 * Writes and reads the parcel form of p, putting the binder from qO under field id 1 and the
 * version code under id 1000, between the c.u and c.y calls. ac reads field headers until the
 * position reaches the end offset from b.t, keeps ids 1 and 1000, and passes the rest to b.b. If a
 * field never appears, the version code stays 0 and the binder stays null when the p is built.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.b;
import com.google.android.gms.common.internal.safeparcel.c;

public class q implements Parcelable.Creator {
    static void a(p request, Parcel dest, int flags) {
        int start = c.u(dest);
        c.a(dest, 1, request.qO(), false);
        c.c(dest, 1000, request.getVersionCode());
        c.y(dest, start);
    }

    public p ac(Parcel parcel) {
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
        // Only an exact stop at end returns a p; any other position throws b.a naming the end
        // offset.
        if (parcel.dataPosition() == end) {
            return new p(versionCode, callbackBinder);
        }
        throw new b.a(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
    }

    public Object createFromParcel(Parcel parcel) {
        return ac(parcel);
    }

    public p[] eX(int size) {
        return new p[size];
    }

    public Object[] newArray(int size) {
        return eX(size);
    }
}
