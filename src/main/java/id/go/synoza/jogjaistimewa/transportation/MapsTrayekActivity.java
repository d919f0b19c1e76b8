/*
 * Shows a transit map in one of two modes chosen by buttons. In stop mode it draws a bundled
 * terminal KML layer and loads stop points from a JSON feed into a marker cluster; in each of four
 * route modes it draws one bundled route KML layer. Every mode change goes through
 * onMyLocationReady, which clears the map and redraws stop mode only when showHaltes is true, and
 * the route methods then add their layer to the cleared map. showHaltes and the cached map2 are
 * the shared state: the flag must be set before onMyLocationReady runs, and map2 is assigned there
 * before any layer is added.
 */
package id.go.synoza.jogjaistimewa.transportation;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.data.kml.KmlLayer;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.BaseMapActivity;
import id.go.synoza.jogjaistimewa.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.AppUtils;
import unnamed.HalteItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

public class MapsTrayekActivity extends BaseMapActivity {
    /**
     * Recreated on every stop response and set as the map's camera-idle listener, so clusters are
     * recomputed after each pan or zoom.
     */
    public ClusterManager<HalteItem> clusterManager;
    /**
     * Stops parsed from the latest response; cleared at the start of each response.
     */
    public List<HalteItem> haltes = new ArrayList<>();
    /**
     * Copies of the parsed stops; these are the items handed to the cluster manager.
     */
    public List<HalteItem> clusterItems = new ArrayList<>();
    public HalteClusterRenderer halteRenderer;
    /**
     * Cached by onMyLocationReady; the layer methods draw on it, so they work only after that
     * method has run.
     */
    public GoogleMap map2;
    /**
     * Starts true so the first onMyLocationReady shows stops; the route buttons set it false, so
     * the clear that precedes each route leaves the stops off.
     */
    public boolean showHaltes = true;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_maps_trayek;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before each call because the called method runs onMyLocationReady, which
        // reads it.
        switch (view.getId()) {
            case R.id.jalur1:
                showHaltes = false;
                showTrayekLayer();
                break;
            case R.id.jalur2:
                showHaltes = false;
                showTrayekLayer2();
                break;
            case R.id.jalur3:
                showHaltes = false;
                showTrayekLayer3();
                break;
            case R.id.jalur4:
                showHaltes = false;
                showTrayekLayer4();
                break;
            case R.id.halte:
                // Switching back to stop mode clears the map, redraws the terminals and reloads
                // the stops from the feed.
                showHaltes = true;
                onMyLocationReady();
                break;
        }
    }

    @Override
    public void onMyLocationReady() {
        // Catches any exception, such as a NullPointerException if getMap returns null, and only
        // logs it.
        try {
            map2 = getMap();
            // Removes all markers and earlier KML layers, so only one mode is drawn at a time.
            map2.clear();
            if (showHaltes) {
                showTerminalLayer();
                loadHaltes("https://gis.example/trans_jogja/point.json");
            }
        } catch (Exception e) {
            Log.e("Exception caught", e.toString());
        }
    }

    /**
     * Clears the map first, which leaves it empty while showHaltes is false, then adds the route
     * layer from a raw resource and animates to a fixed center at zoom level 11.
     */
    public final void showTrayekLayer() {
        onMyLocationReady();
        try {
            KmlLayer kmlLayer = new KmlLayer(map2, R.raw.jalur_trayek1, getApplicationContext());
            kmlLayer.addLayerToMap();
            CameraUpdate cam = CameraUpdateFactory.newLatLngZoom(new LatLng(-7.778518241483885, 110.39284875193607), 11);
            map2.animateCamera(cam);
        } catch (IOException ex) {
            // A missing or malformed KML resource is only printed, and the map stays cleared with
            // no route drawn.
            ex.printStackTrace();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same steps as showTrayekLayer, using the second route resource.
     */
    public final void showTrayekLayer2() {
        onMyLocationReady();
        try {
            KmlLayer kmlLayer = new KmlLayer(map2, R.raw.jalur_trayek2, getApplicationContext());
            kmlLayer.addLayerToMap();
            CameraUpdate cam = CameraUpdateFactory.newLatLngZoom(new LatLng(-7.778518241483885, 110.39284875193607), 11);
            map2.animateCamera(cam);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same steps, using the third route resource.
     */
    public final void showTrayekLayer3() {
        onMyLocationReady();
        try {
            KmlLayer kmlLayer = new KmlLayer(map2, R.raw.jalur_trayek3, getApplicationContext());
            kmlLayer.addLayerToMap();
            CameraUpdate cam = CameraUpdateFactory.newLatLngZoom(new LatLng(-7.778518241483885, 110.39284875193607), 11);
            map2.animateCamera(cam);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same steps, using the fourth route resource.
     */
    public final void showTrayekLayer4() {
        onMyLocationReady();
        try {
            KmlLayer kmlLayer = new KmlLayer(map2, R.raw.jalur_trayek4, getApplicationContext());
            kmlLayer.addLayerToMap();
            CameraUpdate cam = CameraUpdateFactory.newLatLngZoom(new LatLng(-7.778518241483885, 110.39284875193607), 11);
            map2.animateCamera(cam);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Draws the terminal layer on map2 and animates to its own fixed center at zoom 11, so map2
     * must already be set.
     */
    public final void showTerminalLayer() {
        try {
            KmlLayer kmlLayer = new KmlLayer(map2, R.raw.terminal, getApplicationContext());
            kmlLayer.addLayerToMap();
            CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(-7.81291226, 110.4070654), 11);
            map2.animateCamera(zoom);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stop list as a JSON array through the shared Volley queue, tagged "HALTES", and
     * builds the cluster markers when it arrives.
     */
    public final void loadHaltes(String url) {
        JsonArrayRequest haltesRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    // called with the parsed response
                    @Override
                    public void onResponse(JSONArray response) {
                        // Both lists are cleared first, so loading the stops again does not
                        // duplicate markers.
                        haltes.clear();
                        clusterItems.clear();
                        AppUtils.log("Trayek.getHalte", "getHalteTBP : " + response.toString());
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                HalteItem halteItem = new HalteItem();
                                JSONObject object = response.getJSONObject(i);
                                // getString throws JSONException when a key is missing, which ends
                                // the loop early; the stops read so far stay in haltes, but no
                                // cluster manager is created for them.
                                halteItem.setName(object.getString("point_name"));
                                halteItem.setLat(object.getString("point_lat"));
                                halteItem.setLng(object.getString("point_lng"));
                                halteItem.setType(object.getString("point_type"));
                                haltes.add(halteItem);
                            }
                            Log.d("Trayek","Method Size Halte: "+haltes.size());
                            // A new ClusterManager replaces any earlier one as the camera-idle
                            // listener, on whatever map getMap returns when the response arrives.
                            clusterManager = new ClusterManager<>(MapsTrayekActivity.this, getMap());
                            getMap().setOnCameraIdleListener(clusterManager);
                            // With an empty response no items, renderer or clustering are set up,
                            // so no stop markers appear.
                            if (haltes.size() > 0) {
                                for (HalteItem item : haltes) {
                                    // Each stop is copied through the four-argument constructor
                                    // instead of being added directly.
                                    clusterItems.add(new HalteItem(item.getName(), item.getLat(), item.getLng(), item.getType()));
                                }
                                clusterManager.addItems(clusterItems);
                                halteRenderer = new HalteClusterRenderer(MapsTrayekActivity.this, getMap(), clusterManager);
                                clusterManager.setRenderer(halteRenderer);
                                Log.d("Trayek","Method Size Halte: "+clusterItems.size());
                                // This call does the first grouping; later groupings follow camera
                                // idle events.
                                clusterManager.cluster();
                            }
                        } catch (JSONException e) {
                            AppUtils.log("Trayek.getHalte", "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    // called when the request fails
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.log("Trayek.getHalte", "HalteTBP : " + error);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(haltesRequest, "HALTES");
    }

    /**
     * Gives each single-stop marker the stop's name as its title and its type as the snippet;
     * clusters of several stops use the default drawing.
     */
    public class HalteClusterRenderer extends DefaultClusterRenderer<HalteItem> {

        public HalteClusterRenderer(Context context, GoogleMap map, ClusterManager<HalteItem> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        public void onBeforeClusterItemRendered(HalteItem item, MarkerOptions markerOptions) {
            // These are set before calling super, so the marker is created with them.
            markerOptions.title(item.getName());
            markerOptions.snippet(item.getType());
            super.onBeforeClusterItemRendered(item, markerOptions);
        }

        @Override
        public void onClusterRendered(Cluster<HalteItem> cluster, Marker marker) {
            super.onClusterRendered(cluster, marker);
        }
    }
}
