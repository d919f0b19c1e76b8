// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderClient:
// getLastLocation answers the platform LocationManager's newest last known location, else null.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            source.setResult(LocationServices.lastKnownLocation(context));
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
