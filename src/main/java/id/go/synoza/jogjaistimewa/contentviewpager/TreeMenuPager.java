/*
 * Shows a tabbed pager of categories and, behind a circular reveal, a clustered map of the places
 * stored for the selected tab. Categories come from the local database when rows exist for the
 * category and language. Otherwise a GET request runs, its response is saved, and loadPage reads
 * it back from the database. parseCategories fills the id and name lists and builds the pager, and
 * each tab change reloads that tab's stored places into places, which onMapReady later turns into
 * cluster items. Tapping a cluster or item fills a floating card and detailExtras, which the
 * card's two buttons read, while a 16 ms loop keeps the card pinned above the chosen position.
 */
package id.go.synoza.jogjaistimewa.contentviewpager;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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
import com.viewpagerindicator.TitlePageIndicator;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.DetailInfoActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.ar.ARDestination;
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
import unnamed.CategoryPagerAdapter;
import androidx.core.content.ContextCompat;
import unnamed.DatabaseHelper;
import unnamed.DialogHelper;
import unnamed.JsonMapper;
import unnamed.MapPlace;
import unnamed.PageIndicator;
import unnamed.PermissionCallback;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Serves as map-ready callback, map click and marker click listener, and click listener for the
 * card's detail and direction buttons; camera and location permission prompts go through
 * askPermission and askPermissions with a PermissionCallback.
 */
public class TreeMenuPager extends ActivityManagePermission implements OnMapReadyCallback, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, View.OnClickListener {

    public FloatingActionButton cameraFab, locationFab, listFab;
    public Button retryButton;
    public LinearLayout containerLayout;
    public DatabaseHelper dbHelper;
    /**
     * Rows returned by dbHelper.getPlaces for the current tab; parseStoredPlaces reads the JSON
     * text at index 2 of each row.
     */
    public ArrayList<ArrayList<Object>> cachedRows;
    public PageIndicator tabIndicator;
    public ViewPager viewPager;
    public Bundle detailExtras;
    public CategoryPagerAdapter pagerAdapter;
    /**
     * categoryName starts as "cat" and is replaced on each tab change; apiUrl is built once in
     * onCreate; jsonData holds the last places JSON parsed and is passed to the AR screen.
     */
    public String categoryName = "cat", apiUrl, language, jsonData, categoryId;
    /**
     * pageSize is passed to JsonMapper.parseLocationsFiltered; category is set to 6 in onCreate
     * and also chooses the marker icon in PlaceClusterRenderer.
     */
    public int pageSize = 10, category;
    public List<String> categoryIds, categoryNames;
    public FloatingActionMenu fabMenu;
    public ProgressDialog progressDialog;
    /**
     * True while the reveal layout is hidden; toggleReveal sets it false as soon as opening
     * starts, but sets it true only when the closing animation ends.
     */
    public boolean revealHidden = true;
    /**
     * Set only when the intent carries extras; otherwise it stays null when handed to
     * parseLocationsFiltered.
     */
    public LatLng userLocation;
    /**
     * places holds the parsed places of the current tab; clusterItems is emptied and refilled with
     * copies of them on each onMapReady.
     */
    public List<MapPlace> places, clusterItems = new ArrayList<>();
    public RelativeLayout revealLayout;
    public TextView titleText;
    public ProgressBar progressBar;

    //Maps variable
    public GoogleMap map;
    public ClusterManager<MapPlace> clusterManager;
    public PlaceClusterRenderer renderer;
    public float zoomLevel;
    /**
     * offsetX is half the card width and offsetY its full height, both refreshed by
     * LayoutListener; markerHeight is read from the renderer's inflated marker view.
     */
    public int offsetX, offsetY, markerHeight;
    /**
     * Main-looper handler that runs followRunnable repeatedly until onDestroy removes it.
     */
    public Handler handler;
    public Runnable followRunnable;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * The card's own layout params, fetched once in onCreate and changed in place by
     * FollowMarkerRunnable.
     */
    public RelativeLayout.LayoutParams infoLayoutParams;
    public View infoView;
    public Button detailButton, directionButton;
    public TextView distanceText, placeTitle;
    public RatingBar ratingBar;
    public ImageView placeImage;
    /**
     * Geographic point the card stays anchored to; set by the card methods and onMarkerClick.
     */
    public LatLng selectedPosition;
    /**
     * Lookup from map marker to place, read by onMarkerClick and cleared whenever the map is reset
     * or the tab changes.
     */
    public Map<Marker, MapPlace> markerMap;


