/*
 * Shows places near a stored position both as a snapping list and as markers on a Google map.
 * onCreate reads the saved coordinates and sets up an empty list, and onResume then calls
 * loadDestinations, which picks a URL by category and hands it to fetchNearby. A successful Volley
 * response replaces the list and adapter, then initMap asks for the map, whose onMapReady draws
 * one marker per place. The sort dialog maps the chosen row to a category and reloads. Tapping a
 * list item opens the detail screen, and tapping a marker's info window opens directions.
 */
package id.go.synoza.jogjaistimewa.nearby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.DetailDestinationNewActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DestinationAdapter2;
import unnamed.DestinationInfoWindowAdapter;
import unnamed.ItemTouchListener;
import unnamed.JsonMapper;
import unnamed.MapPlace;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.SnapHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class NewNearbyActivity extends AppCompatActivity implements OnMapReadyCallback,
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set by loadLocation from preferences and used both in the request URLs and as the camera
     * target; stays 0 until onCreate runs.
     */
    public double latitude = 0d;
    public double longitude = 0d;
    public GoogleMap map;
    public LocationRequest locationRequest;
    public GoogleApiClient googleApiClient;
    public LatLng currentLocation = null;
    /**
     * Shared by the adapter, the map markers and the item click handler; fetchNearby replaces the
     * whole list on each successful response.
     */
    public List<MapPlace> destinations;
    public RecyclerView recyclerView;
    public DestinationAdapter2 adapter;
    public LinearLayout sortButton;
    public TextView sortLabel;

    public Bundle extras;

    /**
     * The category most recently passed to loadDestinations, reused by onResume; 0 selects the
     * general nearby URL.
     */
    private int currentCategory = 0;

    /**
     * In this class it is called only from onMapReady, and only when both location permissions are
     * granted and no client exists yet, so one activity instance builds at most one client.
     */
    public synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * Request method 0 is a GET, and the request is queued under the tag "NEARBY". On JSON errors
     * the failure is only logged, so the list stays as loadDestinations left it, which is empty.
     */
    public final void fetchNearby(String url) {
        AppUtils.log("getNearby ", url);

        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(
                0, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        AppUtils.log("MainActivity.getNearby", "getNearby : " + response.toString());
                        try {
                            // Parses the "result" array with the arguments 4 and the stored
                            // position. The field now points to a new list object, so the adapter
                            // is rebuilt below to show it.
                            destinations = JsonMapper.parseLocationsFiltered(response.getJSONArray("result"), 4, currentLocation);

                            adapter = new DestinationAdapter2(destinations, NewNearbyActivity.this, 1);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // The map is requested after the data arrives so that onMapReady draws
                            // markers from the new list; every response repeats this.
                            initMap();

                        } catch (JSONException e) {
                            AppUtils.log("MainActivity.getNearby", "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.log("MainActivity.getNearby", "getFeatureImage : " + error);
                        // The list stays empty after an error, so the size check in onResume
                        // retries the load on the next resume.
                        AppUtils.handleVolleyError(NewNearbyActivity.this, error);
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(jsonObjectReq, "NEARBY");
    }

    /**
     * Double.parseDouble throws if the stored string is null or not a number, so both keys must be
     * saved in preferences before this activity starts.
     */
    public final void loadLocation() {
        latitude = Double.parseDouble(AppUtils.getStringFromPrefs(this, "latitude"));
        longitude = Double.parseDouble(AppUtils.getStringFromPrefs(this, "longitude"));
        currentLocation = new LatLng(latitude, longitude);
    }

    /**
     * Clearing first empties the visible list at once while the new request is running. The
     * language comes from the "bahasa" preference, and any category other than 0 is passed into
     * the menu URL.
     */
    public final void loadDestinations(int category) {
        destinations.clear();
        adapter.notifyDataSetChanged();
        currentCategory = category;

        String lang = AppUtils.getStringFromPrefs(this, "bahasa");
        String url;
        if (category == 0) {
            url = CoreNative.getNearbyUrl(lang, latitude, longitude);
        } else {
            url = CoreNative.getNearbyMenuUrl(lang, latitude, longitude, category);
        }

        fetchNearby(url);
    }

    /**
     * The layout must contain a SupportMapFragment with id map, or the cast or the call fails;
     * getMapAsync reports back through onMapReady.
     */
    public final void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    public final void showSortDialog() {
        final CharSequence[] items = this.getResources().getStringArray(R.array.sort);
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(this.getResources().getString(R.string.destination_sort));
        adb.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label joins the chosen row's text with the nearby title, for example the row
                // text followed by a space and that title.
                sortLabel.setText(items[which] + " " + getResources().getString(R.string.title_nearby));

                // Dialog rows map to categories as 0→0, 1→1, 2→2 and 3→4, and any other row falls
                // back to 0. Picking the fourth row (which = 3) therefore loads category 4. The
                // starting value 2 is overwritten in every branch.
                int category = 2;
                switch (which) {
                    case 0:
                        category = 0;
                        break;
                    case 1:
                        category = 1;
                        break;
                    case 2:
                        category = 2;
                        break;
                    case 3:
                        category = 4;
                        break;
                    default:
                        category = 0;
                        break;
                }
                loadDestinations(category);
            }
        });
        adb.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_nearby_layout);

        // One Bundle is reused for every tap, and each tap overwrites the same keys before
        // starting the detail screen.
        extras = new Bundle();

        // Must run before anything reads latitude or longitude.
        loadLocation();

        SnapHelper helper = new LinearSnapHelper();

        // Starting empty makes the size check in onResume trigger the first load.
        destinations = new ArrayList<>();
        adapter = new DestinationAdapter2(destinations, this, 1);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The snap helper settles the list on a single item after each fling.
        helper.attachToRecyclerView(recyclerView);

        sortButton = findViewById(R.id.sort_linear);
        sortLabel = findViewById(R.id.sort_text);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });

        recyclerView.addOnItemTouchListener(
                new ItemTouchListener(this, new ItemTouchListener.ItemClickCallback() {
                    @Override
                    public void onItemClick(View view, int i) {
                        // show detail

                        Intent in = null;
                        // Every value is read from the item at the tapped position i in the
                        // current destinations list.
                        extras.putString("title", destinations.get(i).getName());
                        extras.putString("id", destinations.get(i).getRank() + "");
                        extras.putString("img", destinations.get(i).getDescription());
                        extras.putString("desc", destinations.get(i).getCategory());
                        extras.putDouble("distance", destinations.get(i).getPrice());
                        extras.putFloat("rating", destinations.get(i).getDistance());
                        extras.putDouble("lat", destinations.get(i).getLatitude());
                        extras.putDouble("lng", destinations.get(i).getLongitude());
                        extras.putInt("cat", destinations.get(i).getPriority());
                        extras.putString("type", "0");
                        // The cast needs getTags to return an ArrayList at runtime; any other List
                        // type throws ClassCastException here.
                        extras.putStringArrayList("img_gal", (ArrayList<String>) destinations.get(i).getTags());
                        extras.putString("categoryname", destinations.get(i).getUrl());
                        extras.putString("address", destinations.get(i).getId());
                        extras.putString("telp", destinations.get(i).getAddress());
                        extras.putString("website", destinations.get(i).getPhone());

                        in = new Intent(NewNearbyActivity.this, DetailDestinationNewActivity.class);
                        // SINGLE_TOP reuses a detail activity that is already on top of the stack
                        // instead of stacking a second copy.
                        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        in.putExtras(extras);
                        startActivity(in);
                    }
                })
        );
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        // Clearing removes markers from the previous load before the current list is drawn.
        map.clear();

        if (destinations != null) {
            for (int i = 0; i < destinations.size(); i++) {
                MarkerOptions opt = new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_marker))
                        .position(
                                new LatLng(destinations.get(i).getLatitude(), destinations
                                        .get(i).getLongitude()))
                        .title(destinations.get(i)
                                .getName());
                DestinationInfoWindowAdapter poi = new DestinationInfoWindowAdapter(this, destinations.get(i));
                map.setInfoWindowAdapter(poi);
                // Each marker carries its MapPlace as its tag, so the place can be recovered from
                // the marker object.
                Marker marker = map.addMarker(opt);

                // set tag
                marker.setTag(destinations.get(i));
            }
        }

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitude, longitude)).zoom(17).build();
        // Centres on the stored position at zoom 16. moveCamera jumps there first, and
        // animateCamera then targets the same point.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                latitude, longitude), 16));

        // Both checks compare against 0, which is PERMISSION_GRANTED. Only when both pass is the
        // blue position dot shown and the location client built; otherwise the map shows without
        // them.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == 0
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {

            if (googleApiClient == null) {
                buildGoogleApiClient();
            }
            map.setMyLocationEnabled(true);

        }

        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.setBuildingsEnabled(true);
        // The top padding of 100 pixels moves the map's controls and its visual centre down by
        // that amount.
        map.setPadding(0, 100, 0, 0);

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {

                // A marker whose title matches the your-location string is ignored. For any other
                // marker, a maps URL with daddr set to the marker position, such as
                // daddr=-7.8,110.36, is opened with ACTION_VIEW.
                if (!marker.getTitle().equalsIgnoreCase(getString(R.string.menu_your_location))) {
                    Intent direction = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?" + "daddr=" + marker.getPosition().latitude
                                    + "," + marker.getPosition().longitude));
                    startActivity(direction);
                }

            }
        });

        if (map == null) {
            AppUtils.showShortToast(getApplicationContext(),
                    "Sorry! unable to create maps");
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Builds a request with 1000 ms normal and fastest intervals and balanced-power priority,
        // and keeps it in the field.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // The permission result is not used here.
        ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        if (googleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current category only when the list is empty, so returning from the detail
        // screen keeps the current results and sort.
        if (destinations.size() == 0) {
            loadDestinations(currentCategory);
        }
    }

    @Override
    protected void onDestroy() {
        // The client exists only if onMapReady ran with the permissions granted, so it can be null
        // here.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

}
