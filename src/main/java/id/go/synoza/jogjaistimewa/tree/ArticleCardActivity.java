/*
 * Lists the articles of one category as animated cards, and can also show them as clustered
 * markers on a Google map with a floating info panel. Article JSON is fetched with Volley and
 * stored per id and language through DatabaseHelper. The cards are always built from that stored
 * copy: a network response is saved first and then read back through loadData. On the map, a click
 * on a marker or a cluster fills the info panel and replaces the shared extras bundle that the
 * detail and direction buttons send. A main-thread loop repositions the panel over the selected
 * point about every 16 ms until the activity is destroyed.
 */
package id.go.synoza.jogjaistimewa.tree;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.DetailDestinationNewActivity;
import id.go.synoza.jogjaistimewa.DetailInfoActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.ar.ARDestination;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BaseCard2;
import unnamed.CardListAdapter;
import unnamed.DatabaseHelper;
import unnamed.JsonMapper;
import unnamed.MapPlace;
import unnamed.PermissionCallback;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import androidx.core.content.ContextCompat;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Handles map clicks and marker clicks itself, and handles the info panel's detail and direction
 * buttons through onClick.
 */
public class ArticleCardActivity extends ActivityManagePermission implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener {

    /**
     * Consulted by onMarkerClick to find the place behind a marker; it is cleared on reset, on
     * refresh and when the map becomes ready.
     */
    private Map<Marker, MapPlace> markerDestinations;
    /**
     * Fresh MapPlace copies of destinations, rebuilt in onMapReady and handed to the cluster
     * manager.
     */
    private List<MapPlace> mapDestinations = new ArrayList<MapPlace>();
    /**
     * The most recently parsed places; onMapReady builds the markers from whatever this holds when
     * the map arrives.
     */
    List<MapPlace> destinations;

    /**
     * Main-looper handler that drives the AnchorUpdater loop; onDestroy removes the callback from
     * it.
     */
    private Handler mainHandler;
    private Runnable anchorUpdater;
    private ClusterManager<MapPlace> mClusterManager;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View infoPanel;
    private TextView infoTitle;
    private TextView infoDistance;
    private RatingBar infoRating;

    /**
     * Half the measured width of the info panel, refreshed by LayoutListener and used to centre
     * the panel over its point.
     */
    private int infoHalfWidth;
    /**
     * Measured height of the info panel, used both for the camera offset on a click and for the
     * panel's top margin.
     */
    private int infoHeight;
    private int markerHeight;
    /**
     * Map position the info panel follows; it stays null until the first marker or cluster click,
     * and AnchorUpdater skips its work while it is null.
     */
    private LatLng selectedLatLng;
    /**
     * The panel's own layout params object, whose margins AnchorUpdater edits in place before
     * calling setLayoutParams again.
     */
    private RelativeLayout.LayoutParams infoLayoutParams;
    private ImageView infoImage;
    private Button detailButton, directionButton;
    private GoogleMap googleMap;
    /**
     * Starts as the launching intent's extras and is replaced by a new bundle on every marker or
     * cluster click; the detail and direction buttons read whichever bundle is current.
     */
    private Bundle extras;
    private float currentZoom;

    /**
     * Cards shown in the grid; populateCards appends to this list and refreshList empties it.
     */
    List<BaseCard2> cartItems;
    CardListAdapter CardListAdapter;
    CardGridView cardGrid;
    LatLng userLocation;
    int destinationId;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyView;
    private ProgressBar loadingBar, infoProgress;
    private LinearLayout errorView;
    private Button retryButton;
    DatabaseHelper dbHelper;

    /**
     * Request URL built from the language and the numeric id; both fetch paths use it.
     */
    String lookupKey;
    private FloatingActionMenu menuFab;
    private FloatingActionButton fabReveal;
    /**
     * True while the reveal panel is hidden, matching the INVISIBLE state set in onCreate;
     * toggleRevealPanel and onBackPressed branch on it.
     */
    private boolean panelHidden = true;
    private RelativeLayout revealPanel;
    private TextView titleLabel;
    private FloatingActionButton fabReset;
    private FloatingActionButton cameraFab;
    String language;
    ClusterRenderer mClusterRenderer;
    private String destinationIdText;
    /**
     * Raw JSON text of the last cached response row, passed to the AR screen as "json"; it stays
     * null until parseCachedJson has run.
     */
    private String jsonCache;
    private String categoryName;

