/*
 * Writes c to a Parcel through its getters and reads it back as c's Parcelable.Creator. Five
 * numbered values travel: 1 a DataType list, 2 an Integer list, 3 a boolean, 4 an IBinder and 1000
 * the version code, and the reader's cases use the same numbers.
 */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;

public class bn implements Parcelable.Creator {
    static void a(c target, Parcel dest, int flags) {
        int headerStart = com.google.android.gms.common.internal.safeparcel.c.u(dest);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 1, target.pA(), false);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 2, target.qX(), false);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 3, target.qY());
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 4, target.qO(), false);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 1000, target.getVersionCode());
        com.google.android.gms.common.internal.safeparcel.c.y(dest, headerStart);
    }

    public c aD(Parcel in) {
        // Locals start at 0, false or null, and a number absent from the parcel leaves that
        // default in the built c.
        int versionCode = 0;
        IBinder binder = null;
        boolean forServer = false;
        int end = com.google.android.gms.common.internal.safeparcel.b.t(in);
        ArrayList<Integer> sourceTypes = null;
        ArrayList dataTypes = null;
        // Each turn reads one header and dispatches on b.ed of it; the loop ends once dataPosition
        // is at or past end, and numbers other than the five listed go to b.b.
        while (in.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.b.s(in);
            switch (com.google.android.gms.common.internal.safeparcel.b.ed(header)) {
                case 1:
                    dataTypes = com.google.android.gms.common.internal.safeparcel.b.c(in, header, DataType.CREATOR);
                    break;
                case 2:
                    sourceTypes = com.google.android.gms.common.internal.safeparcel.b.u(in, header);
                    break;
                case 3:
                    forServer = com.google.android.gms.common.internal.safeparcel.b.c(in, header);
                    break;
                case 4:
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
        // Landing exactly on end builds c; overshooting it throws b.a carrying end in its message.
        if (in.dataPosition() == end) {
            return new c(versionCode, dataTypes, sourceTypes, forServer, binder);
        }
        throw new com.google.android.gms.common.internal.safeparcel.b.a("Overread allowed size end=" + end, in);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return aD(in);
    }

    /**
     * Returns an array of c with every slot null, as newArray requires.
     */
    public c[] fy(int size) {
        return new c[size];
    }

    @Override
    public Object[] newArray(int size) {
        return fy(size);
    }
}
