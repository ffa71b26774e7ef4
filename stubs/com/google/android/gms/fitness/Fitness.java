// Stand-in for Google Fit (Play services). The step sensor is the device's: a test or the launcher
// feeds the process-wide step record with recordSteps.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DailyTotalResult;

import java.util.HashSet;
import java.util.Set;

public final class Fitness {
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api RECORDING_API = new Api("Fitness.RECORDING_API");

    public static final Recording RecordingApi = new Recording();
    public static final History HistoryApi = new History();

    private static final int SUCCESS_ALREADY_SUBSCRIBED = -5001;
    private static final Set<DataType> subscriptions = new HashSet<>();
    static int steps;

    private Fitness() {
    }

    /** The step sensor: sets today's step total. */
    public static void recordSteps(int total) {
        steps = total;
    }

    public static final class Recording {
        public PendingResult<Status> subscribe(GoogleApiClient client, DataType type) {
            boolean added = subscriptions.add(type);
            return new PendingResult<>(added ? Status.SUCCESS : new Status(SUCCESS_ALREADY_SUBSCRIBED));
        }
    }

    public static final class History {
        /** Reads today's total of the data type. */
        public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType type) {
            DataSet total = new DataSet(type);
            total.add(new DataPoint(steps));
            return new PendingResult<>(new DailyTotalResult(Status.SUCCESS, total));
        }
    }
}
