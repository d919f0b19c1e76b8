// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi (the type
// of LocationServices.FusedLocationApi): location updates are those of the platform LocationManager's
// enabled providers, starting with the newest last known location.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final android.location.LocationListener platformListener = listener::onLocationChanged;
        registered.put(listener, platformListener);
        // The client's connection is never checked; Play services throws IllegalStateException if
        // it is not connected.
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            // Only the interval is passed on; the request's fastest interval and priority are
            // ignored.
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, platformListener,
                    Looper.getMainLooper());
        }
        final Location last = LocationServices.lastKnownLocation(client.getContext());
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (registered.get(listener) == platformListener) {
                    listener.onLocationChanged(last);
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = registered.remove(listener);
        if (platformListener != null) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(platformListener);
        }
    }
}
