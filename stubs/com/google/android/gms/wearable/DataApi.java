// Stand-in for the Wearable data layer's DataApi.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface DataApi {
    int FILTER_LITERAL = 0;
    int FILTER_PREFIX = 1;

    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    void addListener(GoogleApiClient client, DataListener listener);

    void addListener(GoogleApiClient client, DataListener listener, Uri uri, int filterType);

    void removeListener(GoogleApiClient client, DataListener listener);

    interface DataItemResult extends Result {
        /** The data item, or null. */
        DataItem getDataItem();
    }

    PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri);

    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);
}
