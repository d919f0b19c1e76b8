/*
 * Shows one place's detail screen from the intent extras (title, cover image, gallery count, HTML
 * description and distance) and, on request, opens a circular-reveal panel with a map and a route
 * to that place. A tap on the options button calls loadMapFragment, which leads to onMapReady.
 * That marks the destination and, when both location permissions are granted, connects the
 * location client. onConnected then asks for updates, and the first fix in onLocationChanged
 * places the user marker, fits the camera around both points, calls requestRoute and stops
 * updates. requestRoute fetches Directions JSON through the shared Volley queue and draws a
 * polyline. Every route URL is built from destLat/destLng, set in onCreate, and
 * currentLat/currentLng, set by the first fix.
 */
package id.go.synoza.jogjaistimewa;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.RouteParser;
import androidx.core.view.ViewCompat;
import androidx.core.content.ContextCompat;
import com.kogitune.activity_transition.ActivityTransition;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DetailInfoActivity extends BaseActivityTransition implements OnClickListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public ImageView mainImage, modeIcon, thumbnailImage, imageButton, galleryIcon;
    public String title, imageKey, plainDescription;
    /**
     * Destination coordinates come from the "lat" and "lng" extras in onCreate. Current
     * coordinates are written only by onLocationChanged and stay 0.0 until the first fix, which is
     * why the chooser checks currentLocation instead.
     */
    public double destLat, destLng, currentLat, currentLng;
    public Bundle extras;
    public TextView titleText, routeDurationText, distanceText, subtitleText, toolbarTitle,
            routeDistanceText, directionsText, galleryCountText;
    public LinearLayout optionsLayout, directionsLayout;
    public RelativeLayout revealPanel, imageContainer, infoPanel;
    public FloatingActionButton optionsFab, mapFab, externalMapFab;
    public WebView descriptionWebView;
    /**
     * The two button flags start false and are changed only by the show and hide methods.
     * isPanelCollapsed starts true to match revealPanel being set INVISIBLE in onCreate, and
     * toggleRevealPanel reads it to choose between opening and closing.
     */
    public boolean isOptionsButtonShown, isMapButtonShown, isPanelCollapsed = true;
    /**
     * One Dialog is reused: showDirectionChooser fills it with the mode layout, and requestRoute
     * dismisses it if it is showing, so picking a mode closes it.
     */
    public Dialog dialog;
    public ProgressBar imageProgress, routeProgress;
    public GoogleMap googleMap;
    public Polyline routePolyline;
    public LocationRequest locationRequest;
    public GoogleApiClient apiClient;
    public Marker locationMarker;
    public Location currentLocation;
    /**
     * Replaced in onCreate by the "img_gal" extra, so it may be null after that.
     */
    public List<String> galleryImages;
    /**
     * Number shown beside the gallery icon; for category 0 an even count above 1 is halved (see
     * onCreate).
     */
    public int galleryCount;

    /**
     * Google api callback methods
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Runs once apiClient connects and builds a balanced-power request every 1000 ms. Updates are
     * registered only when fine location is granted, so without it no fix arrives and no route is
     * drawn automatically.
     */
    @Override
    public void onConnected(Bundle arg0) {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    /**
     * Stores the fix in currentLocation and the lat/lng fields, swaps the blue user marker, fits
     * the camera, requests a driving route and then unregisters, so only the first fix after each
     * connection is used. googleMap is already set, because the client is connected only from
     * onMapReady.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        // Removing the old marker first keeps a single user marker on the map.
        if (locationMarker != null) {
            locationMarker.remove();
        }
        currentLat = location.getLatitude();
        currentLng = location.getLongitude();

        LatLng latLng = new LatLng(currentLat, currentLng);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // The info-window listener in onMapReady compares marker titles against this string, so
        // that tapping the user's own marker does not open external navigation.
        markerOptions.title(getString(R.string.my_location));
        markerOptions.icon(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        locationMarker = googleMap.addMarker(markerOptions);

        // auto center maps
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(destLat, destLng));
        builder.include(latLng);
        LatLngBounds bounds = builder.build();
        // Example: a 1080 px wide screen gives 324 px of padding, which keeps both points well
        // inside the view.
        int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.30); // offset from edges of the map, 30% of screen width
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        googleMap.animateCamera(cu);

        // An empty mode makes buildRouteUrl fall back to mode=driving.
        requestRoute(buildRouteUrl(latLng, new LatLng(destLat, destLng), ""));

        // Stopping updates here makes the automatic route a one-shot. Later routes come from
        // chooser taps, which reuse the stored coordinates.
        if (apiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }
    /**
     * end google callback methods
     */

    /*
        Connect to Google Api
         */
    public synchronized void connectGoogleApi() {
        // Any previous client is disconnected first, because onMapReady runs again each time the
        // map is requested and calls this again.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // The connection completes asynchronously, and the result arrives in onConnected or
        // onConnectionFailed.
        apiClient.connect();
    }

    /*
        Check gps provider
         */
    public final void checkGpsProvider() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    /*
    Build url for google API Direction
     */
    public final String buildRouteUrl(LatLng srcLatLng, LatLng destLatLng, String mode) {
        // Example: source (1.5, 2.5), destination (3.5, 4.5) and mode "" give
        // ...directions/json?origin=1.5,2.5&destination=3.5,4.5&sensor=false&mode=driving&alternatives=true.
        // Coordinates use Double's default text form.
        String str_origin = "origin=" + srcLatLng.latitude + "," + srcLatLng.longitude;
        String str_dest = "destination=" + destLatLng.latitude + "," + destLatLng.longitude;
        String sensor = "sensor=false";
        // mode is dereferenced by equalsIgnoreCase, so a null mode throws. The callers pass "",
        // "walking" or "driving".
        String param = str_origin + "&" + str_dest + "&" + sensor + "&" + (mode.equalsIgnoreCase("") ? "mode=driving" : "mode=" + mode) + "&" + "alternatives=true";
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + param;
        return url;
    }

    /*
    Request from google origins to destinations api
     */
    public final void requestRoute(String url) {
        // Dismissing the shared dialog here is what closes the direction chooser after a mode is
        // picked. If the dialog is not showing, nothing happens.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // The previous route line is removed before the request is sent, so a failed request
        // leaves no route on the map.
        if (routePolyline != null) {
            routePolyline.remove();
        }
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        routeProgress.setVisibility(View.GONE);
                        AppUtils.log("getRute", "onResponse : " + response.toString());
                        // RouteParser turns the JSON into routes of "lat"/"lng" string maps and
                        // also fills its distance and duration fields, which feed the two labels
                        // below.
                        RouteParser parser = new RouteParser();
                        PolylineOptions polyLineOptions = null;
                        // Starts parsing data
                        List<List<HashMap<String, String>>> routes = parser.parse(response);

                        routeDistanceText.setText("(" + parser.distance + ")");
                        routeDurationText.setText(parser.duration);

                        // Each route gets a fresh PolylineOptions, so after the loop only the last
                        // parsed route's options remain, and that single route is drawn.
                        for (int i = 0; i < routes.size(); i++) {
                            ArrayList<LatLng> points = new ArrayList<LatLng>();
                            polyLineOptions = new PolylineOptions();
                            List<HashMap<String, String>> path = routes.get(i);

                            for (int j = 0; j < path.size(); j++) {
                                HashMap<String, String> point = path.get(j);

                                // Double.parseDouble throws on a null or non-numeric value, so
                                // every point map needs both keys.
                                double lat = Double.parseDouble(point.get("lat"));
                                double lng = Double.parseDouble(point.get("lng"));
                                LatLng position = new LatLng(lat, lng);
                                points.add(position);
                            }
                            polyLineOptions.addAll(points);
                            polyLineOptions.width(5);
                            polyLineOptions.color(Color.RED);
                        }

                        // draw map, only when a route was found
                        if (polyLineOptions != null) {
                            routePolyline = googleMap.addPolyline(polyLineOptions);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure path hides the route spinner, closes any progress dialog and hands
                // the error to AppUtils.handleVolleyError.
                routeProgress.setVisibility(View.GONE);
                DialogHelper.dismissProgressDialog(DetailInfoActivity.this);
                AppUtils.log("getRute", "onErrorResponse : " + error.toString());
                AppUtils.handleVolleyError(DetailInfoActivity.this, error);
            }
        });

        // Adding request to request queue
        BaseApplication.getInstance().
                addToRequestQueue(strReq, "getRute");
        // The spinner is shown after queueing and hidden by whichever listener runs. The request
        // is tagged "getRute", and onBackPressed cancels pending requests before leaving.
        routeProgress.setVisibility(View.VISIBLE);
    }

    /*
    hide options button
     */
    public final void hideOptionsButton(boolean animate) {
        // Does nothing if the button is not bound.
        if (optionsFab == null) {
            return;
        }
        // Only a real change from shown to hidden animates (a 100 ms scale to 0) and clears the
        // flag. Otherwise the scale is simply forced to 0.
        if (isOptionsButtonShown) {
            if (animate) {
                ViewCompat.animate(optionsFab).cancel();
                ViewCompat.animate(optionsFab)
                        .scaleX(0f).scaleY(0f)
                        .setDuration(100).start();
            } else {
                ViewCompat.setScaleX(optionsFab, 0);
                ViewCompat.setScaleY(optionsFab, 0);
            }

            isOptionsButtonShown = false;
        } else {
            ViewCompat.setScaleX(optionsFab, 0);
            ViewCompat.setScaleY(optionsFab, 0);
        }
        // Unlike hideMapButton, this also removes the button from layout; showOptionsButton sets
        // it VISIBLE again.
        optionsFab.setVisibility(View.GONE);

    }

    /*
    hide maps button
     */
    public final void hideMapButton(boolean animate) {
        // Mirrors hideOptionsButton, but only scales mapFab to 0 and leaves its visibility alone.
        if (mapFab == null) {
            return;
        }
        if (isMapButtonShown) {
            if (animate) {
                ViewCompat.animate(mapFab).cancel();
                ViewCompat.animate(mapFab)
                        .scaleX(0f).scaleY(0f)
                        .setDuration(100).start();
            } else {
                ViewCompat.setScaleX(mapFab, 0);
                ViewCompat.setScaleY(mapFab, 0);
            }

            isMapButtonShown = false;
        } else {
            ViewCompat.setScaleX(mapFab, 0);
            ViewCompat.setScaleY(mapFab, 0);
        }

    }

    /*
    Load map
     */
    public final void loadMapFragment() {
        // Getting reference to the SupportMapFragment
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);
        // The map arrives asynchronously in onMapReady. onClick calls this on every toggle of the
        // panel, so onMapReady can run several times.
        fm.getMapAsync(this);
    }

    /*
    show choose direction between walk or car
     */
    public final void showDirectionChooser() {
        // The shared dialog is refilled on each call, and a tap outside it cancels it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getResources().getString(R.string.choose_mode));
        dialog.setContentView(R.layout.dialog_route_mode);

        LinearLayout walkLayout = (LinearLayout) dialog.findViewById(R.id.walkLayout);
        LinearLayout carLayout = (LinearLayout) dialog.findViewById(R.id.carLayout);

        walkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a fix there are no start coordinates, so the tap only closes the dialog.
                if (currentLocation == null) {
                    dialog.dismiss();
                    return;
                }
                directionsText.setText(getResources().getString(R.string.choose_mode)
                        + " : " + getResources().getString(R.string.dialog_route_foot));
                modeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_directions_walk, null));
                // requestRoute closes the dialog and replaces the drawn route with the walking
                // one.
                requestRoute(buildRouteUrl(new LatLng(currentLat, currentLng), new LatLng(destLat, destLng), "walking"));
            }
        });

        carLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLocation == null) {
                    dialog.dismiss();
                    return;
                }
                directionsText.setText(getResources().getString(R.string.choose_mode)
                        + " : " + getResources().getString(R.string.dialog_route_car));
                modeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_av_car, null));
                // Same as the walking handler but with mode driving, which is also what the
                // automatic route uses.
                requestRoute(buildRouteUrl(new LatLng(currentLat, currentLng), new LatLng(destLat, destLng), "driving"));
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /*
    show options button
     */
    public final void showOptionsButton(boolean animate) {
        if (optionsFab == null) {
            return;
        }
        // Only a change from hidden to shown animates to scale 1 and sets the flag. Visibility
        // always ends VISIBLE, which undoes the GONE set by hideOptionsButton.
        if (!isOptionsButtonShown) {
            if (animate) {
                ViewCompat.animate(optionsFab).cancel();
                ViewCompat.animate(optionsFab).scaleX(1f).scaleY(1f).setDuration(100).start();
            } else {
                ViewCompat.setScaleX(optionsFab, 1);
                ViewCompat.setScaleY(optionsFab, 1);
            }
            isOptionsButtonShown = true;
        } else {
            ViewCompat.setScaleX(optionsFab, 1);
            ViewCompat.setScaleY(optionsFab, 1);
        }
        optionsFab.setVisibility(View.VISIBLE);
    }

    /*
    Show maps button
     */
    public final void showMapButton(boolean animate) {
        if (mapFab == null) {
            return;
        }
        // Same as showOptionsButton for mapFab, without touching visibility, so the map button
        // appears purely through its scale.
        if (!isMapButtonShown) {
            if (animate) {
                ViewCompat.animate(mapFab).cancel();
                ViewCompat.animate(mapFab).scaleX(1f).scaleY(1f).setDuration(100).start();
            } else {
                ViewCompat.setScaleX(mapFab, 1);
                ViewCompat.setScaleY(mapFab, 1);
            }
            isMapButtonShown = true;
        } else {
            ViewCompat.setScaleX(mapFab, 1);
            ViewCompat.setScaleY(mapFab, 1);
        }
    }

    /*
    reveal animation for layout
     */
    public final void toggleRevealPanel() {
        // previously visible view
        int cx = 0, cy = 0;
        // Opening starts the circle at optionsFab's top-left position, while closing shrinks it
        // toward externalMapFab's centre. Example: a 56x56 button at x=900, y=1500 gives a closing
        // centre of 928,1528.
        if (isPanelCollapsed) {
            cx = (int) optionsFab.getX();
            cy = (int) optionsFab.getY();
        } else {
            cx = (int) externalMapFab.getX() + externalMapFab.getWidth() / 2;
            cy = (int) externalMapFab.getY() + externalMapFab.getHeight() / 2;
        }

        // get the final radius for the clipping circle
        int finalRadius = Math.max(revealPanel.getWidth(), revealPanel.getHeight());

        // Below Lollipop nothing happens and isPanelCollapsed stays true, so the panel never opens
        // there and back always leaves the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Opening makes the panel visible before the animation starts and changes the flag at
            // once.
            if (isPanelCollapsed) {
                Animator anim = ViewAnimationUtils.createCircularReveal(revealPanel, cx, cy, 0, finalRadius);
                // make the view visible and start the animation
                revealPanel.setVisibility(View.VISIBLE);
                anim.start();
                isPanelCollapsed = false;
                hideOptionsButton(true);
                showMapButton(true);
            } else {
                Animator anim = ViewAnimationUtils.createCircularReveal(revealPanel, cx, cy, finalRadius, 0);
                // Closing hides the panel only when the animation ends, so the shrinking clip
                // stays visible. The flag returns to true only then, so during the shrink the
                // panel still counts as open.
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        revealPanel.setVisibility(View.INVISIBLE);
                        hideMapButton(true);
                        showOptionsButton(true);
                        isPanelCollapsed = true;
                    }
                });
                anim.start();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel instead of leaving. Only when the panel is collapsed are
        // pending requests cancelled through BaseApplication before the activity finishes.
        if (!isPanelCollapsed) {
            toggleRevealPanel();
        } else {
            BaseApplication.getInstance().cancelPendingRequests();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // mapFab and optionsLayout share the optionsFab path, so each of them reloads the map and
        // toggles the panel, whether it is opening or closing.
        if (v == optionsFab || v == mapFab || v == optionsLayout) {
            loadMapFragment();
            toggleRevealPanel();
        } else if (v == externalMapFab) {
            // Creating an intent for android native map
            intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" +
                            destLat + "," + destLng));
            // Hands the destination, as a maps.google.com daddr link, to whichever app resolves
            // ACTION_VIEW for it.
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info);

        // Created once here and reused by showDirectionChooser and requestRoute.
        dialog = new Dialog(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarMain);
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        final NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.main_scroll);
        setSupportActionBar(toolbar);

        // show title and home as up
        getSupportActionBar().setDisplayOptions(12);
        LayoutInflater.from(this);

        extras = getIntent().getExtras();
        distanceText = (TextView) findViewById(R.id.tvDistance);
        subtitleText = (TextView) findViewById(R.id.tvSubtitle);
        toolbarTitle = (TextView) findViewById(R.id.title);
        mainImage = (ImageView) findViewById(R.id.ivMain);
        descriptionWebView = (WebView) findViewById(R.id.tvDescription);
        optionsFab = (FloatingActionButton) findViewById(R.id.fab_options);
        mapFab = (FloatingActionButton) findViewById(R.id.fab_map);
        externalMapFab = (FloatingActionButton) findViewById(R.id.fab_external_map);
        modeIcon = (ImageView) findViewById(R.id.ivRouteMode);
        optionsLayout = (LinearLayout) findViewById(R.id.llOptions);
        titleText = (TextView) findViewById(R.id.tvTitle);
        routeDurationText = (TextView) findViewById(R.id.tvRouteDuration);
        routeDistanceText = (TextView) findViewById(R.id.tvRouteDistance);
        imageButton = (ImageView) findViewById(R.id.ibFullscreen);
        thumbnailImage = (ImageView) findViewById(R.id.ivThumbnail);
        imageProgress = (ProgressBar) findViewById(R.id.pbImageCover);
        directionsText = (TextView) findViewById(R.id.tvDirection);
        directionsLayout = (LinearLayout) findViewById(R.id.llDirections);
        routeProgress = (ProgressBar) findViewById(R.id.pbRoute);
        imageContainer = (RelativeLayout) findViewById(R.id.rlImageContainer);
        galleryIcon = (ImageView) findViewById(R.id.ivGallery);
        galleryCountText = (TextView) findViewById(R.id.tvGalleryCount);
        infoPanel = (RelativeLayout) findViewById(R.id.rllInfoPanel);

        galleryImages = new ArrayList<>();

        // On pre-Lollipop devices, passes the launching intent and savedInstanceState to
        // ActivityTransition, with mainImage as the target.
        if (AppUtils.isBelowLollipop()) {
            ActivityTransition animator = ActivityTransition.with(getIntent());
            animator.to(mainImage);
            animator.start(savedInstanceState);
        }

        extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");

            titleText.setText(title);
            // Missing lat or lng extras read as 0.0, which puts the marker and routes at 0,0.
            destLat = extras.getDouble("lat");
            destLng = extras.getDouble("lng");

            // A missing "type" extra returns null, and equals then throws. The "info" type hides
            // the options button, the distance and the fullscreen button.
            if (extras.getString("type").equals("info")) {
                optionsFab.setVisibility(View.GONE);
                distanceText.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);

            }

            // Example: a distance extra of 3.14159 shows as "3.14 km". %.2f uses the default
            // locale, so the decimal mark may be a comma.
            distanceText.setText(String
                    .format("%.2f", extras.getDouble("distance")) + " km");

            imageKey = extras.getString("img");

            // For these three image keys the app bar is collapsed, nested scrolling is turned off
            // and both images are hidden.
            if (imageKey.equals("transjogja") ||
                    imageKey.equals("keretaapi") ||
                    imageKey.equals("buskota")) {
                appBarLayout.setExpanded(false);
                nestedScrollView.setNestedScrollingEnabled(false);

                thumbnailImage.setVisibility(View.GONE);
                mainImage.setVisibility(View.GONE);

            }

            // These params pin the image container to the parent's bottom with 8 px left and
            // bottom margins, and they are applied only below Lollipop.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.setMargins(8, 0, 0, 8);
            if (AppUtils.isBelowLollipop()) {
                imageContainer.setLayoutParams(lp);
            }

            collapsingToolbarLayout.setTitleEnabled(true);

            // Example: the title "oldpKraton" starts with "old", so the header reads "[", the oldp
            // string, "]" and " Kraton".
            if (title.startsWith("old")) {
                collapsingToolbarLayout.setTitle("[" + getResources().getString(R.string.oldp) + "]" + title.replace("oldp", " "));
            } else {
                collapsingToolbarLayout.setTitle(title);
            }

            // get image gallery
            galleryImages = extras.getStringArrayList("img_gal");
            if (galleryImages != null) {

                galleryCount = galleryImages.size();

                // Category 0 halves an even count above 1: 6 images show 3, and 5 stay 5. A count
                // of 2 becomes 1 and falls back to the single-image icon with "1". A count of 1 or
                // 0 also shows "1".
                if (extras.getInt("cat") == 0) {
                    if (galleryCount > 1) {
                        if (galleryCount % 2 == 0) {
                            galleryCount = galleryCount / 2;
                        }
                    }
                    if (galleryCount > 1) {
                        galleryIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_images));
                        galleryCountText.setText(galleryCount + "");
                    } else {
                        galleryIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_image_white));
                        galleryCountText.setText("1");
                    }
                } else {
                    // Other categories show the list size unchanged.
                    galleryCount = galleryImages.size();
                    if (galleryCount > 1) {
                        galleryIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_images));
                        galleryCountText.setText(galleryCount + "");
                    } else {
                        galleryIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_image_white));
                        galleryCountText.setText("1");
                    }
                }

            } else {
                // With no gallery extra, the single-image icon and "1" are shown.
                galleryIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_image_white));
                galleryCountText.setText("1");
            }

        }

        mainImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                bundle.putString("title", title);
                bundle.putString("img", extras.getString("img"));
                bundle.putInt("cat", extras.getInt("cat"));
                bundle.putStringArrayList("img_gal", (ArrayList<String>) galleryImages);

                // Image keys ending in "0" do not open ImageDetailActivity. When one does open, it
                // receives this activity's extras. The "img" extra must be non-null here.
                if (!extras.getString("img").endsWith("0")) {
                    startActivity(new Intent(getApplicationContext(), ImageDetailActivity.class).putExtras(extras));
                }
            }
        });

        revealPanel = (RelativeLayout) findViewById(R.id.rlRevealPanel);
        // Starting hidden matches isPanelCollapsed = true; only toggleRevealPanel shows it.
        revealPanel.setVisibility(View.INVISIBLE);

        optionsFab.setOnClickListener(this);
        mapFab.setOnClickListener(this);
        optionsLayout.setOnClickListener(this);
        externalMapFab.setOnClickListener(this);

        toolbarTitle.setText(title);
        descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
        descriptionWebView.setBackgroundColor(0);
        // Jsoup reduces the HTML to plain text only to test for emptiness. For example, "<p></p>"
        // gives "", so the fallback message is shown; otherwise the original HTML is rendered. The
        // "desc" extra must be non-null, or toString throws.
        plainDescription = Jsoup.parse(extras.get("desc").toString()).text();
        if (plainDescription.equalsIgnoreCase("")) {
            descriptionWebView.loadData("<br/><big>Ups..Sorry No Description</big>", "text/html", "utf-8");
        } else {
            // A null base URL is passed, and the raw description HTML is wrapped in a font colour
            // tag.
            descriptionWebView.loadDataWithBaseURL(null, "<br/><font color=\"#212121\">" + extras.getString("desc") + "</font>", "text/html", "utf-8", null);
        }

        // imageKey is used directly as the image URI. The progress bar shows while loading and is
        // hidden on both success and failure.
        ImageLoader.getInstance().displayImage(imageKey, mainImage,
                BaseApplication.getImageOptionsWithPlaceholder(),
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        imageProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        imageProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                  FailReason failReason) {
                        imageProgress.setVisibility(View.GONE);
                    }

                });

        // The directions row opens the mode chooser, and its label shows the first route_mode
        // entry until a mode is picked.
        directionsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDirectionChooser();
            }
        });

        directionsText.setText(getResources().getString(R.string.choose_mode) +
                " : " + getResources().getStringArray(R.array.route_mode)[0]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, so it also closes an open panel first. Search starts
        // SearchActivity and then falls through to the superclass result.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs after each getMapAsync call and adds a red destination marker titled with the place
        // name. Only when both fine and coarse location are granted does it connect the client and
        // enable the my-location layer. Without both, no user position or automatic route appears.
        this.googleMap = googleMap;

        // create marker
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(destLat, destLng)).title(title);

        // changing marker color
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

        googleMap.addMarker(markerOptions);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            connectGoogleApi();
            googleMap.setMyLocationEnabled(true);
        }

        // map settings
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.setBuildingsEnabled(true);
        // A top padding of 100 px moves the map controls and camera centring down from the top
        // edge.
        googleMap.setPadding(0, 100, 0, 0);

        // add marker ontap listener
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Taps on the user's own marker, recognised by its title, are ignored. Any other
                // info window opens external navigation to the destination.
                if (!marker.getTitle().equalsIgnoreCase(getString(R.string.my_location))) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="
                            + destLat + "," + destLng));
                    startActivity(i);
                }
            }
        });

        if (googleMap == null) {
            AppUtils.showShortToast(getApplicationContext(),
                    "Sorry! unable to create maps");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkGpsProvider();
    }

    @Override
    public void onDestroy() {
        // Disconnecting here stops location callbacks once the activity is destroyed.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }
}
