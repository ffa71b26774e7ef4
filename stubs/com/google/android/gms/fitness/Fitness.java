// Stand-in for Google Fit (Play services). The step sensor is the device's: a test or the launcher
// feeds the process-wide step record with recordSteps.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

public final class Fitness {
    /** The history API token. */
    public static final Api aeI = new Api("Fitness.HISTORY_API");
    /** The recording API token. */
    public static final Api aeE = new Api("Fitness.RECORDING_API");

    static int steps;

    private Fitness() {
    }

    /** The step sensor: sets today's step total. */
    public static void recordSteps(int total) {
        steps = total;
    }
}
