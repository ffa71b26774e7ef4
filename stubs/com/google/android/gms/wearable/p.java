// Stand-in for the Wearable data layer's PutDataMapRequest, reached only under this name.
package com.google.android.gms.wearable;

public final class p {
    private final String path;
    private final DataMap dataMap = new DataMap();

    private p(String path) {
        this.path = path;
    }

    /** A request to put a data map at the path. */
    public static p bB(String path) {
        return new p(path);
    }

    /** Marks the request urgent; this data layer delivers everything at once. */
    public p zB() {
        return this;
    }

    /** The map to fill. */
    public DataMap zx() {
        return dataMap;
    }

    /** The request for DataApi's put. */
    public PutDataRequest zC() {
        return new PutDataRequest(path, dataMap.toByteArray());
    }
}
