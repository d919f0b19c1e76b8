/*
 * Shows hotspot locations fetched from a web service as clustered markers on a Google map, with a
 * floating info view pinned above the chosen point. onCreate starts a repeating follower task and
 * calls loadHotspots, which sends a Basic-auth GET through Volley; a response with at least one
 * entry fills hotspots and requests the map, whose onMapReady copies the entries into hotspotList,
 * feeds them to the cluster manager and frames the camera on them. Cluster and item clicks set
 * selectedPosition, recenter the camera and fill the info view. The follower task then repositions
 * that view each tick, using the sizes the layout listener measures.
 */
package id.go.synoza.jogjaistimewa.socialnetwork.hotspot;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.HotspotItem;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

@SuppressWarnings({"CanBeFinal", "rawtypes"})
public class MapInfoHotspot extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

    // Null until onMapReady runs, which is why loadHotspots checks it before clearing.
    public GoogleMap map;
    // Entries parsed from the server response; onMapReady reads them to build the marker items.
    public List<HotspotItem> hotspots ;
    public ClusterManager<HotspotItem> clusterManager;
    public HotspotRenderer renderer;

    // Camera zoom read at the moment a cluster is clicked, compared against the map's maximum.
    public float zoom;

    public Map<Marker, HotspotItem> markerHotspots;

    public Runnable followerTask;
    public Handler handler;

    // Geographic point the info view tracks; while null the follower task does nothing.
    public LatLng selectedPosition;

    // Set by LayoutListener from the info view's measured size and zero until its first layout
    // pass; used to centre the view horizontally and lift it above the point.
    public int halfWidth;
    public int height;
    public int iconHeight;


    public View infoView;
    public TextView titleView;
    public TextView ssidView;
    public TextView descriptionView;
    public ImageView iconView;

    public RelativeLayout.LayoutParams infoLayoutParams;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    // Items handed to the cluster manager, rebuilt from hotspots on each onMapReady.
    public List<HotspotItem> hotspotList = new ArrayList<>();

    // Replaced with "SSID: " plus the server's value once a response parses, and shown in every
    // info view.
    public String ssidText = "SSID Jogja Istimewa";

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_info_hotspot);

        Toolbar toolbarTop = findViewById(R.id.toolbarTop);
        setSupportActionBar(toolbarTop);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        ab.setTitle(getResources().getString(R.string.title_activity_map_infohotspot));

        if (!AppConfig.skipTransitions) overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        // Bound to the main looper so the follower task can touch views directly.
        handler = new Handler(Looper.getMainLooper());
        followerTask = new ViewFollower();
        // The loop starts immediately and keeps reposting itself until onDestroy removes it.
        handler.post(followerTask);

        markerHotspots = new HashMap<>();
        layoutListener = new LayoutListener();
        infoView = findViewById(R.id.infoWindow);

        // Runs on every layout pass, so halfWidth and height stay current, including after the
        // follower changes the margins.
        infoView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // The cast requires infoView's parent to be a RelativeLayout; this same params object is
        // mutated and reapplied by the follower.
        infoLayoutParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
        titleView = infoView.findViewById(R.id.titleView);
        ssidView = infoView.findViewById(R.id.ssidView);
        descriptionView = infoView.findViewById(R.id.descriptionView);
        iconView = infoView.findViewById(R.id.iconView);

        hotspots = new ArrayList<>();

        String urlServicesHotspot = CoreNative.getHotspotAreaUrl();
        loadHotspots(urlServicesHotspot);


    }

    // Resets the visible state, then fetches the hotspot list asynchronously; the map is only
    // loaded from the success callback.
    public final void loadHotspots(String urlServicesHotspot)
    {

        // Hides the info view so it does not stay pinned to a selection from the previous data.
        if(infoView.getVisibility() == View.VISIBLE)
        {
            infoView.setVisibility(View.INVISIBLE);
        }

        if(map!= null)
        {
            map.clear();
        }

        if(clusterManager != null)
        {
            clusterManager.clearItems();
        }

        if(hotspots != null)
        {
            hotspots.clear();
        }

        // 0 is the GET request method
        Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlServicesHotspot, null, new Response.Listener<JSONObject>(){
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(JSONObject response)
            {
                // Each showProgressDialog is paired with exactly one dismissProgressDialog, whether the request
                // succeeds or fails.
                DialogHelper.dismissProgressDialog(MapInfoHotspot.this);

                // A missing key makes getString throw; if it is "ssid", nothing is parsed, and if
                // it is inside an entry, earlier entries stay in hotspots but the map is not
                // loaded.
                try
                {

                    ssidText = "SSID: " + response.getString("ssid");

                    JSONArray array = response.getJSONArray("data");

                    for(int i = 0; i < array.length(); i++)
                    {
                        HotspotItem hotspot = new HotspotItem();

                        JSONObject item = array.getJSONObject(i);

                        hotspot.setAccessPoint(item.getString("AP"));
                        hotspot.setLatitude(item.getString("lat"));
                        hotspot.setLongitude(item.getString("lon"));
                        hotspot.setRadInfo(item.getString("rad_info"));

                        hotspots.add(hotspot);
                    }

                    // An empty list never reaches onMapReady, where an empty bounds builder would
                    // fail to build.
                    if(hotspots.size() > 0)
                    {
                        loadMapFragment();
                    }


                }

                catch(JSONException ex){
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                DialogHelper.dismissProgressDialog(MapInfoHotspot.this);
                AppUtils.handleVolleyError(getApplicationContext(), volleyError);
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> headers = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(String.format("%s:%s", CoreNative.stringAPIUSERSAS(), CoreNative.stringAPIPASSSAS()).getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);

                return headers;
            }
        };

        // Caching is off, so every call goes to the server.
        jsObjRequest.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(jsObjRequest, "getListStreamList");
        // The dialog is shown after enqueueing; the response listeners dismiss it.
        DialogHelper.showProgressDialog(MapInfoHotspot.this);
    }

    public final void loadMapFragment()
    {
        // The map fragment must be present in the layout; getMapAsync later calls onMapReady on
        // this activity.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        //noinspection ConstantConditions
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);

        // Clearing first keeps a repeated load from duplicating items.
        markerHotspots.clear();
        hotspotList.clear();

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        clusterManager = new ClusterManager<>(this, map);
        // Lets the cluster manager recluster whenever the camera stops moving.
        map.setOnCameraIdleListener(clusterManager);


        for (HotspotItem hotspot : hotspots) {
            // Latitude and longitude must be parseable decimal strings, or Double.valueOf throws
            // here.
            boundsBuilder.include(new LatLng(Double.valueOf(hotspot.getLatitude()), Double.valueOf(hotspot.getLongitude())));

            // Add a single item
            hotspotList.add(new HotspotItem(hotspot.getTitle(), hotspot.getLongitude(), hotspot.getLatitude(), hotspot.getDescription()));
        }

        clusterManager.addItems(hotspotList);

        // Frames every hotspot with 100 px of padding; it is applied at the end of this method.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100);

        renderer = new HotspotRenderer(this, map, clusterManager);
        clusterManager.setRenderer(renderer);

        // Marker taps go to the cluster manager, which dispatches them to the cluster and item
        // listeners registered below.
        map.setOnMarkerClickListener(clusterManager);

        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<HotspotItem>() {
            @Override
            public boolean onClusterClick(final Cluster<HotspotItem> cluster) {
                zoom = map.getCameraPosition().zoom;

                // Only a camera at the map's maximum zoom level shows the cluster
                // info.
                if (zoom >= map.getMaxZoomLevel()) {
                    // At maximum zoom, show the info window for the cluster.
                    showClusterInfo(cluster);

                } else {
                    // Zoom in one by one.
                    infoView.setVisibility(View.INVISIBLE);
                    // Steps to the next whole zoom level: at 12.4, floor(13.4) gives 13, and at
                    // 12.0 the result is also 13.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(map.getCameraPosition().zoom + 1)), 300, null);
                }
                // Returning true consumes the click, so the map's default marker behaviour does
                // not run.
                return true;
            }
        });

        // Set Item click listener
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<HotspotItem>() {
            @Override
            public boolean onClusterItemClick(HotspotItem hotspot) {
                showHotspotDetails(hotspot);
                return true;
            }
        });



        map.animateCamera(cameraUpdate);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        map.setBuildingsEnabled(true);
        // The 50 px bottom padding shifts the map controls and the camera centre upward.
        map.setPadding(0,0,0,50);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Without this, the self-reposting follower would keep running against this activity after
        // it is destroyed.
        handler.removeCallbacks(followerTask);
        super.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Moves the camera so the marker ends up half the info view's height below the screen
        // centre. With height 200 and the marker at y=800, the new centre is at y=700.
        Projection projection = map.getProjection();

        selectedPosition = marker.getPosition();
        Point posAsScreenCoord = projection.toScreenLocation(selectedPosition);
        posAsScreenCoord.y -= height / 2;

        LatLng proj = projection.fromScreenLocation(posAsScreenCoord);
        map.animateCamera(CameraUpdateFactory.newLatLng(proj), 500, null);
        infoView.setVisibility(View.VISIBLE);

        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        infoView.setVisibility(View.INVISIBLE);
    }


    // Same camera offset as for a single marker; the text comes from the cluster's first item, so
    // the cluster must be non-empty.
    public final void showClusterInfo(Cluster<HotspotItem> hotspot)
    {

        Projection projection = map.getProjection();

        selectedPosition = hotspot.getPosition();
        Point posAsScreenCoord = projection.toScreenLocation(selectedPosition);
        posAsScreenCoord.y -= height / 2;

        LatLng proj = projection.fromScreenLocation(posAsScreenCoord);
        map.animateCamera(CameraUpdateFactory.newLatLng(proj), 500, null);

        infoView.setVisibility(View.VISIBLE);

        infoView.setVisibility(View.VISIBLE);
        titleView.setText(hotspot.getItems().iterator().next().getTitle());
        ssidView.setText(ssidText);
        descriptionView.setText(hotspot.getItems().iterator().next().getDescription());

    }

    // Centres the camera with the same half-height offset and fills the info view with this item's
    // title and description plus the shared SSID text.
    public final void showHotspotDetails(HotspotItem hotspot)
    {
        Projection projection = map.getProjection();

        selectedPosition = hotspot.getPosition();
        Point posAsScreenCoord = projection.toScreenLocation(selectedPosition);
        posAsScreenCoord.y -= height / 2;

        LatLng proj = projection.fromScreenLocation(posAsScreenCoord);
        map.animateCamera(CameraUpdateFactory.newLatLng(proj), 500, null);

        infoView.setVisibility(View.VISIBLE);

        infoView.setVisibility(View.VISIBLE);
        titleView.setText(hotspot.getTitle());
        ssidView.setText(ssidText);
        descriptionView.setText(hotspot.getDescription());

    }

    // Draws every item marker by rendering one inflated view to a bitmap, so all item markers
    // share the same picture.
    public class HotspotRenderer extends DefaultClusterRenderer<HotspotItem> {
        public final IconGenerator mClusterIconGenerator;

        public ImageView clusterIcon;
        public ImageView clusterBadge;
        public View clusterView;

        public HotspotRenderer(Context context, GoogleMap map, ClusterManager<HotspotItem> clusterManager) {
            super(context, map, clusterManager);

            new IconGenerator(getApplicationContext());
            mClusterIconGenerator = new IconGenerator(getApplicationContext());
            // The inflated view gets no parent; it exists only to be captured as a bitmap.
            mClusterIconGenerator.setContentView(clusterView = getLayoutInflater().inflate(R.layout.spam_content, null));

            clusterIcon = clusterView.findViewById(R.id.image);
            clusterBadge = clusterView.findViewById(R.id.badge);

            iconHeight = clusterView.getHeight();
        }


        @Override
        public void onBeforeClusterItemRendered(HotspotItem item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);

            // The badge is set before the view is captured, so each marker bitmap includes the
            // wifi icon.
            clusterBadge.setImageResource(R.drawable.universal_icon_wifi_40dp);
            markerOptions.title(item.getTitle());
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(AppUtils.captureViewBitmap(MapInfoHotspot.this, clusterView)));
        }

        @Override
        public void onClusterItemRendered(HotspotItem clusterItem, Marker marker) {
            // Only delegates to the default renderer.
            super.onClusterItemRendered(clusterItem, marker);
        }

    }

    // Records the info view's half width and full height after each layout, for the follower's
    // margin maths.
    public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            halfWidth = infoView.getWidth() / 2;
            height = infoView.getHeight();
        }
    }

    // Keeps the info window positioned above the selected map location.
    public class ViewFollower implements Runnable {
        /**
         * MIN_VALUE serves as a "never placed" value, so the first visible tick always sets the
         * margins.
         */
        public int lastX = Integer.MIN_VALUE;
        public int lastY = Integer.MIN_VALUE;

        @Override
        public void run() {
            // Reposting first keeps the loop running at roughly one frame per 16 ms, including
            // ticks where nothing changes.
            handler.postDelayed(this, 16);

            if (selectedPosition != null && infoView.getVisibility() == View.VISIBLE) {
                Point posAsScreenCoord = map.getProjection().toScreenLocation(selectedPosition);

                // Margins are updated only when the projected point has moved, which avoids a
                // relayout on every tick.
                if (lastX != posAsScreenCoord.x || lastY != posAsScreenCoord.y) {
                    infoLayoutParams.leftMargin = posAsScreenCoord.x - halfWidth;
                    // Places the view's bottom a quarter of its height plus 65 px above the point.
                    // With the point at (540, 900), width 300 and height 200, the margins are left
                    // 390 and top 900-200-50-65=585.
                    infoLayoutParams.topMargin = posAsScreenCoord.y - height - (height / 4) - 65;

                    infoView.setLayoutParams(infoLayoutParams);

                    lastX = posAsScreenCoord.x;
                    lastY = posAsScreenCoord.y;
                }
            }
        }
    }
}