    /**
     * When countCategories reports cached rows for this category and language, they are parsed at
     * once. Otherwise the request is sent, and its success handler saves the response and calls
     * loadPage again, which then takes the cached branch. The rows are fetched before the count is
     * checked, so an empty list is loaded and ignored on the request path.
     */
    public final void loadPage(int category, String language) {

        // check cached data first, if exist load the data
        int i = dbHelper.countCategories("" + category, language);
        ArrayList<ArrayList<Object>> tmpList;
        tmpList = dbHelper.getCategories("" + category, language);

        if (i > 0) {
            restoreFromCache(tmpList);
            AppUtils.log("GetData", "From DB");
        } else {
            AppUtils.log("GetData", "From API");
            // else do async request
            fetchCategories(apiUrl);
        }
    }

    /**
     * Builds the icon swap for the floating menu: the icon shrinks to 20% in 50 ms, then grows
     * back to full size in 150 ms with an overshoot. Because the image changes when the growing
     * phase starts, the swap happens while the icon is at its smallest.
     */
    public final void setupToggleAnimation() {
        float toDegrees = 0.2f;
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator imageViewObjectAnimator1 = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleX",
                1.0f, toDegrees);
        ObjectAnimator imageViewObjectAnimator2 = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleY",
                1.0f, toDegrees);
        ObjectAnimator imageViewObjectAnimator3 = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleX",
                toDegrees, 1.0f);
        ObjectAnimator imageViewObjectAnimator4 = ObjectAnimator.ofFloat(fabMenu.getMenuIconView(), "scaleY",
                toDegrees, 1.0f);

        imageViewObjectAnimator1.setDuration(50);
        imageViewObjectAnimator2.setDuration(50);

        imageViewObjectAnimator3.setDuration(150);
        imageViewObjectAnimator4.setDuration(150);


        imageViewObjectAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Picks the image from isOpened at the moment growth begins: the map icon when the
                // menu reports open, the library's add icon otherwise.
                fabMenu.getMenuIconView().setImageResource(fabMenu.isOpened() ? R.drawable.ic_map_white_24dp : com.github.clans.fab.R.drawable.fab_add);
            }
        });

        set.play(imageViewObjectAnimator1).with(imageViewObjectAnimator2);
        // The growing pair waits for the shrinking scaleX animator to end, so the two phases run
        // one after the other.
        set.play(imageViewObjectAnimator3).with(imageViewObjectAnimator4).after(imageViewObjectAnimator1);
        // An interpolator set on the AnimatorSet applies to all four child animators, including
        // the short shrink.
        set.setInterpolator(new OvershootInterpolator(2));

        fabMenu.setIconToggleAnimatorSet(set);

    }

    /**
     * Sends a GET for the category list and shows the progress dialog right after queueing; both
     * callbacks dismiss it. Volley delivers callbacks on the main thread later, so the dismiss
     * always follows the show. A non-empty result array is saved and reloaded through loadPage. An
     * empty array shows nothing and leaves the retry container hidden. A missing result key or a
     * network error shows the retry container.
     */
    public void fetchCategories(final String urlJsonObj) {
        AppUtils.log("getListCat : ", urlJsonObj);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                urlJsonObj, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Hides the retry container first, so a good response clears the state left by an
                // earlier failure.
                containerLayout.setVisibility(View.GONE);
                DialogHelper.dismissProgressDialog(TreeMenuPager.this);

                // return result from API
                try {
                    JSONArray jsonArr = response.getJSONArray("result");
                    if (jsonArr.length() > 0) {

                        // Stores the whole response text, not just the array, under the current
                        // category and language, so that restoreFromCache can parse it back into a
                        // JSONObject.
                        dbHelper.saveCategories(category + "", language, response.toString());

                        loadPage(category, language);
                    }
                } catch (JSONException e) {
                    containerLayout.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                containerLayout.setVisibility(View.VISIBLE);
                DialogHelper.dismissProgressDialog(TreeMenuPager.this);
                AppUtils.handleVolleyError(getApplicationContext(), error);
            }
        });

        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(jsonObjectRequest, "TreeMenuPager");

        DialogHelper.showProgressDialog(TreeMenuPager.this);

    }

    /**
     * Parses the JSON at index 2 of every cached row and passes each object to parseCategories.
     * Several rows therefore append to the same id and name lists, and each parsed row builds the
     * pager again. A row that is not valid JSON is logged and skipped.
     */
    public final void restoreFromCache(ArrayList<ArrayList<Object>> tmpList) {

        for (int i = 0; i < tmpList.size(); i++) {
            ArrayList<Object> tmpList1 = tmpList.get(i);

            try {
                JSONObject response = new JSONObject(tmpList1.get(2).toString());
                parseCategories(response);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Feeds one category's cached place rows into parsePlaces, which replaces the places list and
     * sets the menu's visibility.
     */
    public final void parseStoredPlaces(ArrayList<ArrayList<Object>> tmpList) {

        // Only the last row's JSON survives the loop. With no rows, nothing is parsed and the
        // menu is hidden. jsonData is also what the AR camera screen receives.
        if (tmpList == null || tmpList.isEmpty()) {
            fabMenu.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < tmpList.size(); i++) {
            ArrayList<Object> tmpList1 = tmpList.get(i);
            jsonData = tmpList1.get(2).toString();
        }

        try {
            JSONObject response = new JSONObject(jsonData);
            parsePlaces(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the adapter from the id and name lists plus a fixed 10, then binds the title
     * indicator to the pager. The page-change listener is set on the indicator, which has become
     * the pager's listener through setViewPager and forwards page events to it.
     */
    public final void setupPager(final List<String> names, final List<String> ids) {
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), ids, names, 10);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
        tabIndicator = indicator;
        indicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // On each tab change, the menu is closed and the previous tab's places, marker
                // lookup and map drawings are dropped before the new tab is loaded.
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                }

                if (places.size() > 0) {
                    places.clear();
                }
                markerMap.clear();

                if (map != null) {
                    map.clear();
                }

                // Ids 143, 142 and AppConfig.excludedCategoryId get no place list and hide the
                // menu. i % ids.size() equals i whenever i is below the list size; for example,
                // page 2 of 5 ids reads index 2.
                if (!ids.get(i % ids.size()).equalsIgnoreCase("143") &&
                        !ids.get(i % ids.size()).equalsIgnoreCase("142") &&
                        !ids.get(i % ids.size()).equalsIgnoreCase(AppConfig.excludedCategoryId)) {

                    // Shows the menu only if stored places exist; when none exist,
                    // parseStoredPlaces hides it again.
                    if (dbHelper.countPlaces(ids.get(i % ids.size()), language) > 0) {
                        fabMenu.setVisibility(View.VISIBLE);
                    }

                    categoryId = ids.get(i % ids.size());
                    categoryName = names.get(i % names.size());
                    titleText.setText(categoryName);
                    // Replaces cachedRows with this tab's stored rows for the current language.
                    cachedRows = dbHelper.getPlaces("" + ids.get(i % ids.size()), language);
                    parseStoredPlaces(cachedRows);

                } else {
                    fabMenu.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Footer sizes are given in dp and converted to pixels by density; at density 2.0 the line
        // is 2 px and the underline 6 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final float pd = dm.density;

        indicator.setFooterColor(ContextCompat.getColor(this, R.color.colorPrimary));
        indicator.setFooterLineHeight(1 * pd);
        indicator.setFooterIndicatorHeight(3 * pd);
        indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
        indicator.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.text_color_inactive_tab));
        indicator.setSelectedColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
        indicator.setSelectedBold(true);

    }

    /**
     * Requests the map asynchronously. onMapReady runs later and builds clusters from whatever
     * places holds at that moment, so places must be filled before the list button calls this.
     * Each call ends in a full rebuild of the clustering.
     */
    public final void setupMap() {

        SupportMapFragment fragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);

        fragment.getMapAsync(this);


    }

    /**
     * Moves the camera to a point half a card height above the cluster, which leaves the cluster
     * below the centre of the screen and makes room for the card above it. With a 300 px card, the
     * target is 150 px above the cluster's screen point, so the cluster ends 150 px below centre.
     * The card and detailExtras take every value from the first item the cluster's collection
     * returns.
     */
    public final void showClusterCard(Cluster<MapPlace> cluster) {
        Projection projection = map.getProjection();
        selectedPosition = cluster.getPosition();
        Point point = projection.toScreenLocation(selectedPosition);
        point.y -= offsetY / 2;
        LatLng target = projection.fromScreenLocation(point);
        map.animateCamera(CameraUpdateFactory.newLatLng(target), 500, null);
        infoView.setVisibility(View.VISIBLE);

        placeTitle.setText(cluster.getItems().iterator().next().getName() + "");
        ratingBar.setRating(cluster.getItems().iterator().next().getDistance());
        // Both card methods hide the rating bar; onMarkerClick leaves its visibility unchanged.
        ratingBar.setVisibility(View.GONE);
        // getPrice is shown to two decimals with a km suffix, e.g. 3.456 becomes "3.46 km".
        // String.format uses the default locale, so the separator can be a comma.
        distanceText.setText(String.format("%.2f", cluster.getItems().iterator().next().getPrice()) + " km");
        ImageLoader.getInstance().displayImage(cluster.getItems().iterator().next().getDescription(), placeImage);
        detailExtras = new Bundle();
        detailExtras.putString("title", cluster.getItems().iterator().next().getName());
        detailExtras.putString("id", "" + cluster.getItems().iterator().next().getRank());
        detailExtras.putString("img", cluster.getItems().iterator().next().getDescription());
        detailExtras.putString("desc", cluster.getItems().iterator().next().getCategory());
        detailExtras.putDouble("distance", cluster.getItems().iterator().next().getPrice());
        detailExtras.putFloat("rating", cluster.getItems().iterator().next().getDistance());
        detailExtras.putDouble("lat", cluster.getItems().iterator().next().getLatitude());
        detailExtras.putDouble("lng", cluster.getItems().iterator().next().getLongitude());
        // Requires getTags to return an ArrayList; any other List type makes this cast throw
        // ClassCastException.
        detailExtras.putStringArrayList("img_gal", (ArrayList<String>) cluster.getItems().iterator().next().getTags());
        // Every card sends cat 0 and type "article" to the detail screen.
        detailExtras.putInt("cat", 0);
        detailExtras.putString("type", "article");
    }

    /**
     * Does the same camera offset and card fill as showClusterCard, but for a single tapped item,
     * and replaces detailExtras so the card's buttons act on this place.
     */
    public final void showPlaceCard(MapPlace clusterItem) {
        Projection projection = map.getProjection();
        selectedPosition = clusterItem.getPosition();
        Point point = projection.toScreenLocation(selectedPosition);
        point.y -= offsetY / 2;
        LatLng target = projection.fromScreenLocation(point);
        map.animateCamera(CameraUpdateFactory.newLatLng(target), 500, null);
        infoView.setVisibility(View.VISIBLE);

        placeTitle.setText(clusterItem.getName() + "");
        ratingBar.setRating(clusterItem.getDistance());
        ratingBar.setVisibility(View.GONE);
        distanceText.setText(String.format("%.2f", clusterItem.getPrice()) + " km");
        ImageLoader.getInstance().displayImage(clusterItem.getDescription(), placeImage);
        detailExtras = new Bundle();
        detailExtras.putString("title", clusterItem.getName());
        detailExtras.putString("id", "" + clusterItem.getRank());
        detailExtras.putString("img", clusterItem.getDescription());
        detailExtras.putString("desc", clusterItem.getCategory());
        detailExtras.putDouble("distance", clusterItem.getPrice());
        detailExtras.putFloat("rating", clusterItem.getDistance());
        detailExtras.putDouble("lat", clusterItem.getLatitude());
        detailExtras.putDouble("lng", clusterItem.getLongitude());
        detailExtras.putStringArrayList("img_gal", (ArrayList<String>) clusterItem.getTags());
        detailExtras.putInt("cat", 0);
        detailExtras.putString("type", "article");
    }

    /**
     * Appends every entry whose name contains neither "Informasi" nor "Information" to the id and
     * name lists, in order. matches needs the whole string to match, so the leading and trailing
     * .* make it a substring test. A JSONException from any entry ends the method before
     * setupPager runs.
     */
    public final void parseCategories(JSONObject response) {
        try {
            JSONArray jsonArr = response.getJSONArray("result");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                if (!jsonObj.getString("name").matches(".*Informasi.*")
                        && !jsonObj.getString("name").matches(".*Information.*")) {
                    categoryIds.add(jsonObj.getString("id"));
                    categoryNames.add(jsonObj.getString("name"));
                }
            }

            // Loads the first tab's places directly, unless its id is one of the three excluded
            // ids.
            if (!categoryIds.get(0 % categoryIds.size()).equalsIgnoreCase("143") &&
                    !categoryIds.get(0 % categoryIds.size()).equalsIgnoreCase("142") &&
                    !categoryIds.get(0 % categoryIds.size()).equalsIgnoreCase(AppConfig.excludedCategoryId)) {
                if (dbHelper.countPlaces(categoryIds.get(0 % categoryIds.size()), language) > 0) {
                    fabMenu.setVisibility(View.VISIBLE);
                }

                cachedRows = dbHelper.getPlaces("" + categoryIds.get(0 % categoryIds.size()), language);
                parseStoredPlaces(cachedRows);
            }

            // Builds the pager from the accumulated lists; called again for each cached row that
            // restoreFromCache parses.
            setupPager(categoryNames, categoryIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a non-empty result array, places is replaced by parseLocationsFiltered over the array,
     * pageSize and userLocation, and the menu is shown. An empty array hides the menu and leaves
     * places unchanged. A parse failure is only logged.
     */
    public final void parsePlaces(JSONObject response) {
        try {
            JSONArray jsonArr = response.getJSONArray("result");
            if (jsonArr.length() > 0) {
                places = JsonMapper.parseLocationsFiltered(jsonArr, pageSize, userLocation);
                fabMenu.setVisibility(View.VISIBLE);
            } else {
                fabMenu.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            AppUtils.log("Tree menu Pager", "parsingData : " + e.getMessage());
        }
    }

    /**
     * Resets the place list, marker lookup, map drawings and clustered items. map and
     * clusterManager stay null until the first onMapReady, which is why they are checked.
     */
    public final void clearMap() {
        if (places.size() > 0)
            places.clear();

        markerMap.clear();
        if (map != null)
            map.clear();

        if (clusterManager != null)
            clusterManager.clearItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_menu_pager);

        if (!AppConfig.skipTransitions) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_HOME);

        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        cameraFab = (FloatingActionButton) findViewById(R.id.fab_camera);
        locationFab = (FloatingActionButton) findViewById(R.id.fab_location);
        listFab = (FloatingActionButton) findViewById(R.id.fab_list);
        retryButton = (Button) findViewById(R.id.retry_button);
        containerLayout = (LinearLayout) findViewById(R.id.container_layout);

        // Needs fabMenu bound, since the animator set targets its icon view.
        setupToggleAnimation();

        revealLayout = (RelativeLayout) findViewById(R.id.reveal_layout);
        titleText = (TextView) findViewById(R.id.title_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        //MAPS
        handler = new Handler(Looper.getMainLooper());
        followRunnable = new FollowMarkerRunnable();
        handler.post(followRunnable);
        markerMap = new HashMap<>();

        layoutListener = new LayoutListener();
        infoView = findViewById(R.id.info_window);
        // The card's offsets are recomputed on every layout pass, so size changes from new text or
        // images reach FollowMarkerRunnable.
        infoView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        infoLayoutParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
        ratingBar = (RatingBar) infoView.findViewById(R.id.rating_bar);
        placeTitle = (TextView) infoView.findViewById(R.id.title_place);
        distanceText = (TextView) infoView.findViewById(R.id.distance_tv);

        detailButton = (Button) infoView.findViewById(R.id.detail_button);
        directionButton = (Button) infoView.findViewById(R.id.direction_button);
        placeImage = (ImageView) infoView.findViewById(R.id.place_image);


        detailButton.setOnClickListener(this);
        directionButton.setOnClickListener(this);

        // Starts invisible to match revealHidden being true.
        revealLayout.setVisibility(View.INVISIBLE);

        // places must exist before loadPage, because the cached path can reach parsePlaces and the
        // page listener synchronously.
        places = new ArrayList<>();
        dbHelper = new DatabaseHelper(this);
        language = AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa");

        // The intent extras serve as detailExtras until a card replaces them with a new bundle.
        detailExtras = getIntent().getExtras();
        if (detailExtras != null) {
            category = detailExtras.getInt("category");
            userLocation = new LatLng(detailExtras.getDouble("lat"), detailExtras.getDouble("lng"));
        }
        // Overrides any category read from the extras, so the title below reads index 5 of the
        // title arrays, which are indexed by category minus 1.
        category = 6;

        if (AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            getSupportActionBar().setTitle(AppConfig.categoryTitlesIndonesian[category - 1]);
        } else {
            getSupportActionBar().setTitle(AppConfig.categoryTitlesEnglish[category - 1]);
        }

        // Created before loadPage, because the cached path appends into them synchronously through
        // parseCategories.
        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();

        // The category URL comes from CoreNative with the language and a fixed 10, independent of
        // category.
        apiUrl = CoreNative.getCategoryUrl(language, 10);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchCategories(apiUrl);
            }
        });


        // Either builds the pager now from cached rows or starts the request, which builds it
        // later.
        loadPage(category, language);

        //pengecualian
        if (category == 6) {
            fabMenu.setVisibility(View.GONE);
        }

        // Clears the map state, requests the map again so onMapReady rebuilds clusters from the
        // current places, and opens the reveal.
        listFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markerMap.clear();
                if (map != null)
                    map.clear();

                if (clusterManager != null)
                    clusterManager.clearItems();
                setupMap();
                toggleReveal();
            }
        });


        // Toggles the reveal without rebuilding the map, so it shows whatever clusters were last
        // drawn.
        locationFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleReveal();
            }
        });


        //AR Cam
        cameraFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermission(Manifest.permission.CAMERA, new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("cat", 0);
                        bundle.putString("json", jsonData);
                        AppUtils.log("sJson", jsonData);
                        startActivity(new Intent(TreeMenuPager.this, ARDestination.class).putExtras(bundle));
                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                });
            }
        });
    }

    /**
     * Back first closes an open reveal, then an open menu, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (!revealHidden) {
            toggleReveal();
        } else {
            if (fabMenu.isOpened()) {
                fabMenu.close(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The circle centre sits half a button height plus 10 px in from the reveal layout's
     * bottom-right corner, and the radius is its longer side. For a 1080x1920 layout and a 168 px
     * button, the centre is (986, 1826) and the radius 1920. Below Lollipop the method only closes
     * the menu, and revealHidden does not change.
     */
    public final void toggleReveal() {

        if (fabMenu.isOpened()) {
            fabMenu.close(true);
        }
        //reveal animation
        int cx = (revealLayout.getWidth() - locationFab.getHeight() / 2) - (10);
        int cy = (revealLayout.getHeight() - locationFab.getHeight() / 2) - (10);

        int finalRadius = Math.max(revealLayout.getWidth(), revealLayout.getHeight());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (revealHidden) {
                Animator anim = ViewAnimationUtils.createCircularReveal(revealLayout, cx, cy, 0, finalRadius);
                revealLayout.setVisibility(View.VISIBLE);
                anim.start();

                // Opening flips the flag at once, while closing flips it only in onAnimationEnd.
                // Until the close finishes, back presses still route here.
                revealHidden = false;
            } else {
                Animator anim = ViewAnimationUtils.createCircularReveal(revealLayout, cx, cy, finalRadius, 0);

                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        revealLayout.setVisibility(View.INVISIBLE);
                        revealHidden = true;
                        // Closing also hides the card, so it is not shown over the pager after the
                        // map is reopened.
                        infoView.setVisibility(View.INVISIBLE);
                    }
                });
                anim.start();


            }
        }

    }

    /**
     * Both buttons act on detailExtras. Directions opens a maps URL that puts its lat and lng in
     * daddr, e.g. daddr=1.5,2.25.
     */
    @Override
    public void onClick(View v) {

        if (v == detailButton) {
            startActivity(new Intent(TreeMenuPager.this, DetailInfoActivity.class)
                    .putExtras(detailExtras));
        } else if (v == directionButton) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="
                    + detailExtras.getDouble("lat") + "," + detailExtras.getDouble("lng"))));
            AppUtils.log("Test Map ", "http://maps.google.com/maps?daddr="
                    + detailExtras.getDouble("lat") + "," + detailExtras.getDouble("lng"));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tree_menu_pager, menu);
        return true;
    }

    /**
     * Hiding the card also stops FollowMarkerRunnable from moving it, since the loop only acts on
     * a visible card.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        infoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds clustering on every call. A new ClusterManager replaces the old one as camera idle
     * and marker click listener, clusterItems is refilled with copies of places, and the camera
     * fits all of them with 100 px padding.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);

        markerMap.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        clusterItems.clear();

        clusterManager = new ClusterManager<MapPlace>(this, map);
        map.setOnCameraIdleListener(clusterManager);

        for (MapPlace mp : places ) {
            LatLng sydney2 = new LatLng(mp.getLatitude(), mp.getLongitude());
            builder.include(sydney2);

            // Each place is copied field by field, so cluster items are separate objects from the
            // entries in places.
            MapPlace temp = new MapPlace(mp.getRank(), mp.getName(), mp.getCategory(), mp.getLatitude(), mp.getLongitude(), mp.getDescription(), mp.getPhoto(), mp.getDistance(), mp.getType(), mp.getPrice(), mp.getThumbnail(), mp.getPriority(), mp.getUrl(), mp.getTags());
            clusterItems.add(temp);
        }

        clusterManager.addItems(clusterItems);
        // Needs at least one place, because LatLngBounds.Builder.build throws
        // IllegalStateException when no point was included.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);


        renderer = new PlaceClusterRenderer(this, map, clusterManager);
        clusterManager.setRenderer(renderer);
        // Marker taps go to the cluster manager, which dispatches them to the cluster and item
        // listeners below.
        map.setOnMarkerClickListener(clusterManager);
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MapPlace>() {
            @Override
            public boolean onClusterClick(Cluster<MapPlace> cluster) {
                zoomLevel = map.getCameraPosition().zoom;
                // At maximum zoom the cluster opens a card for its first item. Below that, the
                // camera zooms to the next whole level, for example 14.6 becomes 15, so the
                // cluster can split.
                if (zoomLevel >= map.getMaxZoomLevel()) {
                    showClusterCard(cluster);
                } else {
                    infoView.setVisibility(View.INVISIBLE);
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(),
                            (float) Math.floor(map.getCameraPosition().zoom + 1)), 300, null);
                    AppUtils.log("Zoom Level", zoomLevel + "");
                }
                // Returning true stops the map's default marker handling, such as its own info
                // window and camera move.
                return true;
            }
        });
        clusterManager.setOnClusterItemClickListener(
                new ClusterManager.OnClusterItemClickListener<MapPlace>() {
                    @Override
                    public boolean onClusterItemClick(MapPlace clusterItem) {
                        showPlaceCard(clusterItem);
                        return true;
                    }
                });

        map.animateCamera(cu);

        askPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // The blue-dot layer and its button only work once location permission is granted;
                // on denial the map stays without them.
                map.setMyLocationEnabled(true);

            }

            @Override
            public void onPermissionDenied() {


            }
        });

        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.setBuildingsEnabled(true);

        // A 100 px top padding moves the compass and location button down, and it shifts the
        // camera's centre down by half that, 50 px.
        map.setPadding(0,100,0,0);
    }

    /**
     * Uses the same camera offset as the card methods but finds the place through markerMap.
     * Unlike the card methods, it neither hides the rating bar nor adds the img_gal list to
     * detailExtras.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {


        Projection projection = map.getProjection();
        selectedPosition = marker.getPosition();
        Point point = projection.toScreenLocation(selectedPosition);
        point.y -= offsetY / 2;
        LatLng target = projection.fromScreenLocation(point);
        map.animateCamera(CameraUpdateFactory.newLatLng(target), 500, null);

        final MapPlace tmpMap = markerMap.get(marker);

        infoView.setVisibility(View.VISIBLE);
        placeTitle.setText(tmpMap.getName());
        ratingBar.setRating(tmpMap.getDistance());
        distanceText.setText(String.format("%.2f", tmpMap.getPrice()) + " km");
        ImageLoader.getInstance().displayImage(tmpMap.getDescription(), placeImage);
        detailExtras = new Bundle();
        detailExtras.putString("title", tmpMap.getName());
        detailExtras.putString("id", "" + tmpMap.getRank());
        detailExtras.putString("img", tmpMap.getDescription());
        detailExtras.putString("desc", tmpMap.getCategory());
        detailExtras.putDouble("distance", tmpMap.getPrice());
        detailExtras.putFloat("rating", tmpMap.getDistance());
        detailExtras.putDouble("lat", tmpMap.getLatitude());
        detailExtras.putDouble("lng", tmpMap.getLongitude());
        detailExtras.putInt("cat", 0);
        detailExtras.putString("type", "article");

        return true;
    }

    /**
     * Refresh runs only when the network is connected. It hides the menu, empties the category
     * lists, detaches the pager's adapter, clears the map, and requests the categories again.
     * After the break, the default handler also runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_refresh:
                if (AppUtils.isNetworkConnected(getApplicationContext())) {

                    fabMenu.setVisibility(View.GONE);

                    if (categoryIds != null)
                        categoryIds.clear();

                    if (categoryNames != null)
                        categoryNames.clear();

                    // The adapter is told of the emptied lists and then detached, so the pager
                    // shows no pages until setupPager creates a new adapter.
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setAdapter(null);
                    }

                    clearMap();

                    fetchCategories(apiUrl);

                } else {
                    AppUtils.showNoConnectionToast(getApplicationContext());
                }
                break;

            // The up arrow follows the same order as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every pause, not only when finishing, whenever transitions are enabled.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!AppConfig.skipTransitions) {
            overridePendingTransition(R.anim.pop_left_in, R.anim.pop_left_out);
        }
    }

    /**
     * Stops the self-reposting follow loop; otherwise the handler would keep posting it after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(followRunnable);
        super.onDestroy();
    }

    /**
     * On each layout pass, centres the card horizontally on the anchor and records its height. A
     * 400x300 card gives offsetX 200 and offsetY 300.
     */
    public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public LayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            offsetX = infoView.getWidth() / 2;
            offsetY = infoView.getHeight();
        }

    }

    // keeps the info window anchored to the selected position while the map moves
    public class FollowMarkerRunnable implements Runnable {

        /**
         * Both start at Integer.MIN_VALUE so the first visible frame always positions the card.
         */
        public int lastX, lastY;

        public FollowMarkerRunnable() {
            this.lastX = Integer.MIN_VALUE;
            this.lastY = Integer.MIN_VALUE;
        }

        /**
         * Reposts itself before doing any work, so the loop keeps running about every 16 ms until
         * the activity is destroyed. selectedPosition is only set by map callbacks, so map is
         * non-null whenever both checks pass.
         */
        @Override
        public void run() {
            handler.postDelayed(this, 16);
            if (selectedPosition != null && infoView.getVisibility() == View.VISIBLE) {
                Projection projection = map.getProjection();
                Point point = projection.toScreenLocation(selectedPosition);

                if (this.lastX != point.x || this.lastY != point.y) {
                    // With the point at (500, 900) and a 400x300 card, left is 300 and top is
                    // 900-300-75-25 = 500. The card's bottom then sits at 800, 100 px above the
                    // point.
                    infoLayoutParams.leftMargin = point.x - offsetX;
                    infoLayoutParams.topMargin = point.y - offsetY - offsetY / 4 - 25 ;
                    infoView.setLayoutParams(infoLayoutParams);
                    this.lastX = point.x;
                    this.lastY = point.y;

                }
            }
        }

    }

    /**
     * Draws each single item as a bitmap captured from one shared inflated view. Because the view
     * is reused, each marker's icon is captured right after its category image is set.
     */
    public class PlaceClusterRenderer extends DefaultClusterRenderer<MapPlace> {

        public final IconGenerator iconGenerator;
        public View iconView;
        public ImageView markerImage, categoryIcon;

        public PlaceClusterRenderer(Context context, GoogleMap map, ClusterManager<MapPlace> clusterManager) {
            super(context, map, clusterManager);

            new IconGenerator(getApplicationContext());
            iconGenerator = new IconGenerator(getApplicationContext());

            iconView = getLayoutInflater().inflate(R.layout.marker_view_place_cluster, null);
            iconGenerator.setContentView(iconView);
            markerImage = (ImageView) iconView.findViewById(R.id.image);
            categoryIcon = (ImageView) iconView.findViewById(R.id.cattegory_marker);

            markerHeight = iconView.getHeight();

        }

        @Override
        public void onBeforeClusterItemRendered(MapPlace item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);

            // The icon depends on the activity's category, not on the item, so all markers share
            // one image. With category 6 no branch matches, and the view keeps the image from its
            // layout.
            if (category == 2) {
                categoryIcon.setImageResource(R.drawable.ic_flag_red_48dp);
            } else if (category == 1) {
                categoryIcon.setImageResource(R.drawable.ic_museum_blue_48dp);
            } else if (category == 7) {
                categoryIcon.setImageResource(R.drawable.ic_lunch_dining_orange_48dp);
            } else if (category == 4) {
                categoryIcon.setImageResource(R.drawable.ic_local_car_wash_blue_48dp);
            } else if (category == 8) {
                categoryIcon.setImageResource(R.drawable.ic_beach_access_orange_48dp);
            } else if (category == 13) {
                categoryIcon.setImageResource(R.drawable.ic_transfer_red_48dp);
            } else if (category == 14) {
                categoryIcon.setImageResource(R.drawable.ic_place_grey_48dp);
            } else if (category == 5) {
                categoryIcon.setImageResource(R.drawable.ic_how_to_stay_blue_48dp);
            }

            // Titles each marker with the item's name; the icon bitmap is captured from the shared
            // view after the category image is set.
            markerOptions.title(item.getName());
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(AppUtils.captureViewBitmap(TreeMenuPager.this, iconView)));
        }

        @Override
        public void onClusterItemRendered(MapPlace clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);

        }
    }


}
