package launcher;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Host stand-in for the device's geocoding service (which answers nothing under Robolectric): one
 * street in the city for any point. Registered for the launcher and the tests in
 * robolectric.properties.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int max) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Jl. Malioboro No. 52 - Yogyakarta");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return Collections.singletonList(address);
    }
}
