// Stand-in for the Wearable data layer's entry point: every API is served by the one in-process
// DataLayer.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
    public static final Api API = new Api("Wearable.API");
    public static final DataApi DataApi = DataLayer.INSTANCE;
    public static final MessageApi MessageApi = DataLayer.INSTANCE;
    public static final NodeApi NodeApi = DataLayer.INSTANCE;
    public static final CapabilityApi CapabilityApi = DataLayer.INSTANCE;

    private Wearable() {
    }
}
