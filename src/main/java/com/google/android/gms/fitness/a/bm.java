/*
 * Writes bl to a Parcel straight from its public fields and reads it back as bl's CREATOR. The
 * writer numbers the values 1 to 6 and 1000, and the reader's case labels use the same numbers,
 * assigning each to a local that feeds bl's seven-argument constructor.
 */
package com.google.android.gms.fitness.a;

import android.os.Parcel;
import android.os.Parcelable;

public class bm implements Parcelable.Creator {
    static void a(bl target, Parcel dest, int flags) {
        int headerStart = com.google.android.gms.common.internal.safeparcel.c.u(dest);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 1, target.air, flags, false);
        // Numbers 2, 3 and 4 carry the three long fields in constructor order, ajP, aif and ajQ; 5
        // and 6 carry the ints aiN and ajR.
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 2, target.ajP);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 3, target.aif);
        com.google.android.gms.common.internal.safeparcel.c.a(dest, 4, target.ajQ);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 5, target.aiN);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 6, target.ajR);
        com.google.android.gms.common.internal.safeparcel.c.c(dest, 1000, target.versionCode);
        com.google.android.gms.common.internal.safeparcel.c.y(dest, headerStart);
    }

    public bl aC(Parcel in) {
        // A number missing from the parcel leaves its local at 0 or null, so a parcel carrying
        // only 1000 yields a bl with null air and every long and int at 0.
        int activityType = 0;
        int end = com.google.android.gms.common.internal.safeparcel.b.t(in);
        com.google.android.gms.fitness.data.a dataSource = null;
        long timeSpan = 0;
        long startTime = 0;
        long endTime = 0;
        int activityConfidence = 0;
        int versionCode = 0;
        // Reads values in whatever order they were written; a repeated number overwrites the
        // earlier value.
        while (in.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.safeparcel.b.s(in);
            switch (com.google.android.gms.common.internal.safeparcel.b.ed(header)) {
                case 1:
                    dataSource = com.google.android.gms.common.internal.safeparcel.b.a(in, header,
                            com.google.android.gms.fitness.data.a.CREATOR);
                    break;
                case 2:
                    timeSpan = com.google.android.gms.common.internal.safeparcel.b.h(in, header);
                    break;
                case 3:
                    startTime = com.google.android.gms.common.internal.safeparcel.b.h(in, header);
                    break;
                case 4:
                    endTime = com.google.android.gms.common.internal.safeparcel.b.h(in, header);
                    break;
                case 5:
                    activityType = com.google.android.gms.common.internal.safeparcel.b.f(in, header);
                    break;
                case 6:
                    activityConfidence = com.google.android.gms.common.internal.safeparcel.b.f(in, header);
                    break;
                case 1000:
                    versionCode = com.google.android.gms.common.internal.safeparcel.b.f(in, header);
                    break;
                // Numbers other than 1 to 6 and 1000 go to b.b without changing any local.
                default:
                    com.google.android.gms.common.internal.safeparcel.b.b(in, header);
                    break;
            }
        }
        // The argument order differs from the order the locals are declared in; it must follow
        // bl's parameters: timeSpan, startTime, endTime, then type and confidence.
        if (in.dataPosition() == end) {
            return new bl(versionCode, dataSource, timeSpan, startTime, endTime, activityType, activityConfidence);
        }
        throw new com.google.android.gms.common.internal.safeparcel.b.a("Overread allowed size end=" + end, in);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return aC(in);
    }

    public bl[] fx(int size) {
        return new bl[size];
    }

    @Override
    public Object[] newArray(int size) {
        return fx(size);
    }
}