    /**
     * Requests the map asynchronously, so onMapReady runs later on the main thread; fabReset is
     * the only caller.
     */
    private void initMap() {
        SupportMapFragment fragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);
    }

    /**
     * Builds the menu button's icon toggle animation, in which the icon shrinks, swaps its image
     * and then grows back.
     */
    private void setupFabAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menuFab.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menuFab.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menuFab.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menuFab.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        // The shrink takes 50 ms and the grow takes 150 ms, so a toggle lasts about 200 ms in
        // total.
        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // The image is swapped when the grow starts, which is when the icon is at its smallest
        // scale of 0.2, so the change is hard to see.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                menuFab.getMenuIconView().setImageResource(menuFab.isOpened() ? R.drawable.ic_hide_panel : R.drawable.ic_show_panel);
            }
        });

        // X and Y run together in each phase, and the grow phase is chained after the shrink
        // phase.
        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        // Set on the whole AnimatorSet, so the overshoot with tension 2 applies to both phases.
        set.setInterpolator(new OvershootInterpolator(2));

        menuFab.setIconToggleAnimatorSet(set);
    }

    /**
     * Wires up the views, restores or reads the user's location, starts the panel anchoring loop
     * and starts loading data from the database or the network.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_card_layout);
        Toolbar aToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(aToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(12);
        emptyView = findViewById(R.id.llEmptyContent);
        language = AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa");
        dbHelper = new DatabaseHelper(getApplicationContext());


        // Plays the enter transition unless AppConfig disables it; onPause plays the matching exit
        // transition.
        if (!AppConfig.skipTransitions) {
            overridePendingTransition(R.anim.right_to_left_enter, android.R.anim.fade_out);
        }

        // The "id" extra is needed later, because Integer.valueOf parses it into the numeric id
        // and throws NumberFormatException on text that is not a decimal integer.
        extras = getIntent().getExtras();
        if (extras != null) {
            destinationIdText = extras.getString("id");
            categoryName = extras.getString("catName");
            ab.setTitle(categoryName);
        }
        // On first creation the location comes from the intent; after recreation it comes from the
        // values onSaveInstanceState stored under the same keys.
        if (savedInstanceState == null) {
            if (extras != null) {
                userLocation = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            }
        }

        else {
            userLocation = new LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lng"));
        }

        menuFab = (FloatingActionMenu) findViewById(R.id.menuFab);
        fabReveal = (FloatingActionButton) findViewById(R.id.fabReveal);
        cameraFab = (FloatingActionButton) findViewById(R.id.fabCamera);
        fabReset = (FloatingActionButton) findViewById(R.id.fabReset);
        retryButton = (Button) findViewById(R.id.btRetry);
        errorView = (LinearLayout) findViewById(R.id.llLoadingError);

        setupFabAnimation();

        revealPanel = (RelativeLayout) findViewById(R.id.reveal_panel);
        titleLabel = (TextView) findViewById(R.id.txt_location_title);
        titleLabel.setText(categoryName);

        infoProgress = (ProgressBar) findViewById(R.id.img_thumb_progress_bar);

        // AnchorUpdater reposts itself, so this single post starts a loop that runs until
        // onDestroy removes it.
        mainHandler = new Handler(Looper.getMainLooper());
        anchorUpdater = new AnchorUpdater();
        mainHandler.post(anchorUpdater);

        markerDestinations = new HashMap<Marker, MapPlace>();

        int imgResource = R.drawable.ic_menu_imageview;
        Drawable imgIcon = ContextCompat.getDrawable(getApplicationContext(), imgResource);
        int trueIconHeight = imgIcon.getIntrinsicHeight();

        // Fires after every layout pass, so the panel's size stays current whenever its content
        // changes its measurements.
        layoutListener = new LayoutListener();
        infoPanel = findViewById(R.id.id_marker_container);
        infoPanel.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Kept as a field so AnchorUpdater can change these margins without allocating new params
        // on every frame.
        infoLayoutParams = (RelativeLayout.LayoutParams) infoPanel.getLayoutParams();

        infoRating = (RatingBar) infoPanel.findViewById(R.id.rating);
        infoTitle = (TextView) infoPanel.findViewById(R.id.txt_info_title);
        infoDistance = (TextView) infoPanel.findViewById(R.id.txt_info_distance);
        detailButton = (Button) infoPanel.findViewById(R.id.btn_detail);
        directionButton = (Button) infoPanel.findViewById(R.id.btn_direction);
        infoImage = (ImageView) infoPanel.findViewById(R.id.img_info_thumb);

        detailButton.setOnClickListener(this);
        directionButton.setOnClickListener(this);

        // Hidden at start to match panelHidden being true.
        revealPanel.setVisibility(View.INVISIBLE);
        destinations = new ArrayList<MapPlace>();

        cartItems = new ArrayList<>();

        cardGrid = (CardGridView) findViewById(R.id.gridCard);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        retryButton = (Button) findViewById(R.id.btRetry);
        errorView = (LinearLayout) findViewById(R.id.llLoadingError);

        destinationId = Integer.valueOf(destinationIdText);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.item_list_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorAccentDark, R.color.red_500, R.color.blue_300);
        // The URL must exist before loadData, because the network branch reads lookupKey.
        lookupKey = CoreNative.getContentArticleUrl(language, destinationId);
        // Shows cached cards at once if the database holds rows for this id and language;
        // otherwise it fetches from the network.
        loadData(destinationId, language);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        fabReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Everything is cleared before the map is requested again, so onMapReady rebuilds
                // the markers only from the current destinations.
                markerDestinations.clear();

                if (googleMap != null) {
                    googleMap.clear();
                }

                if (mClusterManager != null) {
                    mClusterManager.clearItems();
                }
                initMap();
                // Opens the reveal panel if it is hidden and closes it if it is open.
                toggleRevealPanel();
            }
        });

        fabReveal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRevealPanel();
            }
        });

        cameraFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The AR screen is opened only when the device is online; offline, a toast is
                // shown instead.
                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                    AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.no_connection_message));
                } else {
                    askPermission(Manifest.permission.CAMERA, new PermissionCallback() {
                        @Override
                        public void onPermissionDenied() {
                        }

                        @Override
                        public void onPermissionGranted() {
                            Bundle b = new Bundle();
                            b.putInt("cat", 0);
                            // Gives the AR screen the cached response text, which stays null if
                            // nothing has been read from the database yet.
                            b.putString("json", jsonCache);
                            AppUtils.log("sJson", jsonCache);
                            startActivity(new Intent(ArticleCardActivity.this, ARDestination.class).putExtras(b));
                        }
                    });
                }
            }
        });
    }

    /**
     * The database is checked first. For example, with 3 stored rows the newest cached JSON is
     * parsed at once; with 0 rows a network fetch starts and its response comes back here through
     * the database.
     */
    public void loadData(int destinationIdText, String language) {
        // Both the count and the rows are keyed by the id as text together with the language.
        int i = this.dbHelper.countPlaces("" + destinationIdText, language);
        int n = i;
        ArrayList<ArrayList<Object>> localJSONResults = this.dbHelper.getPlaces("" + destinationIdText, language);
        if (n > 0) {
            parseCachedJson(localJSONResults);
            AppUtils.log("GetData", "From DB");
        } else {
            AppUtils.log("GetData", "From API");
            // Posting runs this on a later main-loop message, after the current one returns, so
            // setRefreshing acts on a view that is already attached.
            swipeRefresh.post(new Runnable() {
                @Override public void run() {
                    if (!swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(true);
                    }
                    fetchArticles(lookupKey);
                }
            });
        }
    }

    /**
     * Empties the grid at once and reloads from the server only when the device is online; offline
     * it stops the spinner and shows a toast.
     */
    private void refreshList() {
        cartItems.clear();

        // The adapter is null until populateCards has run once.
        if (CardListAdapter != null) {
            CardListAdapter.notifyDataSetChanged();
        }

        if (AppUtils.isNetworkConnected(getApplicationContext()) == false) {
            swipeRefresh.setRefreshing(false);
            AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.no_connection_message));
        } else {
            refreshFromServer(lookupKey);
        }
    }

    /**
     * The argument is used as the request URL; on success the response is saved and then read back
     * through loadData.
     */
    private void fetchArticles(final String languageParam){
        swipeRefresh.setRefreshing(true);
        AppUtils.log("ArticleCardActivity", "getData : " + languageParam);
        // method 0 is GET
        JsonObjectRequest articlesRequest = new JsonObjectRequest(Request.Method.GET, languageParam, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Each success hides any earlier error view and stops the spinner before
                        // the body is inspected.
                        errorView.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        AppUtils.log("ArticleCardActivity", "onResponse : " + response.toString());
                        try {
                            // The refresh indicator is already stopped above, so a JSONException
                            // here shows the error view with its retry button.
                            if (response.getJSONArray("result").length() > 0) {
                                emptyView.setVisibility(View.GONE);
                                // This parse uses filter 0, and parseResponse later replaces the
                                // list with one filtered by destinationId.
                                destinations = JsonMapper.parseLocationsFiltered(response.getJSONArray("result"), 0, userLocation);

                                // Updates the row when one exists for this id and language and
                                // inserts one otherwise, so there is at most one write per
                                // response.
                                int dbDataNum = dbHelper.countPlaces(destinationId + "", language);
                                if (dbDataNum > 0) {
                                    dbHelper.updateData(destinationId + "", language, response.toString());
                                } else {
                                    dbHelper.insertData(destinationId + "", language, response.toString());
                                }
                                // The count is now above zero, so this call takes the cache branch
                                // and builds the cards from the stored copy.
                                loadData(destinationId, language);
                            } else {
                                // An empty result array leaves the database unchanged and shows
                                // the empty view.
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            errorView.setVisibility(View.VISIBLE);
                            AppUtils.log("ArticleCardActivity", "getData : " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            // Any network or HTTP failure stops the spinner, shows the error view with its retry
            // button and passes the error to AppUtils for handling.
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                errorView.setVisibility(View.VISIBLE);
                AppUtils.log("ArticleCardActivity", "onErrorResponse : " + error.toString());
                AppUtils.handleVolleyError(ArticleCardActivity.this, error);
            }
        });
        // Tagged with the activity's name so the request can be found in the shared queue by that
        // tag.
        BaseApplication.getInstance().addToRequestQueue(articlesRequest, "ArticleCardActivity");
    }

    /**
     * Clears the lists, markers and clusters before fetching again, so stale markers do not stay
     * on the map while the new data loads.
     */
    private void refreshFromServer(final String language) {
        swipeRefresh.post(new Runnable() {
            @Override public void run() {
                swipeRefresh.setRefreshing(true);
                if (destinations.size() > 0) {
                    destinations.clear();
                }

                if (markerDestinations != null) {
                    markerDestinations.clear();
                }

                if (googleMap != null) {
                    googleMap.clear();
                }

                if (mClusterManager != null) {
                    mClusterManager.clearItems();
                }

                // Fetches from lookupKey, the same URL the first load uses.
                fetchArticles(lookupKey);
            }
        });
    }

    /**
     * Wraps each place in a DestinationCard and installs a new adapter with a swing-in animation.
     */
    private void populateCards(final List<MapPlace> destinations) {
        for (int i = 0; i < destinations.size(); i++) {
            // The getters map onto the constructor by position: description becomes the image URL,
            // category the description, price the distance and distance the rating. The map panels
            // use the same mapping.
            cartItems.add(
                new DestinationCard(getApplicationContext(),
                    destinations.get(i).getRank(),
                    destinations.get(i).getDescription(),
                    destinations.get(i).getName(),
                    destinations.get(i).getCategory(),
                    destinations.get(i).getPrice(),
                    destinations.get(i).getDistance(),
                    destinations.get(i).getLatitude(),
                    destinations.get(i).getLongitude(),
                    destinations.get(i).getTags()
                )
            );
        }

        // A new adapter is made on every call; appending to cartItems without clearing it relies
        // on refreshList having emptied the list before a reload.
        CardListAdapter = new CardListAdapter(this, cartItems);
        // Wraps the card adapter so cards animate in from the bottom; the grid is given both the
        // wrapper and the inner adapter.
        AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(CardListAdapter);
        animCardArrayAdapter.setAbsListView(cardGrid);
        cardGrid.setExternalAdapter(animCardArrayAdapter, CardListAdapter);
    }

    /**
     * Grid card for one place that opens the detail screen when tapped.
     */
    public class DestinationCard extends BaseCard2 {

        private final double longitude;
        private String title;
        private String imageUrl;
        private String description;
        private double distance;
        private double latitude;
        private float rating;
        private List<String> galleryImages;

        /**
         * The id becomes the card id as text, and the click handler later reads it back through
         * getId.
         */
        DestinationCard(final Context context, int id, String imageUrl, String title, String description, double distance, float rating,
                        double latitude, double longitude, List<String> galleryImages) {

            super(context, R.layout.destination_card_layout);
            setCardId("" + id);
            this.description = description;
            this.imageUrl = imageUrl;
            this.title = title;
            this.distance = distance;
            this.rating = rating;
            this.latitude = latitude;
            this.longitude = longitude;
            this.galleryImages = galleryImages;
            setupClickListener();
        }

        private void setupClickListener() {
            setOnCardClickListener(new OnCardClickListener() {
                @Override
                public void onCardClick(final BaseCard2 base, View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("id", base.getId());
                    bundle.putString("img", imageUrl);
                    bundle.putString("desc", description);
                    bundle.putDouble("distance", distance);
                    bundle.putFloat("rating", rating);
                    bundle.putDouble("lat", latitude);
                    bundle.putDouble("lng", longitude);
                    bundle.putInt("cat", 0);
                    bundle.putString("type", "article");
                    // The cast needs the gallery list to be an ArrayList at runtime, or it throws
                    // ClassCastException.
                    bundle.putStringArrayList("img_gal", (ArrayList<String>) galleryImages);
                    AppUtils.log("IMG", galleryImages + "");

                    // Empty contact fields are sent because articles have none of these details,
                    // while the detail screen reads the same keys.
                    bundle.putString("address", "");
                    bundle.putString("telp", "");
                    bundle.putString("website", "");
                    ImageView destinationImage = (ImageView) v.findViewById(R.id.img_thumb);
                    // The "type" of "article" and the "cat" of 0 are the same values the map
                    // panels put into their bundles.
                    Intent intent = new Intent(ArticleCardActivity.this, DetailDestinationNewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        /**
         * Binds the card's views each time the card is drawn and loads its image asynchronously.
         */
        @Override
        public void setupInnerViewElements(ViewGroup paramViewGroup, View paramView) {
            CardViewHolder holder = new CardViewHolder();
            holder.distanceView = (TextView) paramView.findViewById(R.id.txt_tv_distance);
            holder.titleView = (TextView) paramView.findViewById(R.id.txt_title);
            holder.addressView = (TextView) paramView.findViewById(R.id.txt_tv_address);
            ImageView imgView = (ImageView) paramView.findViewById(R.id.img_thumb);
            final ProgressBar progress = (ProgressBar) paramView.findViewById(R.id.loading_bar);

            // The progress bar shows while the image loads and is hidden when loading completes or
            // fails, so it cannot stay visible after a failure.
            ImageLoader.getInstance().displayImage(
                imageUrl, imgView,
                BaseApplication.getImageOptionsWithPlaceholder(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        progress.setVisibility(View.GONE);}

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progress.setVisibility(View.GONE);}
                }
            );

            holder.titleView.setText(title);
            // Two decimals in the default locale; for example 3.14159 becomes "3.14 km", or "3,14
            // km" in a locale that uses a decimal comma.
            holder.distanceView.setText(String.format("%.2f", distance) + " km");
        }
    }

    /**
     * Reached only from parseCachedJson; a non-empty "result" array is filtered by destinationId
     * and the user's location and then becomes cards.
     */
    private void parseResponse(JSONObject response) {
        try {
            if (response.getJSONArray("result").length() > 0) {
                destinations = JsonMapper.parseLocationsFiltered(
                    response.getJSONArray("result"), destinationId, userLocation
                );
                AppUtils.log("ListLocation On parsing data", "" + destinations.size());
                populateCards(destinations);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // A parse failure is only logged here, so the previous view state stays as it was.
            AppUtils.log("ArticleCardFragment", "getData : " + e.getMessage());
        }
    }

    /**
     * Back first closes the reveal panel, then an open FAB menu, and only then leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (!panelHidden) {
            toggleRevealPanel();
        } else {
            if (menuFab.isOpened()) {
                menuFab.close(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Both buttons read the bundle built by the last marker or cluster click.
     */
    @Override
    public void onClick(View v) {
        if (v == detailButton) {
            startActivity(new Intent(getApplicationContext(), DetailInfoActivity.class).putExtras(extras));
        } else if (v == directionButton) {
            // Opens a directions intent to the selected latitude and longitude, which the system
            // resolves to a maps handler.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + extras.getDouble("lat") + "," + extras.getDouble("lng")));
            startActivity(intent);
            AppUtils.log("Test Map ", "http://maps.google.com/maps?daddr=" + extras.getDouble("lat") + "," + extras.getDouble("lng"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Reload checks the connection itself and then calls refreshList, which checks it a
            // second time.
            case R.id.action_reload:
                if (!AppUtils.isNetworkConnected(getApplicationContext())) {
                    AppUtils.showNoConnectionToast(getApplicationContext());
                } else {
                    refreshList();
                }
        }

        // The reload case also reaches this line, so it returns the superclass's result rather
        // than true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the clusters from destinations, frames all the places, and sets the click
     * behaviour, the location permission and the map's UI options.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        // add map listener
        googleMap = map;
        // Tapping empty map hides the info panel through onMapClick.
        googleMap.setOnMapClickListener(this);
        // Both collections are cleared first, so calling initMap again does not add markers twice.
        markerDestinations.clear();
        mapDestinations.clear();

        // bounds covering all destinations
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // A new cluster manager is made on every call and replaces the previous one.
        mClusterManager = new ClusterManager<MapPlace>(this, googleMap);

        // The cluster manager reclusters when the camera comes to rest, for example after a zoom.
        googleMap.setOnCameraIdleListener(mClusterManager);

        for (MapPlace destination : destinations) {
            builder.include(new LatLng(destination.getLatitude(), destination.getLongitude()));
            // Each place is copied field by field, so the cluster manager holds objects separate
            // from destinations.
            mapDestinations.add(new MapPlace(destination.getRank(), destination.getName(), destination.getCategory(), destination.getLatitude(), destination.getLongitude(),
                destination.getDescription(), destination.getPhoto(), destination.getDistance(), destination.getType(),
                destination.getPrice(), destination.getThumbnail(), destination.getPriority(), destination.getUrl(), destination.getTags()));
        }

        // populate cluster manager with collection markers
        mClusterManager.addItems(mapDestinations);

        // LatLngBounds.Builder.build() throws IllegalStateException when nothing was included, so
        // the camera is moved only when there is at least one place. The 100 px padding keeps
        // edge markers off the screen border.
        CameraUpdate cu = mapDestinations.isEmpty() ? null : CameraUpdateFactory.newLatLngBounds(builder.build(), 100);

        // The custom renderer must be set before the first clustering so that single items get its
        // icon.
        mClusterRenderer = new ClusterRenderer(this, googleMap, mClusterManager);
        mClusterManager.setRenderer(mClusterRenderer);

        // Marker taps go to the cluster manager, which sends them to the cluster listener or the
        // item listener set below.
        googleMap.setOnMarkerClickListener(mClusterManager);

        // behaviour for when a cluster is clicked
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MapPlace>() {
            @Override
            public boolean onClusterClick(Cluster<MapPlace> cluster) {
                // The zoom is compared against the map's maximum zoom below, so a camera just
                // under it still takes the zoom-in branch.
                currentZoom = googleMap.getCameraPosition().zoom;
                // at max zoom show the info panel instead of zooming further

                if (currentZoom >= googleMap.getMaxZoomLevel()) {
                    // Moves the camera centre up by half the panel height; for example, with an
                    // infoHeight of 200 the clicked point ends 100 px below screen centre, leaving
                    // room for the panel above it.
                    Projection proj = googleMap.getProjection();
                    selectedLatLng = cluster.getPosition();
                    Point p = proj.toScreenLocation(selectedLatLng);
                    p.y -= infoHeight / 2;
                    LatLng target = proj.fromScreenLocation(p);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(target), 500, null);
                    infoPanel.setVisibility(View.VISIBLE);
                    // At maximum zoom the panel and the extras both describe only the first item the
                    // cluster's iterator returns.
                    infoTitle.setText("" + cluster.getItems().iterator().next().getName());
                    infoRating.setRating(cluster.getItems().iterator().next().getDistance());
                    infoRating.setVisibility(View.GONE);
                    infoDistance.setText(String.format("%.2f", cluster.getItems().iterator().next().getPrice()) + " km");
                    ImageLoader.getInstance().displayImage(cluster.getItems().iterator().next().getDescription(), infoImage);

                    // Replaces the shared extras, so the detail and direction buttons now act on
                    // this first item.
                    extras = new Bundle();
                    extras.putString("title", cluster.getItems().iterator().next().getName());
                    extras.putString("id", "" + cluster.getItems().iterator().next().getRank());
                    extras.putString("img", cluster.getItems().iterator().next().getDescription());
                    extras.putString("desc", cluster.getItems().iterator().next().getCategory());
                    extras.putDouble("distance", cluster.getItems().iterator().next().getPrice());
                    extras.putFloat("rating", cluster.getItems().iterator().next().getDistance());
                    extras.putDouble("lat", cluster.getItems().iterator().next().getLatitude());
                    extras.putDouble("lng", cluster.getItems().iterator().next().getLongitude());
                    extras.putStringArrayList("img_gal", (ArrayList) cluster.getItems().iterator().next().getTags());

                    extras.putInt("cat", 0);
                    extras.putString("type", "article");
                } else {
                    // Below maximum zoom the cluster is zoomed to the next whole level instead. At 14.6
                    // the target is floor(15.6) = 15, and at 14.0 it is 15.
                    infoPanel.setVisibility(View.INVISIBLE);
                    //zoom in the cluster when clicked
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(googleMap.getCameraPosition().zoom + 1)), 300, null);
                    AppUtils.log("Zoom Level", "" + currentZoom);
                }

                return true;
            }
        });

        // A single-item tap follows the same steps as a cluster tap at maximum zoom.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapPlace>() {
            @Override
            public boolean onClusterItemClick(MapPlace item) {
                Projection proj = googleMap.getProjection();
                selectedLatLng = item.getPosition();
                Point p = proj.toScreenLocation(selectedLatLng);
                p.y -= infoHeight / 2;
                LatLng target = proj.fromScreenLocation(p);
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(target), 500, null);
                infoPanel.setVisibility(View.VISIBLE);
                infoTitle.setText("" + item.getName());
                // The rating is set from getDistance and the bar is then hidden, so the value is
                // carried only in the extras bundle.
                infoRating.setRating(item.getDistance());
                infoRating.setVisibility(View.GONE);
                infoDistance.setText(String.format("%.2f", item.getPrice()) + " km");
                ImageLoader.getInstance().displayImage(item.getDescription(), infoImage);

                // Built with the same keys and the same getter mapping as the cluster branch and
                // onMarkerClick.
                extras = new Bundle();
                extras.putString("title", item.getName());
                extras.putString("id", "" + item.getRank());
                extras.putString("img", item.getDescription());
                extras.putString("desc", item.getCategory());
                extras.putDouble("distance", item.getPrice());
                extras.putFloat("rating", item.getDistance());
                extras.putDouble("lat", item.getLatitude());
                extras.putDouble("lng", item.getLongitude());
                extras.putStringArrayList("img_gal", (ArrayList) item.getTags());

                extras.putInt("cat", 0);
                extras.putString("type", "article");
                return true;
            }
        });

        // animate camera to new bounds
        if (cu != null) {
            // Skipped when there are no places, so the camera stays where it is.
            googleMap.animateCamera(cu);
        }

        // Both location permissions are requested; the blue my-location dot is turned on only if
        // they are granted, and a denial changes nothing.
        askPermissions(new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        }, new PermissionCallback() {
            @Override public void onPermissionDenied() { }
            @Override public void onPermissionGranted() {
                googleMap.setMyLocationEnabled(true);
            }
        });
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.setBuildingsEnabled(true);
        // The top padding of 100 px moves the map's own controls, such as the compass and the
        // my-location button, below that band.
        googleMap.setPadding(0,100,0,0);
    }

    /**
     * Draws each single place as a bitmap of one inflated layout; groups of places keep the
     * library's default cluster icons.
     */
    private class ClusterRenderer extends DefaultClusterRenderer<MapPlace> {

        private ImageView thumbView;
        private final IconGenerator iconFactory;
        private View iconView;
        private ImageView photoView;

        public ClusterRenderer(Context context, GoogleMap map, ClusterManager<MapPlace> clusterManager) {
            super(context, map, clusterManager);
            IconGenerator iconclusterFactory = new IconGenerator(getApplicationContext());
            iconFactory = new IconGenerator(getApplicationContext());
            // Inflated once with no parent and reused for every item's icon.
            iconView = getLayoutInflater().inflate(R.layout.cluster_marker, null);
            iconFactory.setContentView(iconView);
            photoView = (ImageView) iconView.findViewById(R.id.img_cluster_thumb);
            thumbView = (ImageView) iconView.findViewById(R.id.img_progress_bar);
            markerHeight = iconView.getHeight();
        }

        /**
         * Each single-item marker gets the place's name as its title and a bitmap captured from
         * the shared iconView, which is the same image for every item.
         */
        @Override
        protected void onBeforeClusterItemRendered(MapPlace item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);
            markerOptions.title(item.getName());
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(AppUtils.captureViewBitmap(ArticleCardActivity.this, iconView)));
        }

        @Override protected void onClusterItemRendered(MapPlace clusterItem, final Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);

        }

    }

    /**
     * Applies the same panel and extras logic as a single-item cluster click, but looks the place
     * up through markerDestinations.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Projection proj = googleMap.getProjection();
        selectedLatLng = marker.getPosition();
        Point p = proj.toScreenLocation(selectedLatLng);
        p.y -= infoHeight / 2;
        LatLng target = proj.fromScreenLocation(p);
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(target), 500, null);
        // Looked up only after the camera animation has started, so the panel is filled only when
        // a MapPlace is found for this marker.
        MapPlace destination = markerDestinations.get(marker);
        infoPanel.setVisibility(View.VISIBLE);
        infoTitle.setText(destination.getName());
        infoRating.setVisibility(View.GONE);
        infoDistance.setText(String.format("%.2f", destination.getPrice()) + " km");
        ImageLoader.getInstance().displayImage(destination.getDescription(), infoImage);

        extras = new Bundle();
        extras.putString("title", destination.getName());
        extras.putString("id", "" + destination.getRank());
        extras.putString("img", destination.getDescription());
        extras.putString("desc", destination.getCategory());
        extras.putDouble("distance", destination.getPrice());
        extras.putFloat("rating", destination.getDistance());
        extras.putDouble("lat", destination.getLatitude());
        extras.putDouble("lng", destination.getLongitude());
        extras.putStringArrayList("img_gal", (ArrayList) destination.getTags());

        extras.putInt("cat", 0);
        extras.putString("type", "article");

        return true;
    }

    @Override
    public void onMapClick(LatLng point) {
        infoPanel.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStart() { super.onStart(); }

    @Override
    protected void onStop() { super.onStop(); }

    /**
     * Stops the 16 ms loop; otherwise it would keep reposting and keep a reference to the
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacks(anchorUpdater);
        super.onDestroy();
    }

    /**
     * Stores the panel's half width and full height after each layout pass for the anchoring math.
     */
    private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override public void onGlobalLayout() {
            infoHalfWidth = infoPanel.getWidth() / 2;
            infoHeight = infoPanel.getHeight();
        }

    }

    // keeps the info panel anchored above the selected position while the map moves
    private class AnchorUpdater implements Runnable {

        /**
         * Starting from MIN_VALUE means the first visible frame always differs from the last
         * position and so applies the margins.
         */
        int lastX = Integer.MIN_VALUE;
        int lastY = Integer.MIN_VALUE;

        @Override public void run() {
            // Reposts before the early return, so the loop keeps running while nothing is selected
            // and resumes as soon as the panel is visible.
            mainHandler.postDelayed(this, 16);
            // selectedLatLng is set only by click handlers that run after onMapReady, so googleMap
            // is already set once this check passes.
            if (selectedLatLng == null || infoPanel.getVisibility() != View.VISIBLE) {
                return;
            }
            Projection proj = googleMap.getProjection();
            Point p = proj.toScreenLocation(selectedLatLng);
            // Layout is requested only when the projected point moved, which avoids a relayout on
            // every frame while the map is still.
            if (lastX != p.x || lastY != p.y) {
                infoLayoutParams.leftMargin = p.x - infoHalfWidth;
                // Lifts the panel above the point; with a height of 200 and a point at y 800 the
                // top margin is 800 − 200 − 50 − 25 = 525, so the bottom edge sits 75 px above the
                // point.
                infoLayoutParams.topMargin = p.y - infoHeight - infoHeight / 4 - 25;
                infoPanel.setLayoutParams(infoLayoutParams);
                lastX = p.x;
                lastY = p.y;
            }
        }

    }

    /**
     * Saves the user's location so onCreate can rebuild it after the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble("lat", userLocation.latitude);
        outState.putDouble("lng", userLocation.longitude);
    }

    /**
     * Holds the card's text views while setupInnerViewElements fills them.
     */
    private static class CardViewHolder {
        public TextView titleView;
        public TextView distanceView;
        public TextView addressView;
    }

    /**
     * Keeps the JSON text from column 2 of the last row and parses only that one, so with several
     * rows every earlier row is ignored.
     */
    private void parseCachedJson(ArrayList<ArrayList<Object>> localJSONResults) {
        for (int i = 0; i < localJSONResults.size(); i++) {
            ArrayList<Object> rowArray = localJSONResults.get(i);
            jsonCache = rowArray.get(2).toString();
        }
        try {
            // Callers reach this only when countPlaces is above zero, so there is at least one row
            // whose text is assigned to jsonCache.
            JSONObject myObject = new JSONObject(jsonCache);
            parseResponse(myObject);
        } catch (JSONException localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Plays the exit transition that matches the enter transition from onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!AppConfig.skipTransitions) {
            overridePendingTransition(android.R.anim.fade_in, R.anim.right_to_left_exit);
        }
    }

    /**
     * Opens or closes the reveal panel with a circular animation centred near its bottom-right
     * corner, closing the FAB menu first.
     */
    private void toggleRevealPanel() {

        if (menuFab.isOpened()) {
            menuFab.close(true);
        }
        // For a 1080 × 1920 panel and a reveal button of height 112, the centre is at (1080 − 56 −
        // 10, 1920 − 56 − 10) = (1014, 1854).
        int x = revealPanel.getWidth() - fabReveal.getHeight() / 2 - 10;
        int y = revealPanel.getHeight() - fabReveal.getHeight() / 2 - 10;

        // The radius is the larger side, 1920 in the example above.
        int radius = Math.max(revealPanel.getWidth(), revealPanel.getHeight());
        // Circular reveal needs API 21; below it only the menu is closed, and the panel and
        // panelHidden stay as they are.
        if (Build.VERSION.SDK_INT >= 21) {
            if (panelHidden) {
                Animator anim = ViewAnimationUtils.createCircularReveal(revealPanel, x, y, 0, radius);
                revealPanel.setVisibility(View.VISIBLE);
                fabReveal.setVisibility(View.VISIBLE);
                anim.start();
                // Marked shown at once, while closing marks it hidden only after its animation
                // ends.
                panelHidden = false;
            } else {
                Animator anim = ViewAnimationUtils.createCircularReveal(revealPanel, x, y, radius, 0);
                // The panel is hidden at the end of the shrink rather than the start, so the
                // circle can be seen closing; the map info panel is hidden along with it.
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        revealPanel.setVisibility(View.INVISIBLE);
                        panelHidden = true;
                        infoPanel.setVisibility(View.INVISIBLE);

                    }
                });
                anim.start();
            } // Show/hide animation
        }
    }
}
