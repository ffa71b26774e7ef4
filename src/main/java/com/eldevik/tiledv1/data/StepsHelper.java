/*
 * Reads today's total step count from Google Fit and stores it in the shared WatchFaceState as
 * stepsTotal. onConnected starts a step recording subscription and then requests the daily total,
 * whose result returns to onResult. The subscribed flag marks a daily total request in flight, so
 * repeated subscribeIfConnected calls do not stack requests.
 */
package com.eldevik.tiledv1.data;

import android.util.Log;

import com.eldevik.tiledv1.WatchFaceState;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DailyTotalResult;

import java.util.List;

public class StepsHelper implements ResultCallback<DailyTotalResult> {
    private final GoogleApiClient client;
    private final WatchFaceState settings;
    private boolean subscribed;

    public StepsHelper (GoogleApiClient client, WatchFaceState settings) {
        this.client = client;
        this.settings = settings;
    }

    private void subscribeToSteps() {
        Fitness.RecordingApi.subscribe(this.client, DataType.TYPE_STEP_COUNT_DELTA).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    // The code -5001 is logged as an existing subscription; any other successful
                    // code is logged by its number.
                    if (status.getStatusCode() == -5001) {
                        Log.d("StepsHelper", "FitnessStatusCodes.SUCCESS_ALREADY_SUBSCRIBED");
                    } else {
                        Log.d("StepsHelper", Integer.valueOf(status.getStatusCode()).toString());
                    }
                } else {
                    Log.d("StepsHelper", "subscribeToSteps failed");
                }
            }
        });
    }

    @Override
    public void onResult(DailyTotalResult result) {
        // Clearing the flag first lets the next subscribeIfConnected send a new request even when
        // this one failed.
        this.subscribed = false;
        if (result.getStatus().isSuccess()) {
            DataSet dataSet = result.getTotal();
            if (dataSet != null) {
                List<DataPoint> dataPoints = dataSet.getDataPoints();
                // A failed result, a null data set or an empty list of data points leaves the
                // previous stepsTotal unchanged.
                if (!dataPoints.isEmpty()) {
                    this.settings.stepsTotal = dataPoints.get(0).getValue(Field.FIELD_STEPS).asInt();
                }
            }
        }
    }



    public void subscribeIfConnected() {
        if (this.client != null && this.client.isConnected() && !this.subscribed) {
            this.subscribed = true;
            Fitness.HistoryApi.readDailyTotal(this.client, DataType.TYPE_STEP_COUNT_DELTA).setResultCallback(this);
        }
    }

    public void onConnected() {
        // Cleared so that a request left pending from before the reconnect does not block the new
        // read.
        this.subscribed = false;
        subscribeToSteps();
        subscribeIfConnected();
    }
}
