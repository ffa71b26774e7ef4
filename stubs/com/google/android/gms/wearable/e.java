// Stand-in for the Wearable data layer's DataApi results, reached only under this name.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Result;

public final class e {
    private e() {
    }

    /** DataItemResult. */
    public interface a extends Result {
        /** The data item, or null. */
        DataItem zu();
    }
}
