package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationServices;

/**
 * Asks the fused location provider for the device's location and hands it to a callback.
 */
public class LocationHelper {

    /** Receives the location, or null when none is known or it may not be read. */
    public interface LocationCallback {
        void onLocationResult(Location location);
    }

    public LocationHelper() {
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(Context context, final LocationCallback callback) {
        try {
            LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                    .addOnSuccessListener(callback::onLocationResult)
                    .addOnFailureListener(e -> callback.onLocationResult(null));
        } catch (SecurityException e) {
            callback.onLocationResult(null);
        }
    }
}
