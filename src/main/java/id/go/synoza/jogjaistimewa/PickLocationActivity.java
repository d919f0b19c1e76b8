/*
 * Lets the user pick a spot on a Google map and turn it into a street address. onCreate reads the
 * saved coordinates from prefs and asks for the map asynchronously. onMapReady drops a pin there
 * and wires camera listeners. Those listeners keep the pin on the screen centre and, when the
 * camera stops, reverse-geocode the centre on a background thread. That thread posts the address
 * and coordinates back to the UI thread into shared fields, which the pick button writes to prefs
 * before leaving the screen. With both location permissions granted, it also connects a Google API
 * client and shows the my-location layer.
 */
package id.go.synoza.jogjaistimewa;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import androidx.core.content.ContextCompat;

public class PickLocationActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {



    /**
     * Null until onMapReady runs, so the camera listeners and moveMapTo may only be used after the
     * map has been handed over.
     */
    public GoogleMap map;
    public GoogleApiClient apiClient;
    public LocationRequest locationRequest;
    /**
     * Start position read from prefs in loadSavedLocation and used once to place the first pin and
     * camera.
     */
    public double latitude = 0;
    public double longitude = 0;
    /**
     * Last centre position: set by moveMapTo and again on every camera stop.
     */
    public LatLng latLng = null;
    /**
     * Replaced, not moved, on each camera event: the old pin is removed and a new one is added.
     */
    public Marker marker;

    public TextView addressView;
    public Button pickButton;

    /**
     * These three fields stay null, 0 and 0 until a geocode result comes back, and are only
     * written on the UI thread.
     */
    public String address;
    public double selectedLatitude=0;
    public double selectedLongitude=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_location);
        Bundle extras = new Bundle();

        addressView = (TextView) findViewById(R.id.tvAlamat);
        pickButton = (Button) findViewById(R.id.btnPickLocation);
        // Must run before the map is ready, because onMapReady places the first pin at latLng
        // built here.
        loadSavedLocation();
        setupMapFragment();
        pickButton.setOnClickListener(this);

    }

    public final void loadSavedLocation(){
        // Both prefs must hold numeric strings, since Double.parseDouble throws on anything it
        // cannot read and onCreate would then fail.
        latitude = Double.parseDouble(AppUtils.getStringFromPrefs(this, "latitude"));
        longitude = Double.parseDouble(AppUtils.getStringFromPrefs(this, "longitude"));
        latLng = new LatLng(latitude, longitude);
    }

    public final void setupMapFragment() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.pickLoc);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // First pin, placed at the saved position before the camera moves there.
        marker = map.addMarker(new MarkerOptions()
                .title("Lokasi Anda")
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_add_location)));

        // Centres on the saved point, then animates to zoom 16 (see moveMapTo).
        moveMapTo(latitude, longitude, 16);

        // Jika izin lokasi diberikan, maka eksekusi disini

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED){

            // The client and the my-location dot are only set up when both fine and coarse
            // permission are already granted. Nothing here asks the user for them.
            connectGoogleApi();

            map.setMyLocationEnabled(true);
        }

        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // While the camera is dragged, the pin is rebuilt at the camera target each frame,
                // so it stays at the screen centre.
                marker.remove();
                LatLng latLng = map.getCameraPosition().target;
                marker = map.addMarker(new MarkerOptions()
                        .title("Lokasi Anda")
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_add_location)));
            }
        });

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // When movement ends the pin is rebuilt at its own last position, which is the
                // final camera target set by the move listener.
                marker.remove();
                LatLng latLng = marker.getPosition();
                marker = map.addMarker(new MarkerOptions()
                        .title("Lokasi Anda")
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_add_location)));

                // the lookup may go over the network, so it runs off the UI thread
                new Thread(() -> reverseGeocode(latLng.latitude, latLng.longitude)).start();
                // Stores a copy of the centre. The geocoded fields are set separately and later,
                // once the background lookup posts them.
                PickLocationActivity.this.latLng = new LatLng(latLng.latitude, latLng.longitude);
            }
        });
    }



    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btnPickLocation: {
                // Saves the last geocoded address and its coordinates, not the raw centre. If no
                // lookup has finished yet, these are null and "0.0". onBackPressed then closes the
                // screen.
                AppUtils.saveStringToPrefs(this, "picker", address);
                AppUtils.saveStringToPrefs(this, "lat_picker", String.valueOf(selectedLatitude));
                AppUtils.saveStringToPrefs(this, "lng_picker", String.valueOf(selectedLongitude));
                onBackPressed();
            }
        }
    }

    public synchronized void connectGoogleApi(){
        // Registers this activity for both the connection and failure callbacks. onConnected runs
        // once connect() succeeds.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Describes updates every 1000 ms (the fastest rate is also 1000 ms) at balanced power and
        // accuracy. The request is kept in the locationRequest field.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Asks for at most one address; it blocks, so it is called off the UI thread. Address,
     * selectedLatitude and selectedLongitude change, on the UI thread, only when a result comes
     * back. An IOException, no list or an empty list leaves the earlier values in place.
     */
    public void reverseGeocode(final double latitude, final double longitude) {
        // Fungsi Reverse Geocoding
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // An empty list makes get(0) throw an IndexOutOfBoundsException, which the second catch
        // swallows, so that case simply returns without changes.
        Address loc;
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null) {
                return;
            }

            //Asumsi diambil index 0
            loc = addresses.get(0);
            String address = loc.getAddressLine(0);
            // Keeps only the text before the first dash. For example, "Jl. Malioboro - Yogyakarta"
            // becomes "Jl. Malioboro ", with its trailing space.
            if(address.contains("-")){
                address = address.split("-")[0];
            }

            Log.d("ZSNPRO", "Address" + address);
            Log.d("ZSNPRO", "Loc" + latitude + longitude);
            // Needs a separate final copy because the lambda can only capture effectively final
            // locals, and address was reassigned above.
            final String found = address;
            // Posted to the UI thread because this method runs on a worker thread, while the
            // TextView and the fields read by onClick belong to the UI thread.
            runOnUiThread(() -> {
                selectedLatitude = latitude;
                selectedLongitude = longitude;
                this.address = found;
                addressView.setText(found);
            });

        } catch (IOException e) {
            e.printStackTrace();
        }catch (IndexOutOfBoundsException ioobe){

        }
    }

    /**
     * Moves the camera at once to the point, then animates only the zoom, for example to level 16.
     * It also overwrites latLng with the target.
     */
    public final void moveMapTo(double lat, double lng, int zoomLevel){
        latLng = new LatLng(lat,lng);
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        map.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));

    }



}
