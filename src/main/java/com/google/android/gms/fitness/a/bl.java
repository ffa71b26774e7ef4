/*
 * Holds a data source, a time span, start and end times, an activity type and a confidence, all in
 * public final fields, and is parceled through bm.
 */
package com.google.android.gms.fitness.a;

import android.os.Parcel;
import android.os.Parcelable;

public class bl extends com.google.android.gms.common.internal.safeparcel.a {
    public static final Parcelable.Creator<bl> CREATOR = new bm();
    final int versionCode;
    public final com.google.android.gms.fitness.data.a air;
    public final long ajP;
    public final long aif;
    public final long ajQ;
    public final int aiN;
    public final int ajR;

    bl(int versionCode, com.google.android.gms.fitness.data.a dataSource, long timeSpan, long startTime, long endTime, int activityType, int activityConfidence) {
        this.versionCode = versionCode;
        this.air = dataSource;
        this.ajP = timeSpan;
        this.aif = startTime;
        this.ajQ = endTime;
        this.aiN = activityType;
        this.ajR = activityConfidence;
    }

    @Override
    public String toString() {
        // Both times are divided by 1,000,000 before %tF %tT, which read a long as epoch
        // milliseconds, so 3,000,000,000 prints as three seconds past the epoch; air must be
        // non-null for toDebugString.
        return String.format("{%1$s, %2$tF %2$tT - %3$tF %3$tT (%4$s %5$s)}", new Object[]{this.air.toDebugString(), Long.valueOf(this.aif / 1000000), Long.valueOf(this.ajQ / 1000000), Integer.valueOf(this.aiN), Integer.valueOf(this.ajR)});
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        bm.a(this, dest, flags);
    }
}
