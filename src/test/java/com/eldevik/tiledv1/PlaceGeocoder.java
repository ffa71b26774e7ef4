package com.eldevik.tiledv1;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a geocoder that answers every location with the addresses a test sets. Like a
 * lookup over the network, it refuses the main thread.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    public static final List<Address> addresses = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper())
            throw new android.os.NetworkOnMainThreadException();
        return new ArrayList<>(addresses);
    }
}
