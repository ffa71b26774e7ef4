// Stand-in for the Wearable data layer's DataApi.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface DataApi {
    int FILTER_LITERAL = 0;
    int FILTER_PREFIX = 1;

    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    void addListener(GoogleApiClient client, DataListener listener);

    void addListener(GoogleApiClient client, DataListener listener, Uri uri, int filterType);

    void removeListener(GoogleApiClient client, DataListener listener);

    /** Gets the data item at the URI. */
    PendingResult<e.a> a(GoogleApiClient client, Uri uri);

    /** Puts the data item. */
    PendingResult<e.a> a(GoogleApiClient client, PutDataRequest request);
}
