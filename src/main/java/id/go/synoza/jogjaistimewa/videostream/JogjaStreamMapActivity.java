/*
 * Shows camera streams from several sources as clustered markers on a Google map, and opens a
 * player when the thumbnail of the tapped stream is touched. loadStreams fetches a JSON list using
 * Basic authentication, caches it in preferences for its stream type, and hands it to
 * parseStreams. parseStreams fills streams, and when that list is not empty initMap requests the
 * map; onMapReady then copies the streams into a ClusterManager and frames them. A marker tap
 * fills a popup and builds the extras a player needs. PopupPositioner, posted every 16 ms on the
 * main looper, keeps that popup over selectedPosition using the size PopupSizeListener measures.
 * The Malioboro source first needs a session, obtained through login, then requestAccess, then
 * loadStreams; checkStatus gates its player.
 */
package id.go.synoza.jogjaistimewa.videostream;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import id.go.synoza.jogjaistimewa.BaseActivityToolbar;
import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DialogHelper;
import unnamed.AppUtils;
import unnamed.ClusterPlace;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * The activity is itself the map-click listener and the click listener for the popup thumbnail, so
 * one instance owns the map, the popup and all request callbacks.
 */
public class JogjaStreamMapActivity extends BaseActivityToolbar implements
        OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener,
        View.OnClickListener{

    public RelativeLayout loadingLayout;

    public ImageView thumbnailView;

    public TextView titleView;

    public TextView locationView;

    public TextView ownerView;

    public List<ClusterPlace> clusterItems;

    /**
     * Cleared in onCreate and in onMapReady before the map is rebuilt.
     */
    public Map<Marker, ClusterPlace> markerStreams;

    /**
     * Stays null until onMapReady runs, which is why loadStreams checks it before clearing;
     * PopupPositioner reaches it only after selectedPosition is set, which needs a map tap first.
     */
    public GoogleMap map;

    /**
     * offsetX is half the popup's width and offsetY its full height, in pixels; PopupSizeListener
     * rewrites both on every layout pass.
     */
    public int offsetX, offsetY, popupHeight;
    /**
     * The popup's own layout params object, whose margins are changed in place and reapplied each
     * time the anchor moves on screen.
     */
    public RelativeLayout.LayoutParams popupParams;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Parsed entries for the source last loaded; cleared before every request and again before
     * every parse, so entries from two sources never mix.
     */
    public List<ClusterPlace> streams;

    public View popupView;

    /**
     * Main-looper handler, so the positioning loop runs on the UI thread and may touch views and
     * the map directly.
     */
    public Handler handler;

    public Runnable refreshTask;

    /**
     * The map coordinate the popup follows; set by moveToItem, moveToCluster and onMarkerClick,
     * and never reset, so the popup reappears over the last selection.
     */
    public LatLng selectedPosition;

    public Dialog loadingDialog;

    /**
     * session comes from the login reply, and response is computed from it in login; requestAccess
     * sends both. Inside the request listeners a parameter shadows response, hence the qualified
     * JogjaStreamMapActivity.this.response.
     */
    public String response, session;
    /**
     * True only when the latest reply had a non-empty "data" array; empty data, parse failure and
     * network error all reset it.
     */
    public boolean hasStreams;
    /**
     * Camera zoom read at the last cluster tap and compared against the map's maximum.
     */
    public float zoom;


    /**
     * Both are created anew in every onMapReady, so switching source builds a fresh manager and
     * renderer rather than reusing the old ones.
     */
    public StreamClusterRenderer renderer;
    public ClusterManager<ClusterPlace> clusterManager;

    // 1 = TV, 2 = CCTV, 3 = ATCS, 4 = Malioboro, 5 = river (sungai)
    public int streamType;

    /**
     * Player arguments ("title", "url", "type") built by moveToItem and moveToCluster and passed
     * to whichever player onClick or checkStatus starts.
     */
    public Bundle extras;

    /**
     * Sets up views, starts the popup loop and triggers the first load. The handler loop may start
     * before the popup is looked up, because each tick does nothing until selectedPosition is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_map);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setTitle("Jogja CCTV");

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_container);
        


        handler = new Handler(Looper.getMainLooper());
        refreshTask = new PopupPositioner();
        // One post starts the loop; run() reposts itself, so it continues until onDestroy removes
        // the pending callback.
        handler.post((Runnable) refreshTask);
        loadingLayout.setVisibility(View.VISIBLE);

        markerStreams = new HashMap<>();
        streams = new ArrayList<>();
        clusterItems = new ArrayList<>();

        layoutListener = new PopupSizeListener();
        popupView = findViewById(R.id.map_view_info_popup);
        // A global layout listener fires on every layout pass, so the offsets follow size changes
        // such as a longer title wrapping onto more lines.
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        popupParams = (RelativeLayout.LayoutParams) popupView.getLayoutParams();
        titleView = (TextView) popupView.findViewById(R.id.title_text);
        locationView = (TextView) popupView.findViewById(R.id.location_text);
        ownerView = (TextView) popupView.findViewById(R.id.owner_text);
        thumbnailView = (ImageView) popupView.findViewById(R.id.thumb_img);
        thumbnailView.setOnClickListener(this);




        // The first load uses the CCTV list; streamTypeForUrl maps this URL to 2, so if the
        // request fails the "cctv_url" cache is shown instead.
        loadStreams(CoreNative.getCctvStreamUrl());
    }

    @Override
    public void onDestroy() {
        // run() reposts before doing its work, so exactly one callback is pending at any moment;
        // removing it ends the loop and stops ticks from reaching views and the map after
        // destruction.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        map.setOnMapClickListener(this);

        markerStreams.clear();
        clusterItems.clear();

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        clusterManager = new ClusterManager<ClusterPlace>(this, map);
        map.setOnCameraIdleListener(clusterManager);

        for (ClusterPlace item : streams) {

            // Coordinates arrive as JSON strings and are parsed here; the bounds grow to take in
            // every stream, so the first camera move frames them all.
            builder.include(new LatLng(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude())));

            // Copies each stream into a new ClusterPlace, so the objects held by the cluster
            // manager are separate from those in streams.
            ClusterPlace clusterItem = new ClusterPlace(item.getId(), item.getAddress(), item.getPhone(), item.getImage(), item.getCategory(),
                    item.getPhotoUrl(), item.getLatitude(), item.getLongitude());

            clusterItems.add(clusterItem);


        }


        clusterManager.addItems(clusterItems);

        // builder.build() needs at least one point; parseStreams calls initMap only when streams
        // is non-empty, which keeps that guaranteed. The 100 is padding in pixels around the
        // bounds.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);


        renderer = new StreamClusterRenderer(JogjaStreamMapActivity.this, map, clusterManager);
        clusterManager.setRenderer(renderer);

        // Map marker taps go to the cluster manager, which dispatches them to the cluster or item
        // listeners set below.
        map.setOnMarkerClickListener(clusterManager);

        // Below the maximum zoom a tap zooms one whole level toward the cluster. Example: at zoom
        // 12.4, floor(13.4) gives 13; at 13.0 it gives 14. The animation takes 300 ms, and the
        // popup is hidden because its anchor is about to move.
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ClusterPlace>() {
            @Override
            public boolean onClusterClick(final Cluster<ClusterPlace> cluster) {

                // Only a camera at the map's maximum zoom level counts as fully zoomed in.
                zoom = map.getCameraPosition().zoom;

                // At maximum zoom the cluster can't be split further, so show its first item
                if (zoom >= map.getMaxZoomLevel()) {
                    moveToCluster(cluster);

                } else {
                    popupView.setVisibility(View.INVISIBLE);

                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(map.getCameraPosition().zoom + 1)), 300,null);
                }



                // Returning true consumes the tap, so the map does not run its default marker
                // behaviour on top of this one.
                return true;
            }
        });

        // A tap on a single, unclustered stream fills and shows the popup for that stream.
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterPlace>() {
            @Override
            public boolean onClusterItemClick(ClusterPlace item) {

                moveToItem(item);

                return true;
            }
        });


        // The camera move uses the bounds captured above. The UI settings after it apply to
        // whichever map instance was just handed in.
        map.animateCamera(cameraUpdate);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.setBuildingsEnabled(true);
        // Pads 50 px at top and bottom, which shifts the map controls and the camera's centre
        // point off the view edges.
        map.setPadding(0, 50, 0, 50);


    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        final Projection projection = map.getProjection();
        selectedPosition = marker.getPosition();

        final Point screenPosition = projection.toScreenLocation(selectedPosition);
        screenPosition.y -= offsetY / 2;

        final LatLng target = projection.fromScreenLocation(screenPosition);
        map.animateCamera(CameraUpdateFactory.newLatLng(target), 500, null);

        popupView.setVisibility(View.VISIBLE);

        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        popupView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {




        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * getMapAsync returns at once, and onMapReady runs later on the main thread; this expects a
     * SupportMapFragment with id map in the layout.
     */
    public final void initMap() {

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


    }

    /**
     * Used when a cluster cannot be split any further. It centres the camera like onMarkerClick
     * does, then shows the first item the cluster's iterator yields. Which item comes first
     * depends on the cluster's item collection.
     */
    public final void moveToCluster(Cluster<ClusterPlace> cluster) {

        final Projection projection = map.getProjection();
        selectedPosition = cluster.getPosition();

        final Point screenPosition = projection.toScreenLocation(selectedPosition);
        screenPosition.y -= offsetY / 2;

        final LatLng target = projection.fromScreenLocation(screenPosition);
        map.animateCamera(CameraUpdateFactory.newLatLng(target), 500, null);

        popupView.setVisibility(View.VISIBLE);
        popupView.setVisibility(View.VISIBLE);

        // Following parseStreams' mapping, address holds the stream name, image holds "-", and
        // photoUrl holds the owner.
        titleView.setText(cluster.getItems().iterator().next().getAddress());
        locationView.setText(cluster.getItems().iterator().next().getImage());
        ownerView.setText("Owner : " + cluster.getItems().iterator().next().getPhotoUrl());

        // The phone field carries the stream URL built in parseStreams, so "url" is what the
        // player opens.
        extras = new Bundle();
        extras.putString("title", cluster.getItems().iterator().next().getAddress());
        extras.putString("url", cluster.getItems().iterator().next().getPhone());
        extras.putInt("type", streamType);


    }

    /**
     * Shows the popup for one stream, centring the camera the same way onMarkerClick does. It then
     * loads a thumbnail chosen by streamType and prepares extras for the player.
     */
    public final void moveToItem(ClusterPlace item) {

        final Projection projection = map.getProjection();
        selectedPosition = item.getPosition();

        final Point screenPosition = projection.toScreenLocation(selectedPosition);
        screenPosition.y -= offsetY / 2;

        final LatLng target = projection.fromScreenLocation(screenPosition);
        map.animateCamera(CameraUpdateFactory.newLatLng(target), 500, null);

        popupView.setVisibility(View.VISIBLE);
        popupView.setVisibility(View.VISIBLE);

        titleView.setText(item.getAddress());
        locationView.setText(item.getImage());
        ownerView.setText("Owner : " + item.getPhotoUrl());


        if (streamType == 4) {
            // For Malioboro the category already holds the base URL plus thumbnailPath; the
            // session from login is appended as a query parameter. Any load failure shows
            // place_holder.
            RequestCreator imgReq = Picasso.get().load(item.getCategory() + "&session=" + session);
            imgReq.error(R.drawable.place_holder);
            imgReq.into(thumbnailView);
        } else if (streamType == 5){

            // River streams use a fixed drawable instead of loading a per-camera thumbnail.
            thumbnailView.setImageResource(R.drawable.img_stream_river);

        } else {

            RequestCreator imgReq = Picasso.get().load(item.getCategory());
            imgReq.error(R.drawable.place_holder);
            imgReq.into(thumbnailView);

        }



        extras = new Bundle();
        extras.putString("title", item.getAddress());
        extras.putString("url", item.getPhone());
        extras.putInt("type", streamType);
    }

    @Override
    public void onBackPressed() {
        if (popupView.getVisibility() == View.VISIBLE) {
            popupView.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The lmj entry corresponds to streamType 2, the general CCTV list, matching the check in
        // onPrepareOptionsMenu.
        if (item.getItemId() == R.id.lmj && streamType != 2) {
            item.setChecked(true);
            String title = item.getTitle().toString();
            loadStreams(CoreNative.getCctvStreamUrl());

        } else if (item.getItemId() == R.id.dshub && streamType != 3) {
            item.setChecked(true);
            String title = item.getTitle().toString();
            loadStreams(CoreNative.getAtcsCctvUrl());
        } else if (item.getItemId() == R.id.uptmalioboro && streamType != 4) {
            item.setChecked(true);
            String title = item.getTitle().toString();
            // Malioboro does not call loadStreams directly: login gets a session, requestAccess
            // confirms it, and only then is the Malioboro list loaded.
            login(CoreNative.getUptMalioboroUrl() + "json");


        } else if (item.getItemId() == R.id.uptsungai && streamType != 5) {
            item.setChecked(true);
            String title = item.getTitle().toString();
            loadStreams(CoreNative.getSungaiCctvUrl());
        }

        else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        popupView.setVisibility(View.INVISIBLE);
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        int checkedId = streamType == 3 ? R.id.dshub : streamType == 4 ? R.id.uptmalioboro : streamType == 5 ? R.id.uptsungai : R.id.lmj;
        menu.findItem(checkedId).setChecked(true);

        return true;
    }

    /**
     * Measures the popup after layout; the offsets stay 0 until the first layout pass completes.
     */
    public class PopupSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {


        @Override
        public void onGlobalLayout() {

            offsetX = popupView.getWidth() / 2;
            offsetY = popupView.getHeight();
        }
    }



    // Keeps the info popup anchored above the selected position while the map moves
    public class PopupPositioner implements Runnable {
        /**
         * MIN_VALUE cannot equal a real screen coordinate, so the first visible tick always
         * applies margins.
         */
        public int lastX = java.lang.Integer.MIN_VALUE;

        public int lastY = java.lang.Integer.MIN_VALUE;

        @Override
        public void run() {

            // 16 ms is about one frame at 60 Hz; reposting first keeps the cadence steady however
            // long the tick's work takes.
            handler.postDelayed(this, 16L);

            if (selectedPosition != null && popupView.getVisibility() == View.VISIBLE) {

                // Projecting again on every tick lets the popup follow pans, zooms and camera
                // animations without any camera listener.
                final Point screenPosition = map.getProjection().toScreenLocation(selectedPosition);

                if (lastX != screenPosition.x || lastY != screenPosition.y) {
                    popupParams.leftMargin = screenPosition.x - offsetX;
                    // Centres the popup horizontally and lifts it above the anchor. Example:
                    // anchor (540, 900), offsetX=150, offsetY=200: leftMargin=390 and
                    // topMargin=900-200-50-65=585, so the popup's bottom edge sits at 785, 115 px
                    // above the anchor.
                    popupParams.topMargin = screenPosition.y - offsetY - (offsetY / 4) - 65;

                    // Layout is requested only when the anchor actually moved, which avoids a
                    // layout pass on every idle frame.
                    popupView.setLayoutParams(popupParams);

                    lastX = screenPosition.x;
                    lastY = screenPosition.y;
                }

            }

        }

    }

    /**
     * Draws each single stream with a bitmap captured from an inflated marker layout; clusters
     * keep the default rendering. One markerView is shared across all items, so each icon is a
     * snapshot of its state at capture time.
     */
    public class StreamClusterRenderer extends DefaultClusterRenderer<ClusterPlace> {
        public final IconGenerator iconGenerator;

        public View markerView;

        public ImageView thumbnailView, badgeView;

        public StreamClusterRenderer(Context context, GoogleMap map, ClusterManager<ClusterPlace> clusterManager) {
            super(context, map, clusterManager);

            IconGenerator iconFactory = new IconGenerator(getApplicationContext());
            iconGenerator = new IconGenerator(getApplicationContext());
            markerView = getLayoutInflater().inflate(R.layout.custom_map_stream_marker, null);
            iconGenerator.setContentView(markerView);
            thumbnailView = (ImageView) markerView.findViewById(R.id.map_view_thumbnail);
            badgeView = (ImageView) markerView.findViewById(R.id.map_view_thumbnail_level);

            popupHeight = markerView.getHeight();
        }

        @Override
        public void onBeforeClusterItemRendered(ClusterPlace item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);

            // Every item gets the same badge drawable, so single-stream markers look alike.
            badgeView.setImageResource(R.drawable.marker_stream);
            markerOptions.title(item.getAddress());
            // The view is captured after the badge is set; because markerView is shared, any
            // per-item change must happen before this capture.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(AppUtils.captureViewBitmap(JogjaStreamMapActivity.this, markerView)));



        }

        @Override
        public void onClusterItemRendered(ClusterPlace clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
        }


    }

    @Override
    public void onClick(View view) {
        if (view == thumbnailView) {


            popupView.setVisibility(View.INVISIBLE);

            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                if (streamType == 1) {
                    if (AppUtils.isNougatOrNewer()) {
                        startActivity(new Intent(getApplicationContext(), LiveStreamFrameTVActivity.class).putExtras(extras));
                    } else {
                        if (extras.getString("title").toLowerCase().matches(".*adaptive.*")) {
                            startActivity(new Intent(getApplicationContext(), LiveStreamFrameTVActivity.class).putExtras(extras));
                        } else {
                            startActivity(new Intent(getApplicationContext(), LiveStreamFrameActivity.class).putExtras(extras));
                        }
                    }
                } else if (streamType == 4) {

                    // Malioboro streams need a live session, so checkStatus asks the server before
                    // any player opens.
                    checkStatus(CoreNative.getUptMalioboroUrl() + "json");

                } else {
                    if (AppUtils.isNougatOrNewer()) {
                        startActivity(new Intent(getApplicationContext(), LiveStreamFrameTVActivity.class).putExtras(extras));
                    } else {
                        startActivity(new Intent(getApplicationContext(), LiveStreamFrameActivity.class).putExtras(extras));
                    }
                }
            } else {
                AppUtils.showNoConnectionToast(getApplicationContext());
            }




        }
    }

    /**
     * Turns the "data" array into ClusterPlace entries, using streamType to pick the field
     * mapping. name goes to address, the stream path to phone, owner to photoUrl, thumbnailPath to
     * category, and image is "-". Types 1 and 0 match no branch, so streams stays empty and the
     * map is not rebuilt.
     */
    public final void parseStreams(JSONObject object) {

        if(streams !=null)
            streams.clear();

        try {
            // A missing key makes getString throw JSONException. It is caught below, leaving the
            // entries parsed before it in streams, and initMap is not called.
            JSONArray jsonArray = object.getJSONArray("data");


            if (streamType == 3) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    ClusterPlace place = new ClusterPlace();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    place.setAddress(obj.getString("name"));
                    place.setId(""+i);
                    place.setPhone(obj.getString("rtspPath"));
                    place.setImage("-");
                    place.setPhotoUrl(obj.getString("owner"));
                    place.setLatitude(obj.getString("lat"));
                    place.setLongitude(obj.getString("lng"));
                    place.setCategory(obj.getString("thumbnailPath"));
                    streams.add(place);
                }
            } else if (streamType == 4) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ClusterPlace place = new ClusterPlace();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    place.setAddress(obj.getString("name"));
                    // Malioboro uses realPath as the id, and its relative stream and thumbnail
                    // paths are prefixed with the Malioboro base URL.
                    place.setId(obj.getString("realPath"));
                    place.setPhone(CoreNative.getUptMalioboroUrl() + obj.getString("rtspPath"));
                    place.setImage("-");
                    place.setPhotoUrl(obj.getString("owner"));
                    place.setLatitude(obj.getString("lat"));
                    place.setLongitude(obj.getString("lng"));
                    place.setCategory(CoreNative.getUptMalioboroUrl() + obj.getString("thumbnailPath"));
                    streams.add(place);
                }
            } else if (streamType == 2) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ClusterPlace place = new ClusterPlace();
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // ATCS cameras have their own menu entry
                    if (!obj.getString("name").toLowerCase().matches(".*atcs.*")) {
                        place.setAddress(obj.getString("name"));
                        // Ids are array indexes, so skipped ATCS entries leave gaps: if entry 1 is
                        // ATCS, the ids become 0, 2, 3.
                        place.setId(""+i);
                        // The platform check picks between the RTSP path with one server prefix
                        // and the RTMP path with another.
                        if (AppUtils.isNougatOrNewer()) {
                            place.setPhone(CoreNative.stringMAMServerWPORT() + obj.getString("rtspPath"));
                        } else {
                            place.setPhone(CoreNative.stringMAMRTMPServer() + obj.getString("rtmpPath"));
                        }
                        place.setPhotoUrl(obj.getString("owner"));
                        place.setImage("-");
                        place.setLatitude(obj.getString("lat"));
                        place.setLongitude(obj.getString("lng"));
                        place.setCategory(CoreNative.getJogjisStreamUrl() + obj.getString("thumbnailPath"));
                        streams.add(place);
                    }
                }
            } else if (streamType == 5) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ClusterPlace place = new ClusterPlace();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    place.setAddress(obj.getString("name"));
                    place.setId(""+i);
                    place.setPhone(obj.getString("rtspPath"));
                    place.setImage("-");
                    place.setPhotoUrl(obj.getString("owner"));
                    place.setLatitude(obj.getString("lat"));
                    place.setLongitude(obj.getString("lng"));
                    place.setCategory(obj.getString("thumbnailPath"));
                    streams.add(place);
                }
            }

            // Calling initMap only for a non-empty list is what guarantees onMapReady's bounds
            // builder has at least one point.
            if (streams.size() > 0)
                initMap();


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears popup, markers, cluster items and streams before sending the request, so old markers
     * vanish even if the request fails and no cache exists.
     */
    public void loadStreams(String url){


        if (popupView.getVisibility() == View.VISIBLE) {
            popupView.setVisibility(View.INVISIBLE);
        }

        if (map != null)
            map.clear();


        if (clusterManager != null)
            clusterManager.clearItems();


        if (streams != null){
            streams.clear();
        }



        // Taken before the request, while streamType still holds the previous source, so the error
        // path knows which cache belongs to this URL.
        final int requestedType = streamTypeForUrl(url);

        Request<JSONObject> jsonObj = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        DialogHelper.dismissProgressDialog(JogjaStreamMapActivity.this);


                        try {

                            // The type comes from the reply's "streamid", not from the URL.
                            // Example: "streamid":"3" selects ATCS parsing and the "cctv_url_atcs"
                            // cache.
                            streamType = Integer.valueOf(response.getString("streamid"));


                            JSONArray jsonArray = response.getJSONArray("data");


                            if (jsonArray.length() != 0) {

                                hasStreams = true;

                                // Cache the response so the map can be shown when the request fails later
                                if (streamType == 1) {
                                    // Each type has its own preference key, so one source's cache
                                    // never overwrites another's.
                                    AppUtils.saveStringToPrefs(getApplicationContext(), "tv_url", response.toString());
                                } else if (streamType == 2) {
                                    AppUtils.saveStringToPrefs(getApplicationContext(), "cctv_url", response.toString());
                                } else if (streamType == 3) {
                                    AppUtils.saveStringToPrefs(getApplicationContext(), "cctv_url_atcs", response.toString());
                                }  else if (streamType == 4) {
                                    AppUtils.saveStringToPrefs(getApplicationContext(), "cctv_url_malio", response.toString());
                                }  else if (streamType == 5) {
                                    AppUtils.saveStringToPrefs(getApplicationContext(), "cctv_url_sungai", response.toString());
                                }
                                parseStreams(response);
                            } else {
                                hasStreams = false;

                                // With an empty "data" array the last saved list for this type is
                                // shown, if one exists.
                                loadCachedStreams(streamType);
                            }


                        } catch (JSONException e) {
                            hasStreams = false;

                            e.printStackTrace();

                            // If "streamid" itself was missing, streamType still holds the
                            // previous source, so that source's cache is used.
                            loadCachedStreams(streamType);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                DialogHelper.dismissProgressDialog(JogjaStreamMapActivity.this);

                AppUtils.handleVolleyError(getApplicationContext(), error);

                hasStreams = false;

                // Falls back to the cache of the requested source. A URL of no known source keeps
                // the previous load's type, which is 0 before any successful load.
                streamType = requestedType;
                loadCachedStreams(streamType);

            }
        }  ) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // The credentials are joined as "user:password" and Base64-encoded with NO_WRAP,
                // because a line break would corrupt the header value.
                HashMap<String, String> headers = new HashMap<String, String>();
                String base64AuthCred = Base64.encodeToString(String.format("%s:%s", CoreNative.stringAPIUSERSAS(), CoreNative.stringAPIPASSSAS()).getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", "Basic " + base64AuthCred);
                return headers;
            }

        };
        // Volley's own cache is bypassed so each load reaches the server; offline fallback comes
        // from the preference cache instead.
        jsonObj.setShouldCache(false);

        BaseApplication.getInstance().addToRequestQueue(jsonObj, "getListStreamList");

        // Shown after enqueuing; both listeners dismiss it, and they run later on the main thread,
        // so the show always comes first.
        DialogHelper.showProgressDialog(JogjaStreamMapActivity.this);
    }

    /**
     * Maps a known list URL to its stream type, e.g. getAtcsCctvUrl() gives 3. No URL maps to 1,
     * and unknown URLs keep the current type.
     */
    private int streamTypeForUrl(String url) {
        if (url.equals(CoreNative.getCctvStreamUrl())) return 2;
        if (url.equals(CoreNative.getAtcsCctvUrl())) return 3;
        if (url.equals(CoreNative.getMalioboroCctvUrl())) return 4;
        if (url.equals(CoreNative.getSungaiCctvUrl())) return 5;
        return streamType;
    }

    /**
     * The parameter shadows the field, but parseStreams reads the field; both callers pass the
     * field itself, so the two agree. A missing or empty preference does nothing and leaves the
     * map cleared. Corrupt JSON is only logged.
     */
    public final void loadCachedStreams(int streamType) {
        if (streamType == 1) {
            if (!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "tv_url"))) {
                try {
                    parseStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "tv_url")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (streamType == 2) {
            if (!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url"))) {
                try {
                    parseStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (streamType == 3) {
            if (!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_atcs"))) {
                try {
                    parseStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_atcs")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }  else if (streamType == 4) {
            if (!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_malio"))) {
                try {
                    parseStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_malio")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }  else if (streamType == 5) {
            if (!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_sungai"))) {
                try {
                    parseStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_sungai")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * First step of the Malioboro session: it posts {"cmd":"login"} and reads "session" from the
     * reply. It computes the response value from the username, session and password, saves both
     * under "msess" and "mresp", and then calls requestAccess. A network error is only logged, and
     * the current map stays.
     */
    public final void login(String url){

        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject object = new JSONObject(response);
                            // Without a "session" key the previous session, or null, is kept and
                            // used for the computed response.
                            if (object.has("session")) {
                                session = object.getString("session");
                            }

                            JogjaStreamMapActivity.this.response = DialogHelper.computeResponse(CoreNative.stringBlueIrisUsername(), session, CoreNative.stringBlueIrisPassword());

                            AppUtils.saveStringToPrefs(getApplicationContext(), "msess", session);
                            AppUtils.saveStringToPrefs(getApplicationContext(), "mresp", JogjaStreamMapActivity.this.response);

                            requestAccess(CoreNative.getUptMalioboroUrl() + "json");



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.log("onErrorResponse doLogin", error.toString());

                    }
                }

        ) {
            @Override
            public byte[] getBody() {
                // The body is a JSON object encoded as UTF-8.
                JSONObject object = new JSONObject();
                try {
                    object.put("cmd", "login");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String httpPostBody = object.toString();
                byte[] body = null;
                if (httpPostBody != null) {
                    try {
                        body = httpPostBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", httpPostBody, "utf-8");
                        return null;
                    }
                }
                return body;
            }
        };


        BaseApplication.getInstance().addToRequestQueue(strRequest, "GetLogin");
    }

    /**
     * Second step: it posts cmd "login" with the session and the computed response. Only a
     * "result" of "success" (case-insensitive) loads the Malioboro list; any other result, a
     * missing key or an error does nothing beyond logging.
     */
    public final void requestAccess(String url) {
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.log("Onrespon Access", response);

                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.has("result")) {
                                if (object.getString("result").equalsIgnoreCase("success")) {

                                    loadStreams(CoreNative.getMalioboroCctvUrl());


                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.log("onErrorResponse Access", error.toString());

                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                JSONObject object = new JSONObject();
                try {

                    object.put("cmd", "login");
                    object.put("session", session);
                    object.put("response", response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String httpPostBody = object.toString();

                byte[] body = null;
                if (httpPostBody != null) {
                    try {
                        body = httpPostBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", httpPostBody, "utf-8");
                        return null;
                    }
                }
                return body;
            }
        };


        BaseApplication.getInstance().addToRequestQueue(strRequest, "GetAccess");
    }


    /**
     * Runs before a Malioboro player opens: it posts cmd "status" with the current session. On
     * "success" the platform check picks MjpegStreamActivity or LiveStreamFrameActivity. Any other
     * result shows the loading dialog; a missing "result" or an error does nothing.
     */
    public final void checkStatus(String url) {

        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.log("Onrespon doLogin", response);

                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.has("result")) {
                                if (object.getString("result").equalsIgnoreCase("success")) {


                                    if (AppUtils.isNougatOrNewer()) {
                                        startActivity(new Intent(getApplicationContext(), MjpegStreamActivity.class).putExtras(extras));
                                    } else {
                                        startActivity(new Intent(getApplicationContext(), LiveStreamFrameActivity.class).putExtras(extras));
                                    }


                                } else {

                                    showLoadingDialog();


                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.log("onErrorResponse doLogin", error.toString());

                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                JSONObject object = new JSONObject();
                try {
                    object.put("cmd", "status");
                    object.put("session", session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String httpPostBody = object.toString();
                byte[] body = null;
                if (httpPostBody != null) {
                    try {
                        body = httpPostBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", httpPostBody, "utf-8");
                        return null;
                    }
                }
                return body;
            }
        };


        BaseApplication.getInstance().addToRequestQueue(strRequest, "GetStatus");
    }

    /**
     * Builds a new dialog on each call, so the field holds only the latest one. The dialog cannot
     * be cancelled, so its button is the only way out.
     */
    public final void showLoadingDialog() {
        loadingDialog = new Dialog(JogjaStreamMapActivity.this);

        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);



            loadingDialog.setContentView(R.layout.dialog_loading);

        // The window animation is set before show so that showing and dismissing use the
        // DialogNoAnimation style.
        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogNoAnimation;


            Button loadingDialogBtn = (Button) loadingDialog.findViewById(R.id.btn_cancel);
            loadingDialogBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    loadingDialog.dismiss();


                    // Restarting login runs the whole login, requestAccess, loadStreams chain
                    // again, which reloads the Malioboro map; it does not reopen the player.
                    login(CoreNative.getUptMalioboroUrl() + "json");

                }
            });



        loadingDialog.show();



    }
}
