// Stand-in for Google Fit's DailyTotalResult, reached only under this name.
package com.google.android.gms.fitness.b;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

public final class b implements Result {
    private final Status status;
    private final DataSet total;

    public b(Status status, DataSet total) {
        this.status = status;
        this.total = total;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /** The day's total. */
    public DataSet rz() {
        return total;
    }
}
