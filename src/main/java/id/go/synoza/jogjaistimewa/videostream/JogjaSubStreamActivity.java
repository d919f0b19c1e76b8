/*
 * Loads the stream list for one numeric stream type from a remote JSON endpoint and shows it as
 * animated cards and, for types other than 1, as clustered markers on a map inside a
 * circular-reveal panel. Control runs from onCreate through requestStreamsForType, RequestStream
 * and fetchStreams to populateStreams, which fills streamPlaces and then drives updateCards and
 * loadMap; onMapReady rebuilds the clusters from those places. A response with data is saved to
 * preferences under a per-type key, and an empty response, a parse failure or a network error
 * replays that saved JSON through restoreStreams. Map selections store selectedPosition and
 * streamExtras, which MarkerFollower uses every 16 ms to pin the popup card and onClick uses to
 * start a player.
 */
package id.go.synoza.jogjaistimewa.videostream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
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

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import unnamed.AppUtils;
import unnamed.BaseCard2;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import unnamed.CardArrayAdapter;
import unnamed.ClusterPlace;
import androidx.core.content.ContextCompat;
import unnamed.StreamListFragment;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Handles its own map-ready, map-click, marker-click and view-click callbacks; the streamType
 * field is the shared switch that picks the endpoint, cache key, parsing branch, card layout and
 * player for nearly every step.
 */
public class JogjaSubStreamActivity extends BaseActivityToolbar implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener {

    /**
     * Milliseconds for each camera re-centring done when a cluster, cluster item or marker is
     * selected.
     */
    private static final int ANIM_DURATION = 500;
    /**
     * Delay between MarkerFollower runs; 16 ms gives about 62 repositioning checks per second.
     */
    private static final int POLL_INTERVAL_MS = 16;
    /**
     * Wires the views, starts the card-following loop, reads the launch extras and issues the
     * first request, in that order, so every list and listener exists before any response or map
     * callback can arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alternative_stream);
        Toolbar toolbar = findViewById(R.id.toolbar_back);
        this.setSupportActionBar(toolbar);
        // Passes the CoreNative user, password and stream server to AppUtils.configureProxy before
        // the first request is queued.
        AppUtils.createInstance().configureProxy(CoreNative.stringAPIUSERSAS(), CoreNative.stringAPIPASSSAS(),CoreNative.stringSTREAMServer());
        cardListView = findViewById(R.id.list_stream);
        cards = new ArrayList<>();
        emptyView = findViewById(R.id.emptyView);
        refreshLayout = findViewById(R.id.swipe_refresh_search);
        clearButton = findViewById(R.id.fab_clear);
        closeButton = findViewById(R.id.fab_close);
        panelLayout = findViewById(R.id.mapRevealLayout);
        headerText = findViewById(R.id.text_header_maps);
        // The map panel starts hidden, matching panelClosed's initial true, so the first
        // toggleRevealPanel call opens it.
        panelLayout.setVisibility(View.INVISIBLE);
        // The follower is posted on the main looper at once and reposts itself, so it runs for the
        // activity's whole life until onDestroy removes it; it does nothing until a card is
        // visible with a selected position.
        handler = new Handler(Looper.getMainLooper());
        markerFollower = new MarkerFollower();
        handler.post(markerFollower);
        // The lists and map are created before the first request so the response, refresh and
        // clear handlers can always clear them.
        markerPlaces = new HashMap<>();
        streamPlaces = new ArrayList<>();
        clusterItems = new ArrayList<>();
        layoutListener = new LayoutListener();
        cardView = findViewById(R.id.card_popup);
        // Card width and height are known only after a layout pass; until then cardHeight and
        // cardHalfWidth stay 0, so early camera offsets and margins use 0.
        cardView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // This one params object is mutated by MarkerFollower and set back on the card, so the
        // card's position is driven purely by its margins.
        cardLayoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        titleText = cardView.findViewById(R.id.title);
        statusText = cardView.findViewById(R.id.status);
        ownerText = cardView.findViewById(R.id.owner);
        thumbnailView = cardView.findViewById(R.id.thumb_small);
        // Taps on the popup thumbnail reach this activity's onClick, which starts a player with
        // streamExtras.
        thumbnailView.setOnClickListener(this);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears markers, cluster items and the marker map, rebuilds the map from the
                // current streamPlaces when there are any, then toggles the panel, which opens it
                // when closed. The size check matters because onMapReady builds camera bounds from
                // the places and an empty bounds builder cannot build.
                markerPlaces.clear();
                if (googleMap != null) googleMap.clear();
                if (clusterManager != null) clusterManager.clearItems();
                if (streamPlaces.size() > 0) {
                    loadMap();
                }
                toggleRevealPanel();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing runs the reveal in reverse; the popup card is hidden only when that
                // animation ends.
                toggleRevealPanel();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_orange_light, R.color.holo_green_light);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        getSupportActionBar().setDisplayOptions(12);
        // Replaced right away by the launch intent's extras; when those are null, streamType stays
        // 0 and the fallback endpoint in requestStreamsForType is used.
        streamExtras = new Bundle();
        streamExtras = this.getIntent().getExtras();
        if (streamExtras != null) {
            streamType = streamExtras.getInt("type");
            // The "id" extra, parsed as a decimal integer, replaces the value just read from
            // "type", so "id" decides the type; a missing or non-numeric "id" throws
            // NumberFormatException here.
            streamType = Integer.valueOf(streamExtras.getString("id"));
            title = streamExtras.getString("title");
            getSupportActionBar().setTitle(title);
        }
        headerText.setText(title);
        // The first load goes through requestStreamsForType, which turns the spinner on itself;
        // pull-to-refresh below calls fetchStreams directly because the gesture has already shown
        // the spinner.
        requestStreamsForType(streamType);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the clear button and empties places and cards before refetching; the
                // button comes back only when the new response has data for a type other than 1.
                clearButton.setVisibility(View.GONE);
                if(streamPlaces != null)streamPlaces.clear();
                if(cards != null)cards.clear();
                if(cardAdapter != null)cardAdapter.notifyDataSetChanged();
                // Unlike requestStreamsForType, only types 1 to 8 have a branch here, so any other
                // type fetches nothing on refresh.
                if (streamType == 1) {
                   fetchStreams( CoreNative.getJogjaTvJsonUrl());
                } else if (streamType == 2) {
                   fetchStreams(CoreNative.getCctvStreamUrl());
                }else if (streamType == 3) {
                   fetchStreams(CoreNative.getAtcsCctvUrl());
                }else if (streamType == 4){
                    fetchStreams(CoreNative.getMalioboroCctvUrl());
                }else if (streamType == 5){
                    fetchStreams(CoreNative.getSungaiCctvUrl());
                }else if (streamType == 6){
                    fetchStreams(CoreNative.getKulonProgoCctvUrl());
                }else if (streamType == 7){
                    fetchStreams(CoreNative.getAtcsDishubCctvUrl());
                }else if (streamType == 8){
                    fetchStreams(CoreNative.getAtcsSlemanCctvUrl());
                }
            }
        });
    }

    /**
     * Types 1 and 3 to 8 each map to their own endpoint. Every other value, type 2 and 0 included,
     * uses CoreNative.getCctvStreamUrl().
     */
    public final void requestStreamsForType(int type) {
        // Every branch sets requestUrl before RequestStream because the posted runnable reads the
        // field later, not at posting time.
        if (type == 1) {
            requestUrl =CoreNative.getJogjaTvJsonUrl();
            RequestStream();
        } else if (type == 3){
            requestUrl = CoreNative.getAtcsCctvUrl();
            RequestStream();
        } else if (type == 4){
            requestUrl = CoreNative.getMalioboroCctvUrl();
            RequestStream();
        } else if (type == 5){
            requestUrl = CoreNative.getSungaiCctvUrl();
            RequestStream();
        } else if (type == 6){
            requestUrl = CoreNative.getKulonProgoCctvUrl();
            RequestStream();
        } else if (type == 7){
            requestUrl = CoreNative.getAtcsDishubCctvUrl();
            RequestStream();
        } else if (type == 8){
            requestUrl = CoreNative.getAtcsSlemanCctvUrl();
            RequestStream();
        }else {
            requestUrl = CoreNative.getCctvStreamUrl();
            RequestStream();
        }
    }

