package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.b;
import com.google.android.gms.common.internal.safeparcel.c;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;

public class r implements Parcelable.Creator {
    static void a(g request, Parcel dest, int flags) {
        int start = c.u(dest);
        c.a(dest, 1, request.qO(), false);
        c.d(dest, 2, request.pA(), false);
        c.d(dest, 3, request.rb(), false);
        c.d(dest, 4, request.qm(), false);
        c.c(dest, 1000, request.getVersionCode());
        c.y(dest, start);
    }

    public g ad(Parcel parcel) {
        int versionCode = 0;
        int end = b.t(parcel);
        IBinder callbackBinder = null;
        ArrayList<DataType> dataTypes = new ArrayList<>();
        ArrayList<Integer> objectiveTypes = new ArrayList<>();
        ArrayList<Integer> activities = new ArrayList<>();
        // Read fields by id, skipping unknown ones.
        while (parcel.dataPosition() < end) {
            int header = b.s(parcel);
            switch (b.ed(header)) {
                case 1:
                    callbackBinder = b.o(parcel, header);
                    break;
                case 2:
                    b.a(parcel, header, dataTypes, getClass().getClassLoader());
                    break;
                case 3:
                    b.a(parcel, header, objectiveTypes, getClass().getClassLoader());
                    break;
                case 4:
                    b.a(parcel, header, activities, getClass().getClassLoader());
                    break;
                case 1000:
                    versionCode = b.f(parcel, header);
                    break;
                default:
                    b.b(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new b.a(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
        }
        return new g(versionCode, callbackBinder, dataTypes, objectiveTypes, activities);
    }

    public Object createFromParcel(Parcel parcel) {
        return ad(parcel);
    }

    public g[] eY(int size) {
        return new g[size];
    }

    public Object[] newArray(int size) {
        return eY(size);
    }
}
