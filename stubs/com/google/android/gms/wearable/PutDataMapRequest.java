// Stand-in for the Wearable data layer's PutDataMapRequest.
package com.google.android.gms.wearable;

public final class PutDataMapRequest {
    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    /** A request to put a data map at the path. */
    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    /** Marks the request urgent; this data layer delivers everything at once. */
    public PutDataMapRequest setUrgent() {
        return this;
    }

    /** The map to fill. */
    public DataMap getDataMap() {
        return dataMap;
    }

    /** The request for DataApi's put. */
    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(path, dataMap.toByteArray());
    }
}
