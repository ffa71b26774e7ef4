// Stand-in for Google Fit's recording (aeF) and history (aeJ) APIs, reached only under these names.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.HashSet;
import java.util.Set;

public final class c {
    private static final int SUCCESS_ALREADY_SUBSCRIBED = -5001;
    private static final Set<DataType> subscriptions = new HashSet<>();

    public static final Recording aeF = new Recording();
    public static final History aeJ = new History();

    private c() {
    }

    public static final class Recording {
        /** Subscribes to the data type. */
        public PendingResult<Status> b(GoogleApiClient client, DataType type) {
            boolean added = subscriptions.add(type);
            return new PendingResult<>(added ? Status.SUCCESS : new Status(SUCCESS_ALREADY_SUBSCRIBED));
        }
    }

    public static final class History {
        /** Reads today's total of the data type. */
        public PendingResult<com.google.android.gms.fitness.b.b> a(GoogleApiClient client, DataType type) {
            DataSet total = new DataSet(type);
            total.add(new DataPoint(Fitness.steps));
            return new PendingResult<>(new com.google.android.gms.fitness.b.b(Status.SUCCESS, total));
        }
    }
}
