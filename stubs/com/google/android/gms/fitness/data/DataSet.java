// Stand-in for Google Fit's DataSet.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {
    private final DataType type;
    private final List<DataPoint> points = new ArrayList<>();

    public DataSet(DataType type) {
        this.type = type;
    }

    public void add(DataPoint point) {
        points.add(point);
    }

    /**
     * Returns the live, modifiable list, whereas Google Fit returns an unmodifiable one.
     */
    public List<DataPoint> getDataPoints() {
        return points;
    }
}
