/*
 * Writes bp to a Parcel and reads it back as bp's Parcelable.Creator, using number 1 for the name,
 * 3 for the callback binder and 1000 for the version code.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class bq implements Parcelable.Creator {
    static void a(bp target, Parcel dest, int flags) {
        int headerStart = com.google.android.gms.common.internal.safeparcel.c.u(dest);
        // No value is numbered 2 on either side; the reader has no case for 2, so a value written
        // there would go to b.b and never reach bp.
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 1, target.getName(), false);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 3, target.qO(), false);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 1000, target.getVersionCode());
        com.google.android.gms.common.internal.safeparcel.c.y(dest, headerStart);
    }

    public bp aF(Parcel in) {
        IBinder binder = null;
        int end = com.google.android.gms.common.internal.safeparcel.b.t(in);
        int versionCode = 0;
        String name = null;
        // Loops until dataPosition reaches end, keeping the last value seen for each number; name
        // and binder stay null and versionCode 0 if absent.
        while (in.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.b.s(in);
            switch (com.google.android.gms.common.internal.safeparcel.b.ed(header)) {
                case 1:
                    name = com.google.android.gms.common.internal.safeparcel.b.n(in, header);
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
        // Only an exact stop on end builds bp; passing end throws b.a with end in its message.
        if (in.dataPosition() == end) {
            return new bp(versionCode, name, binder);
        }
        throw new com.google.android.gms.common.internal.safeparcel.b.a("Overread allowed size end=" + end, in);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return aF(in);
    }

    /**
     * Returns an array of bp with every slot null, as newArray requires.
     */
    public bp[] fA(int size) {
        return new bp[size];
    }

    @Override
    public Object[] newArray(int size) {
        return fA(size);
    }
}