    /**
     * Posting to refreshLayout queues the spinner and the fetch on the UI thread, to run once the
     * view is attached, so the indicator can show even when called from onCreate before the first
     * layout.
     */
    public final void RequestStream() {
        refreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        fetchStreams(requestUrl);
                    }
                }
        );
    }

    /**
     * Clears the popup, map, clusters and places before the request so stale markers never mix
     * with new results. Volley delivers both listeners on the main thread, so they touch views
     * directly. The response must be a JSON object carrying "streamid" and a "data" array.
     */
    public void fetchStreams(String requestUrl) {
        if (cardView.getVisibility() == View.VISIBLE) {
            cardView.setVisibility(View.INVISIBLE);
        }
        if (googleMap != null) googleMap.clear();
        if (clusterManager != null) clusterManager.clearItems();
        if(streamPlaces != null)streamPlaces.clear();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, requestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        AppUtils.log("result cctv : ", response.toString());
                        try {
                            // streamType is overwritten from the server's "streamid" string, so
                            // from here on the response decides the cache key, parser branch and
                            // card layout. A missing "streamid" leaves streamType unchanged; a
                            // missing "streamid" or "data" ends in the catch, which replays the
                            // cache for whatever streamType then holds.
                            streamType = Integer.valueOf(response.getString("streamid"));
                            if (response.getJSONArray("data").length() != 0) {
                                // Tells populateStreams the list is live, so type 1 entries get a
                                // connection status instead of "-".
                                statusEnabled = true;
                                if (streamType == 1) {
                                    // The whole response text is cached per type, and only when
                                    // "data" is non-empty, so each key holds the last non-empty
                                    // list received for that type.
                                    AppUtils.saveStringToPrefs(getApplicationContext(), "tv_url", response.toString());
                                } else {
                                    if (streamType == 2) {
                                        AppUtils.saveStringToPrefs(getApplicationContext(), "cctv_url", response.toString());
                                    } else if (streamType == 3) {
                                        AppUtils.saveStringToPrefs(getApplicationContext(), "cctv_url_atcs", response.toString());
                                    }else if (streamType == 4) {
                                        AppUtils.saveStringToPrefs(getApplicationContext(), "cctv_url_malio", response.toString());
                                    }else if (streamType == 5) {
                                        AppUtils.saveStringToPrefs(getApplicationContext(), "cctv_url_sungai", response.toString());
                                    }else if (streamType == 6) {
                                        AppUtils.saveStringToPrefs(getApplicationContext(), "cctv_url_kulonprogo", response.toString());
                                    }else if (streamType == 7) {
                                        AppUtils.saveStringToPrefs(getApplicationContext(), "cctv_url_dishub_diy", response.toString());
                                    }else if (streamType == 8) {
                                        AppUtils.saveStringToPrefs(getApplicationContext(), "cctv_url_sleman", response.toString());
                                    }
                                    // The clear button, which rebuilds the map and opens the
                                    // panel, is shown only for types other than 1, whose entries
                                    // carry no coordinates.
                                    clearButton.setVisibility(View.VISIBLE);
                                }
                                populateStreams(response);
                            } else {
                                // An empty "data" array is treated like a failure: the cached list
                                // for this type is shown with statusEnabled false.
                                statusEnabled = false;
                                restoreStreams(streamType);
                                clearButton.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            statusEnabled = false;
                            e.printStackTrace();
                            restoreStreams(streamType);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the spinner stops and the cached list for the current
                // streamType is replayed; restoreStreams shows the empty view when nothing was
                // cached.
                AppUtils.handleVolleyError(getApplicationContext(), error);
                statusEnabled = false;
                refreshLayout.setRefreshing(false);
                restoreStreams(streamType);
            }
        }) {
            // Every request carries HTTP Basic authentication, the Base64 of "user:password" from
            // CoreNative, encoded with NO_WRAP so no line break ends up in the header value.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", CoreNative.stringAPIUSERSAS(), CoreNative.stringAPIPASSSAS()).getBytes(), Base64.NO_WRAP));
                return params;
            }
        };
        // Volley's own response cache is off so each fetch reaches the server; offline fallback
        // comes only from the preferences cache.
        request.setShouldCache(false);
        // The tag groups these requests in the application-wide queue.
        BaseApplication.getInstance().addToRequestQueue(request, "getListStreamList");
    }

    /**
     * Turns the "data" array into ClusterPlace objects: name into address, stream URL into phone,
     * status into image, thumbnail URL into category, owner into photoUrl and coordinates as
     * strings. It branches on the streamType field, not on the JSON, so cached documents replayed
     * by restoreStreams are parsed with the current type. A missing key in any item throws
     * JSONException, stopping the loop with only earlier items added and skipping both loadMap and
     * updateCards.
     */
    public final void populateStreams(JSONObject response) {
        if(streamPlaces != null)streamPlaces.clear();
        try {
            JSONArray jsonArrayBroadcast = response.getJSONArray("data");
            // Type 1 entries have no coordinates, so they only become cards and the map is never
            // loaded; the empty view is toggled only in this branch.
            if (streamType == 1) {
                for (int i = 0; i < jsonArrayBroadcast.length(); i++) {
                    ClusterPlace place = new ClusterPlace();
                    JSONObject jsonObject = jsonArrayBroadcast.getJSONObject(i);
                    place.setAddress(jsonObject.getString("name"));
                    place.setId(i + "");
                    place.setPhone(jsonObject.getString("smilPath"));
                    // With live data an item whose "isConnected" is "TRUE" gets R.string.connected
                    // since case is ignored, "false" or any other value gets
                    // R.string.disconnected, and an item lacking the key gets R.string.xspredis;
                    // replayed cache data always gets "-".
                    if (statusEnabled) {
                        if (jsonObject.has("isConnected")) {
                            if (jsonObject.getString("isConnected").equalsIgnoreCase("true")) {
                                place.setImage(this.getResources().getString(R.string.connected));
                            } else {
                                place.setImage(this.getResources().getString(R.string.disconnected));
                            }
                        } else {
                            place.setImage(this.getResources().getString(R.string.xspredis));
                        }
                    } else {
                        place.setImage("-");
                    }
                    place.setCategory(CoreNative.getJogjisStreamUrl() + jsonObject.getString("thumbnailPath"));
                    streamPlaces.add(place);
                }
                if (streamPlaces.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                if (streamType == 3) {
                    // Types 3, 5, 6, 7 and 8 keep every field as given, and ids are the item index
                    // as text, so the first item gets "0".
                    for (int i = 0; i < jsonArrayBroadcast.length(); i++) {
                        ClusterPlace place = new ClusterPlace();
                        JSONObject jsonObject = jsonArrayBroadcast.getJSONObject(i);
                        place.setAddress(jsonObject.getString("name"));
                        place.setId(i + "");
                        place.setPhone(jsonObject.getString("rtspPath"));
                        place.setImage("-");
                        place.setPhotoUrl(jsonObject.getString("owner"));
                        place.setLatitude(jsonObject.getString("lat"));
                        place.setLongitude(jsonObject.getString("lng"));
                        place.setCategory(jsonObject.getString("thumbnailPath"));
                        streamPlaces.add(place);
                    }

                } else if (streamType == 4) {
                    for (int i = 0; i < jsonArrayBroadcast.length(); i++) {
                        ClusterPlace place = new ClusterPlace();
                        JSONObject jsonObject = jsonArrayBroadcast.getJSONObject(i);
                        place.setAddress(jsonObject.getString("name"));
                        // Type 4 alone takes its id from "realPath" instead of the index, which
                        // makes it the only type whose ids can start with "cam" and take
                        // StreamCard's fixed "-" status.
                        place.setId(jsonObject.getString("realPath"));
                        place.setPhone(jsonObject.getString("rtspPath"));
                        place.setImage("-");
                        place.setPhotoUrl(jsonObject.getString("owner"));
                        place.setLatitude(jsonObject.getString("lat"));
                        place.setLongitude(jsonObject.getString("lng"));
                        place.setCategory(jsonObject.getString("thumbnailPath"));
                        streamPlaces.add(place);
                    }
                }else if (streamType == 2) {
                    for (int i = 0; i < jsonArrayBroadcast.length(); i++) {
                        ClusterPlace place = new ClusterPlace();
                        JSONObject jsonObject = jsonArrayBroadcast.getJSONObject(i);
                        String cctvname = jsonObject.getString("name").toLowerCase();
                        // Type 2 drops every entry whose name contains "atcs" in any case, but ids
                        // still come from the raw index: with three items where only item 1 is
                        // dropped, the places get ids "0" and "2".
                        if (!cctvname.matches(".*atcs.*")) {
                            place.setAddress(jsonObject.getString("name"));
                            place.setId(i + "");
                            // Type 2 stream URLs are the CoreNative MAM server prefix joined to
                            // "rtspPath"; the other CCTV types use "rtspPath" unchanged.
                            place.setPhone(CoreNative.stringMAMServerWPORT() + jsonObject.getString("rtspPath"));
                            place.setPhotoUrl(jsonObject.getString("owner"));
                            place.setImage("-");
                            place.setLatitude(jsonObject.getString("lat"));
                            place.setLongitude(jsonObject.getString("lng"));
                            // Thumbnail paths get the CoreNative.getJogjisStreamUrl() prefix only for types 1 and
                            // 2.
                            place.setCategory(CoreNative.getJogjisStreamUrl() + jsonObject.getString("thumbnailPath"));
                            streamPlaces.add(place);
                        }
                    }
                } else if (streamType == 5) {
                    for (int i = 0; i < jsonArrayBroadcast.length(); i++) {
                        ClusterPlace place = new ClusterPlace();
                        JSONObject jsonObject = jsonArrayBroadcast.getJSONObject(i);
                        place.setAddress(jsonObject.getString("name"));
                        place.setId(i + "");
                        place.setPhone(jsonObject.getString("rtspPath"));
                        place.setImage("-");
                        place.setPhotoUrl(jsonObject.getString("owner"));
                        place.setLatitude(jsonObject.getString("lat"));
                        place.setLongitude(jsonObject.getString("lng"));
                        place.setCategory(jsonObject.getString("thumbnailPath"));
                        streamPlaces.add(place);
                    }
                } else if (streamType == 6) {
                    for (int i = 0; i < jsonArrayBroadcast.length(); i++) {
                        ClusterPlace place = new ClusterPlace();
                        JSONObject jsonObject = jsonArrayBroadcast.getJSONObject(i);
                        place.setAddress(jsonObject.getString("name"));
                        place.setId(i + "");
                        place.setPhone(jsonObject.getString("rtspPath"));
                        place.setImage("-");
                        place.setPhotoUrl(jsonObject.getString("owner"));
                        place.setLatitude(jsonObject.getString("lat"));
                        place.setLongitude(jsonObject.getString("lng"));
                        place.setCategory(jsonObject.getString("thumbnailPath"));
                        streamPlaces.add(place);
                    }
                } else if (streamType == 7) {
                    for (int i = 0; i < jsonArrayBroadcast.length(); i++) {
                        ClusterPlace place = new ClusterPlace();
                        JSONObject jsonObject = jsonArrayBroadcast.getJSONObject(i);
                        place.setAddress(jsonObject.getString("name"));
                        place.setId(i + "");
                        place.setPhone(jsonObject.getString("rtspPath"));
                        place.setImage("-");
                        place.setPhotoUrl(jsonObject.getString("owner"));
                        place.setLatitude(jsonObject.getString("lat"));
                        place.setLongitude(jsonObject.getString("lng"));
                        place.setCategory(jsonObject.getString("thumbnailPath"));
                        streamPlaces.add(place);
                    }
                }else if (streamType == 8) {
                    for (int i = 0; i < jsonArrayBroadcast.length(); i++) {
                        ClusterPlace place = new ClusterPlace();
                        JSONObject jsonObject = jsonArrayBroadcast.getJSONObject(i);
                        place.setAddress(jsonObject.getString("name"));
                        place.setId(i + "");
                        place.setPhone(jsonObject.getString("rtspPath"));
                        place.setImage("-");
                        place.setPhotoUrl(jsonObject.getString("owner"));
                        place.setLatitude(jsonObject.getString("lat"));
                        place.setLongitude(jsonObject.getString("lng"));
                        place.setCategory(jsonObject.getString("thumbnailPath"));
                        streamPlaces.add(place);
                    }
                }
                // The map loads only when at least one place was added, since onMapReady needs a
                // point to build camera bounds.
                if (streamPlaces.size() > 0) {
                    loadMap();
                }
            }
            // Cards are rebuilt for every type, including a type that produced no places, which
            // leaves the card list empty.
            updateCards(streamPlaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared cards list and adds one StreamCard per place, passing category as
     * thumbnail, address as title, image as status and phone as stream URL. An adapter and its
     * swing-in animation wrapper are built and attached on every pass, so the one left on the list
     * view after the loop covers the full list; an empty model attaches no new adapter.
     */
    public final void updateCards(List<ClusterPlace> model) {
        if (cards != null) cards.clear();
        for (int i = 0; i < model.size(); i++) {
            String title = model.get(i).getAddress();
            String url = model.get(i).getPhone();
            String status = model.get(i).getImage();
            String imageUrl = model.get(i).getCategory();
            String id = model.get(i).getId();
            cards.add(new StreamCard(getApplicationContext(), imageUrl, title, id, status, url, streamType));
            cardAdapter = new CardArrayAdapter(getApplicationContext(), cards);
            AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(cardAdapter);
            animCardArrayAdapter.setAbsListView(cardListView);
            cardListView.setExternalAdapter(animCardArrayAdapter, cardAdapter);
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the map fragment for its map; onMapReady then rebuilds everything from streamPlaces, so
     * each call replaces the whole clustering setup.
     */
    public final void loadMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_project);
        mapFragment.getMapAsync(this);
    }

    /**
     * Map position of the current selection; MarkerFollower keeps the popup card over it, and it
     * stays set after the card is hidden.
     */
    public LatLng selectedPosition;
    /**
     * Renderer of the current ClusterManager, replaced on every onMapReady.
     */
    public ClusterIconRenderer clusterRenderer;

    /**
     * Creates a fresh ClusterManager, copies each place into clusterItems as a new ClusterPlace
     * and adds each parsed coordinate to a bounds box the camera animates to with 100 px padding.
     * Latitude and longitude strings must parse as doubles, or Double.parseDouble throws
     * NumberFormatException. The camera idle listener lets the manager recluster after every
     * camera move.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setOnMapClickListener(this);
        markerPlaces.clear();
        clusterItems.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        clusterManager = new ClusterManager<>(this, this.googleMap);
        this.googleMap.setOnCameraIdleListener(clusterManager);
        for (ClusterPlace place : streamPlaces) {
            bounds.include(new LatLng(Double.parseDouble(place.getLatitude()), Double.parseDouble(place.getLongitude())));
            clusterItems.add(new ClusterPlace(place.getId(), place.getAddress(), place.getPhone(), place.getImage(), place.getCategory(), place.getPhotoUrl(), place.getLatitude(), place.getLongitude()));
        }
        clusterManager.addItems(clusterItems);
        final CameraUpdate center = CameraUpdateFactory.newLatLngBounds(bounds.build(), 100);
        clusterRenderer = new ClusterIconRenderer(this, this.googleMap, clusterManager);
        clusterManager.setRenderer(clusterRenderer);
        // Marker taps are routed to the cluster manager, which calls the cluster or cluster item
        // listener set below.
        this.googleMap.setOnMarkerClickListener(clusterManager);
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ClusterPlace>() {
            @Override
            public boolean onClusterClick(final Cluster<ClusterPlace> cluster) {

                currentZoom = googleMap.getCameraPosition().zoom;

                // At maximum zoom the cluster is shown in the popup instead of zooming further.
                // Otherwise the camera moves to the next whole level over 300 ms, so 14.6 becomes
                // 15.
                if (currentZoom >= googleMap.getMaxZoomLevel()) {
                    zoomToCluster(cluster);
                } else {
                    // Zoom one level further in, centred on the cluster
                    googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(googleMap.getCameraPosition().zoom + 1)),
                            50 * 6, null);
                }
                // Returning true marks the tap as handled, so the map skips its default marker
                // behaviour.
                return true;
            }
        });
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterPlace>() {
            @Override
            public boolean onClusterItemClick(ClusterPlace item) {
                // Show when marker is clicked
                showPlaceDetail(item);
                return true;
            }
        });
        this.googleMap.animateCamera(center);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
        this.googleMap.getUiSettings().setCompassEnabled(true);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.getUiSettings().setRotateGesturesEnabled(true);
        this.googleMap.setBuildingsEnabled(true);
        // Keeps 50 px clear at top and bottom of the map for camera fitting and the map controls.
        this.googleMap.setPadding(0, 50, 0, 50);

    }

    /**
     * Moves the cluster's screen point up by half the card height and centres the camera on that
     * spot, placing the cluster that far below the middle; with cardHeight 300 it lands 150 px
     * below centre, leaving room for the card above it. The card then shows the cluster's first
     * item, and streamExtras is replaced with that item's title, stream URL and the current type
     * for a later thumbnail tap.
     */
    public final void zoomToCluster(Cluster<ClusterPlace> cluster) {
        Projection projection = googleMap.getProjection();
        selectedPosition = cluster.getPosition();
        Point clickPoint = projection.toScreenLocation(selectedPosition);
        clickPoint.offset(0, -cardHeight / 2);
        final LatLng newCenter = projection.fromScreenLocation(clickPoint);
        googleMap.animateCamera(
                CameraUpdateFactory.newLatLng(newCenter),
                ANIM_DURATION,
                null);
        cardView.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.VISIBLE);
        // Only the first item the cluster's iterator returns is shown; other items in the same
        // cluster cannot be chosen from this card.
        titleText.setText(cluster.getItems().iterator().next().getAddress());
        statusText.setText(cluster.getItems().iterator().next().getImage());
        ownerText.setText("Owner : " + cluster.getItems().iterator().next().getPhotoUrl());
        RequestCreator imgRequest = Picasso.get().load(cluster.getItems().iterator().next().getCategory());
        imgRequest.error(R.drawable.ic_thumb_default_news);
        imgRequest.into(thumbnailView);
        streamExtras = new Bundle();
        streamExtras.putString("title", cluster.getItems().iterator().next().getAddress());
        streamExtras.putString("url", cluster.getItems().iterator().next().getPhone());
        streamExtras.putInt("type", streamType);
    }

    /**
     * Does for one cluster item what zoomToCluster does for a cluster: the same half-card camera
     * offset, the same card fields, and a new streamExtras with the item's title, URL and type.
     */
    public final void showPlaceDetail(ClusterPlace place) {
        Projection projection = googleMap.getProjection();
        selectedPosition = place.getPosition();
        Point clickPoint = projection.toScreenLocation(selectedPosition);
        clickPoint.offset(0, -cardHeight / 2);
        final LatLng newCenter = projection.fromScreenLocation(clickPoint);
        googleMap.animateCamera(
                CameraUpdateFactory.newLatLng(newCenter),
                ANIM_DURATION,
                null);
        cardView.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.VISIBLE);
        titleText.setText(place.getAddress());
        statusText.setText(place.getImage());
        ownerText.setText("Owner : " + place.getPhotoUrl());
        RequestCreator imgRequest = Picasso.get().load(place.getCategory());
        imgRequest.error(R.drawable.ic_thumb_default_news);
        imgRequest.into(thumbnailView);
        streamExtras = new Bundle();
        streamExtras.putString("title", place.getAddress());
        streamExtras.putString("url", place.getPhone());
        streamExtras.putInt("type", streamType);
    }

    /**
     * Applies the same half-card camera offset for a plain marker and shows the card without
     * changing its text or streamExtras, so the card keeps the last content filled in.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Projection projection = googleMap.getProjection();
        selectedPosition = marker.getPosition();
        Point clickPoint = projection.toScreenLocation(selectedPosition);
        clickPoint.offset(0, -cardHeight / 2);
        final LatLng newCenter = projection.fromScreenLocation(clickPoint);
        googleMap.animateCamera(
                CameraUpdateFactory.newLatLng(newCenter),
                ANIM_DURATION,
                null);
        cardView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Maps the type to its preference key ("tv_url" for 1, "cctv_url" for 2, a "cctv_url_" key for
     * 3 to 8) and replays the saved JSON through populateStreams, or shows the empty view when
     * nothing is saved; types outside 1 to 8 change nothing. The parameter only picks the key
     * while populateStreams branches on the field, and every caller here passes the field. Callers
     * set statusEnabled false first, so replayed type 1 entries show "-".
     */
    public final void restoreStreams(int streamType) {
        if (streamType == 1) {
            if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "tv_url"))) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                try {
                    // An unparsable saved string is only logged, and the empty view stays hidden.
                    populateStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "tv_url")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (streamType == 2) {
            if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url"))) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                try {
                    populateStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (streamType == 3) {
            if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_atcs"))) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                try {
                    populateStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_atcs")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (streamType == 4) {
            if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_malio"))) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                try {
                    populateStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_malio")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (streamType == 5) {
            if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_sungai"))) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                try {
                    populateStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_sungai")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (streamType == 6) {
            if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_kulonprogo"))) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                try {
                    populateStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_kulonprogo")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (streamType == 7) {
            if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_dishub_diy"))) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                try {
                    populateStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_dishub_diy")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (streamType == 8) {
            if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_sleman"))) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                try {
                    populateStreams(new JSONObject(AppUtils.getStringFromPrefs(getApplicationContext(), "cctv_url_sleman")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the panel with a circular reveal that grows from near its bottom-right corner, or
     * shrinks it back to close. For a 1080 by 1920 panel and a 100 px close button, cx is 1020, cy
     * is 1860 and radius is 1920. Opening sets panelClosed false at once, while closing sets it
     * true and hides the card only when the animation ends. Below Lollipop nothing happens, so the
     * panel and flag stay as they were.
     */
    public final void toggleRevealPanel() {
        // get the center for the clipping circle
        int cx = panelLayout.getWidth() - closeButton.getHeight() / 2 - 10;
        int cy = panelLayout.getHeight() - closeButton.getHeight() / 2 - 10;
        int radius = Math.max(panelLayout.getWidth(), panelLayout.getHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (panelClosed) {
                Animator animator = ViewAnimationUtils.createCircularReveal(panelLayout, cx, cy, 0, radius);
                // The panel has to be visible when the reveal starts, or the animation has nothing
                // to draw.
                panelLayout.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                animator.start();
                panelClosed = false;
            } else {
                Animator animator =
                        ViewAnimationUtils.createCircularReveal(panelLayout, cx, cy, radius, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        panelLayout.setVisibility(View.INVISIBLE);
                        panelClosed = true;
                        cardView.setVisibility(View.INVISIBLE);
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Draws every single-item marker from one inflated marker layout captured to a bitmap;
     * clusters of several items keep DefaultClusterRenderer's look because only item rendering is
     * overridden.
     */
    public class ClusterIconRenderer extends DefaultClusterRenderer<ClusterPlace> {
        public final IconGenerator iconGenerator;
        public ImageView iconImage;
        public ImageView markerImage;
        public View iconView;

        public ClusterIconRenderer(Context context, GoogleMap map,
                                   ClusterManager<ClusterPlace> clusterManager) {
            super(context, map, clusterManager);
            new IconGenerator(getApplicationContext());
            iconGenerator = new IconGenerator(getApplicationContext());
            // One view is shared by all markers, so each icon is a snapshot of it taken right
            // after its drawable is set.
            iconView = getLayoutInflater().inflate(R.layout.layout_marker, null);
            iconGenerator.setContentView(iconView);
            iconImage = iconView.findViewById(R.id.icon_image);
            markerImage = iconView.findViewById(R.id.icon_marker);
            iconHeight = iconView.getHeight();

        }

        /**
         * Sets the marker drawable, uses the place name as the marker title and captures iconView
         * through AppUtils.captureViewBitmap as the icon, so every item gets the same picture.
         */
        @Override
        public void onBeforeClusterItemRendered(ClusterPlace item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);
            markerImage.setImageResource(R.drawable.ic_marker_synoza);
            markerOptions.title(item.getAddress());
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(AppUtils.captureViewBitmap(JogjaSubStreamActivity.this, iconView)));
        }

        @Override
        public void onClusterItemRendered(ClusterPlace clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
        }
    }

    /**
     * Runs on each global layout of the card's tree and keeps cardHalfWidth and cardHeight current
     * for the camera offset and MarkerFollower; it is never removed, so later size changes are
     * picked up.
     */
    public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            cardHalfWidth = cardView.getWidth() / 2;
            cardHeight = cardView.getHeight();
        }
    }

    /**
     * Keeps the popup card positioned above the selected map location.
     */
    public class MarkerFollower implements Runnable {
        /**
         * Last applied screen position; starting at Integer.MIN_VALUE makes the first run with a
         * visible card always apply margins.
         */
        public int lastX = Integer.MIN_VALUE;
        public int lastY = Integer.MIN_VALUE;
        @Override
        public void run() {
            // Reposting before anything else keeps the loop alive even when this run returns
            // early.
            handler.postDelayed(this, POLL_INTERVAL_MS);
            if (selectedPosition != null && cardView.getVisibility() == View.VISIBLE) {
                // selectedPosition is set only after a googleMap.getProjection() call succeeds, so
                // googleMap is non-null here.
                final Point point = googleMap.getProjection().toScreenLocation(selectedPosition);
                // Margins are rewritten only when the projected point moved, so an idle map causes
                // no relayout every 16 ms.
                if (lastX != point.x || lastY != point.y) {
                    cardLayoutParams.leftMargin = point.x - cardHalfWidth;
                    // The card is centred horizontally on the point, and its bottom sits a quarter
                    // card height plus 65 px above it: point y 800 and cardHeight 200 give
                    // topMargin 800 - 200 - 50 - 65 = 485, so the bottom is at 685.
                    cardLayoutParams.topMargin = point.y - cardHeight - cardHeight / 4 - 65;
                    cardView.setLayoutParams(cardLayoutParams);
                    lastX = point.x;
                    lastY = point.y;
                }
            }
        }
    }

    /**
     * Tapping the map hides the card; selectedPosition remains, so MarkerFollower resumes tracking
     * if the card is shown again.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        cardView.setVisibility(View.INVISIBLE);

    }

    /**
     * Layout params of the popup card, shared with MarkerFollower, which writes its margins.
     */
    public RelativeLayout.LayoutParams cardLayoutParams;
    /**
     * Main-looper handler that runs the MarkerFollower loop.
     */
    public Handler handler;
    public Runnable markerFollower;
    public View cardView;
    public ProgressDialog progressDialog;
    public ImageView thumbnailView;
    public RelativeLayout panelLayout;
    public FloatingActionButton closeButton;
    public FloatingActionButton clearButton;
    public SwipeRefreshLayout refreshLayout;
    public String title;
    public String requestUrl;
    public CardListView cardListView;
    public CardArrayAdapter cardAdapter;
    public List<BaseCard2> cards;
    public LinearLayout emptyView;
    /**
     * Extras for the next player launch; starts as the launch intent's extras and is replaced by
     * each map selection or card tap.
     */
    public Bundle streamExtras;
    /**
     * Current stream type; first taken from the launch "id" extra, then overwritten by each
     * response's "streamid".
     */
    public int streamType;
    /**
     * True while the map panel is hidden; becomes false when opening starts and true again when
     * closing ends.
     */
    public boolean panelClosed = true;
    /**
     * Places parsed from the latest response or cache; clusterItems holds the copies handed to the
     * ClusterManager.
     */
    public List<ClusterPlace> streamPlaces;
    public List<ClusterPlace> clusterItems;
    /**
     * True only while the list comes from a live response with data; controls type 1 status text.
     */
    public boolean statusEnabled = true;
    public TextView headerText;
    public TextView ownerText;
    public TextView titleText;
    public TextView statusText;
    public GoogleMap googleMap;
    /**
     * Zoom read when a cluster is tapped and compared with the map's maximum.
     */
    public float currentZoom;
    public ClusterManager<ClusterPlace> clusterManager;
    public Map<Marker, ClusterPlace> markerPlaces;
    public int cardHalfWidth;
    /**
     * Popup card height from the last layout, used for the camera offset and card placement; 0
     * before the first layout.
     */
    public int cardHeight;
    public int iconHeight;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Up in the action bar goes through onBackPressed, so it follows the same card, panel,
     * activity order.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Pending requests are cancelled only when back closes the activity. Back closes the
        // innermost thing: the card first, then the panel, then the
        // activity.
        if (cardView.getVisibility() == View.VISIBLE) {
            cardView.setVisibility(View.INVISIBLE);
        } else {
            if (panelClosed) {
                BaseApplication.getInstance().cancelPendingRequests();
                super.onBackPressed();
            } else {
                toggleRevealPanel();
            }
        }
    }

    /**
     * Stops the 16 ms MarkerFollower loop; otherwise the main-looper handler would keep reposting
     * it, and holding the activity, after destruction.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(markerFollower);
        super.onDestroy();
    }

    /**
     * Only the popup thumbnail is handled. With a connection, LiveStreamFrameTVActivity opens
     * whenever AppUtils.isNougatOrNewer() is true; otherwise it opens only for type 1 titles
     * containing "adaptive" in any case, and LiveStreamFrameActivity opens for everything else.
     * The extras come from the last map selection. Without a connection a toast is shown instead.
     */
    @Override
    public void onClick(View v) {
        if (v == thumbnailView) {
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                if (streamType == 1) {
                    if (AppUtils.isNougatOrNewer()) {
                        startActivity(new Intent(getApplicationContext(), LiveStreamFrameTVActivity.class).putExtras(streamExtras));
                    } else {
                        if (streamExtras.getString("title").toLowerCase().matches(".*adaptive.*")){
                            startActivity(new Intent(getApplicationContext(), LiveStreamFrameTVActivity.class).putExtras(streamExtras));
                        }else startActivity(new Intent(getApplicationContext(), LiveStreamFrameActivity.class).putExtras(streamExtras));
                    }
                } else {
                    if (AppUtils.isNougatOrNewer()) {
                        startActivity(new Intent(getApplicationContext(), LiveStreamFrameTVActivity.class).putExtras(streamExtras));
                    } else startActivity(new Intent(getApplicationContext(), LiveStreamFrameActivity.class).putExtras(streamExtras));
                }
            } else {
                AppUtils.showNoConnectionToast(getApplicationContext());
            }
        }
    }


    /**
     * One list row per place; its own fields hold that place's values, while the layout choice
     * reads the activity's current streamType.
     */
    public class StreamCard extends BaseCard2 {

        public String title;
        public String thumbUrl;
        public String streamId;
        public String streamUrl;
        public int streamType;
        public String statusText;

        public StreamCard(Context context, String thumbUrl, String title, String streamId, String status, String streamUrl, int streamType) {
            super(context, R.layout.item_stream);
            this.title = title;
            this.streamId = streamId;
            this.thumbUrl = thumbUrl;
            this.statusText = status;
            this.streamUrl = streamUrl;
            this.streamType = streamType;
            setupClickListener();
        }

        /**
         * Shows the TV or CCTV half of item_stream depending on the activity's streamType and
         * binds title, status and thumbnail through a StreamListFragment.ViewHolder.
         */
        @Override
        public void setupInnerViewElements(ViewGroup viewGroup, View view) {
            StreamListFragment.ViewHolder holder = new StreamListFragment.ViewHolder();
            holder.cctvLayout = (RelativeLayout) view.findViewById(R.id.card_cctv);
            holder.tvLayout = (RelativeLayout) view.findViewById(R.id.card_tv);
            if (JogjaSubStreamActivity.this.streamType == 1) {
                holder.cctvLayout.setVisibility(View.GONE);
                holder.tvLayout.setVisibility(View.VISIBLE);
                holder.titleView = (TextView) view.findViewById(R.id.title_stream_tv);
                holder.statusView = (TextView) view.findViewById(R.id.status_stream_tv);
                holder.thumbnail = (ImageView) view.findViewById(R.id.iv_stream_tv);
                holder.icon = (ImageView) view.findViewById(R.id.imageView2);
            } else {
                holder.cctvLayout.setVisibility(View.VISIBLE);
                holder.tvLayout.setVisibility(View.GONE);
                holder.titleView = (TextView) view.findViewById(R.id.title_stream_cctv);
                holder.statusView = (TextView) view.findViewById(R.id.status_stream_cctv);
                holder.thumbnail = (ImageView) view.findViewById(R.id.iv_stream_cctv);
                holder.icon = (ImageView) view.findViewById(R.id.imageView);
            }
            holder.titleView.setText(title);
            // Ids starting with "cam" show a blue "-". Other ids show the stored status: green for
            // anything other than R.string.disconnected, and for that text blue when it equals "-"
            // and red otherwise.
            if (!streamId.startsWith("cam")) {
                holder.statusView.setText(statusText);
                if (!statusText.equalsIgnoreCase(JogjaSubStreamActivity.this.getResources().getString(R.string.disconnected))) {
                    holder.statusView.setTextColor(ContextCompat.getColor(JogjaSubStreamActivity.this.getApplicationContext(), R.color.md_green_900));
                } else {
                    if (statusText.equalsIgnoreCase("-")) {
                        holder.statusView.setTextColor(ContextCompat.getColor(JogjaSubStreamActivity.this.getApplicationContext(), R.color.blue_cust));
                    } else {
                        holder.statusView.setTextColor(ContextCompat.getColor(JogjaSubStreamActivity.this.getApplicationContext(), R.color.md_red_900));
                    }
                }
            } else {
                holder.statusView.setText("-");
                holder.statusView.setTextColor(ContextCompat.getColor(JogjaSubStreamActivity.this.getApplicationContext(), R.color.blue_cust));
            }
            // Type 1 and CCTV types other than 5 load thumbUrl through Picasso, each with its own
            // placeholder and error image; type 5 always shows the local river drawable and
            // ignores thumbUrl.
            if (JogjaSubStreamActivity.this.streamType == 1) {
                RequestCreator imgRequest = Picasso.get().load(thumbUrl);
                imgRequest.placeholder(R.drawable.loading);
                imgRequest.error(R.drawable.ic_thumb_small);
                imgRequest.into(holder.thumbnail);

            } else {
                if (JogjaSubStreamActivity.this.streamType == 5){
                    holder.thumbnail.setImageResource(R.drawable.thumbriver);
                }else {
                    RequestCreator imgRequest = Picasso.get().load(thumbUrl);
                    imgRequest.placeholder(R.drawable.loadingnet);
                    imgRequest.error(R.drawable.thumb_default);
                    imgRequest.into(holder.thumbnail);
                }
            }
        }

        /**
         * On tap the stream URL and this card's type go into the activity's streamExtras through
         * outerActivity(). With a connection and a status other than "Not Connected" in any case,
         * a player opens under the same AppUtils.isNougatOrNewer() and "adaptive" rules as
         * onClick, but tested against this card's title; otherwise a toast explains why nothing
         * opened.
         */
        public void setupClickListener() {
            setOnCardClickListener(new BaseCard2.OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 baseCard2, View view) {
                    streamExtras = new Bundle();
                    outerActivity().streamExtras.putString("url", streamUrl);
                    outerActivity().streamExtras.putInt("type", streamType);
                    if (AppUtils.isNetworkConnected(getApplicationContext())) {
                        if (!statusText.equalsIgnoreCase("Not Connected")) {
                            if (JogjaSubStreamActivity.this.streamType == 1) {
                                AppUtils.log("hublaa", streamExtras.toString());
                                if (AppUtils.isNougatOrNewer()) {
                                    startActivity(new Intent(getApplicationContext(), LiveStreamFrameTVActivity.class).putExtras(streamExtras));
                                } else {
                                    if (title.toLowerCase().matches(".*adaptive.*")){
                                        startActivity(new Intent(getApplicationContext(), LiveStreamFrameTVActivity.class).putExtras(streamExtras));
                                    }else startActivity(new Intent(getApplicationContext(), LiveStreamFrameActivity.class).putExtras(streamExtras));
                                }
                            } else {
                                if (AppUtils.isNougatOrNewer()) {
                                    startActivity(new Intent(getApplicationContext(), LiveStreamFrameTVActivity.class).putExtras(streamExtras));
                                } else startActivity(new Intent(getApplicationContext(), LiveStreamFrameActivity.class).putExtras(streamExtras));
                            }
                        } else {
                            AppUtils.showLongToast(getApplicationContext(), getResources().getString(R.string.nS));
                        }
                    } else {
                        AppUtils.showNoConnectionToast(getApplicationContext());
                    }
                }
            });
        }

        /**
         * Returns the enclosing activity so the click listener can name its fields explicitly.
         */
        final JogjaSubStreamActivity outerActivity() {
            return JogjaSubStreamActivity.this;
        }
    }
}
