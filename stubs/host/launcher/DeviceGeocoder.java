package launcher;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Host stand-in for the device's geocoding service (which answers nothing under Robolectric): the
 * address of the known place nearest to the point, the places being those of the stand-in server's
 * data (stubs/server/data/places.json, or the folder the setting "stub.server.data" names).
 * Registered for the launcher and the tests in robolectric.properties.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement place : JsonParser.parseString(Files.readString(
                Paths.get(System.getProperty("stub.server.data", "stubs/server/data"), "places.json"))).getAsJsonArray()) {
            places.add(place.getAsJsonObject());
        }
        places.sort(Comparator.comparingDouble(p -> metres(latitude, longitude, p)));
        List<Address> addresses = new ArrayList<>();
        for (JsonObject place : places.subList(0, Math.min(max, places.size()))) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, place.get("address").getAsString() + " - Yogyakarta");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            addresses.add(address);
        }
        return addresses;
    }

    private static float metres(double latitude, double longitude, JsonObject place) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, place.get("lat").getAsDouble(), place.get("lng").getAsDouble(), result);
        return result[0];
    }
}
