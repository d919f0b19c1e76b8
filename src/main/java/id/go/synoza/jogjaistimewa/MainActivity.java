/*
 * Drives the home screen of a location-aware city guide: a feature-image slider, current weather,
 * a pull-up list of nearby places, category tiles and a navigation drawer with login, bookmarks,
 * journal, magazine and app actions. Position comes from LocationHelper callbacks or, once the
 * user declines location settings, from the default coordinates in AppConfig. Most entry points
 * check hasLocation or manualLocation before opening another screen with a bundle built by
 * prepareLocationExtras. Network data arrives through Volley requests queued on BaseApplication,
 * and feature images are stored as raw JSON in DatabaseHelper and always shown from that store.
 * Connectivity flags come from a broadcast receiver registered in onResume and unregistered in
 * onPause, and Firebase sign-in state reaches the drawer header through an auth listener attached
 * between onStart and onStop.
 */
package id.go.synoza.jogjaistimewa;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gamatechno.slider.library.SliderLayout;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.skyfishjy.library.RippleBackground;

import id.go.synoza.jogjaistimewa.animation.SlidingUpBaseActivity;
import id.go.synoza.jogjaistimewa.ar.ARClassicTown;
import id.go.synoza.jogjaistimewa.contentviewpager.CategoryPager;
import id.go.synoza.jogjaistimewa.contentviewpager.MenuLayananPublikActivity;
import id.go.synoza.jogjaistimewa.contentviewpager.MenuWisataActivity;
import id.go.synoza.jogjaistimewa.contentviewpager.TreeMenuPager;
import id.go.synoza.jogjaistimewa.favoriteviewpager.FavoritePagerActivity;
import id.go.synoza.jogjaistimewa.membership.AddStreamNewsActivity;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;
import id.go.synoza.jogjaistimewa.membership.MemberProfileActivity;
import id.go.synoza.jogjaistimewa.membership.NotificationActivity;
import id.go.synoza.jogjaistimewa.socialnetwork.MenuInfoSocialActivity;
import id.go.synoza.jogjaistimewa.utils.CoreNative;
import id.go.synoza.jogjaistimewa.videostream.JogjaStreamMenuActivity;
import id.go.synoza.jogjaistimewa.vr.VRGalleryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import androidx.core.app.ActivityOptionsCompat;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BaseSliderView;
import unnamed.CircleTransform;
import androidx.core.content.ContextCompat;
import unnamed.DatabaseHelper;
import unnamed.DestinationAdapter;
import unnamed.DialogHelper;
import unnamed.JsonMapper;
import unnamed.KeyValue2;
import unnamed.LocationHelper;
import unnamed.MapPlace;
import androidx.core.view.MenuItemCompat;
import unnamed.PermissionCallback;
import hotchemi.android.rate.OnClickButtonListener;
import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.StoreType;
import unnamed.ScrollViewCallbacks;
import androidx.core.util.Pair;
import unnamed.SliderAnimation;
import unnamed.TextSliderView;
import unnamed.TransitionHelper;
import unnamed.Venue;

import xcod.dev.mcitylibs.osv.ObservableScrollView;
import xcod.dev.mcitylibs.parallax.ParallaxListView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Acts as the listener for its own menu tiles, nearby list rows, slider pages and drawer items, so
 * onClick, onItemClick, onSliderClick and onNavigationItemSelected each switch on which view or
 * item fired; the scrollable wired into the sliding panel is the ObservableScrollView returned by
 * createScrollable.
 */
public class MainActivity extends SlidingUpBaseActivity<ObservableScrollView> implements ScrollViewCallbacks, View.OnClickListener, AdapterView.OnItemClickListener, BaseSliderView.OnSliderClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Layout tuning values shared as statics; onCreate overwrites them for the density names it
     * recognises, and any other name keeps these initial values.
     */
    public static int densityItemCount = 4;
    public static int densityDistanceLimit = 300;
    /**
     * Window for a second back press to exit: two presses less than 2000 ms apart close the
     * activity.
     */
    public static int backPressIntervalMs = 2000;
    public TextView appTitleText;
    public TextView weatherText;
    public TextView magazineTitleText;
    public TextView dateText;
    public TextView radiusText;
    public ImageView weatherIconView;
    public LinearLayout bannerLayout;
    /**
     * Connectivity flags written only by networkReceiver; loadNearby treats the device as offline
     * unless one of them is true.
     */
    public boolean wifiConnected = false;
    public boolean mobileConnected = false;
    public String tempString;
    public TextView noDataText;
    public SliderLayout pSlider;
    public ProgressDialog loadingDialog;
    /**
     * Shared bundle reused by several handlers; it is replaced by the intent extras, by
     * prepareLocationExtras, by the AR button and by search submission, so its contents at any
     * moment depend on which of these ran last.
     */
    public Bundle extras;
    /**
     * Becomes true on the first non-null location fix and is never set back to false in this
     * class.
     */
    public boolean hasLocation;
    public boolean gpsEnabled;
    /**
     * Keeps onResume from stacking a second location-settings dialog while one is open; cleared by
     * either dialog button.
     */
    public boolean locationDialogShown = false;
    public LocationHelper.LocationCallback locationListener;
    public LocationHelper locationHelper;
    public double latitude;
    public double longitude;
    public List<KeyValue2> weatherList;
    public List<Venue> featureList;
    public ParallaxListView nearbyListView;
    public RippleBackground rippleBackground;
    public List<MapPlace> nearbyList;
    public ImageView refreshButton;
    public Date currentDate;
    public SimpleDateFormat dateFormat;
    /**
     * Set when the user declines location settings and never cleared here; from then on every
     * location check passes, and nearby requests and prepared bundles use the AppConfig default
     * coordinates.
     */
    public boolean manualLocation;
    public List<MapPlace> magazineList;
    public ArrayList<String> magazineIds;
    public AnimationDrawable loadingAnimation;
    public LinearLayout nearbyLoadingLayout;
    public RelativeLayout noNearbyLayout;
    public LinearLayout errorLayout;
    public LinearLayout loadingLayout;
    public ObservableScrollView scrollView;
    public DatabaseHelper dataStore;
    public Button nearbyButton;
    public ImageView loadingImage;
    public ImageView reloadNearbyButton;
    public ImageView scrollTopButton;
    public ImageView facebookLoginButton;
    public ImageView categoryButton;
    public ImageView tourismButton;
    public ImageView eventButton;
    public ImageView cultureButton;
    public ImageView socialButton;
    public String featureUrl;
    public static float densityCardHeight = 70.0F;
    public static int densityTextSize = 14;
    public static int densityIconSize = 72;
    public static int densityImageWidth = 100;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Menu navMenu;
    public LinearLayout profileLayout;
    public RelativeLayout loginLayout;
    public ImageView avatarImage;
    public TextView profileNameText;
    public Button signInButton;
    public Button signUpButton;
    public TextView logoutText;
    public TextView guestLabel;
    public LinearLayout loggedInLayout;
    /**
     * Time of the previous back press in milliseconds; it starts at 0, so the first press always
     * shows the hint toast.
     */
    public long lastBackPressTime;
    public LinearLayout radiusLayout;
    public FirebaseAuth firebaseAuth;
    public FirebaseAuth.AuthStateListener authStateListener;
    public TextView loginProgressText;
    public CallbackManager callbackManager;
    public Dialog aboutDialog;
    public Dialog locationDialog;
    public ImageView publicServiceButton;
    public ImageView videoStreamButton;
    /**
     * Position used for distance in onSliderClick and passed to JsonMapper when nearby results are
     * parsed; set by a location fix or by prepareLocationExtras.
     */
    public LatLng currentLatLng;
    /**
     * Parallax header of the nearby list; while attached it shifts list positions by one, so it is
     * removed when results are empty or the radius changes and re-added when results arrive.
     */
    public View headerView;
    public ImageView treeMenuButton;
    public ImageView arButton;
    public DestinationAdapter nearbyAdapter;
    public Activity activity;
    public Context appContext;
    public ImageView specialCategoryButton;
    public ImageView galleryButton;
    public ImageView vrButton;
    public String languageCode;
    /**
     * Member token read from preferences once in onCreate; updateMemberMenu and the profile drawer
     * item decide membership from whether it is empty.
     */
    public String memberToken;
    /**
     * When the active network is wifi or mobile, its flag is updated and the other flag is
     * cleared. A null active network shows a message and clears both flags. Both flags
     * start false, so loadNearby reports no connection until the first broadcast arrives.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast itself is not inspected; each broadcast asks ConnectivityManager for
            // the current active network.
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                // An active network of any other type leaves both flags as they were.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    MainActivity.this.wifiConnected = networkInfo.isConnected();
                    MainActivity.this.mobileConnected = false;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    MainActivity.this.mobileConnected = networkInfo.isConnected();
                    MainActivity.this.wifiConnected = false;
                }
            } else {
                MainActivity.this.wifiConnected = false;
                MainActivity.this.mobileConnected = false;
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.internet_unavailable_message));
            }

            AppUtils.log("network status", "wifi == " + wifiConnected + " and mobile == " + mobileConnected);
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.getDensityName(getApplicationContext());
        AppUtils.initialize(getApplicationContext());
        extras = new Bundle();
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // The four named branches overwrite the static tuning values; any other density name keeps
        // the initial values, and hdpi differs from those only in text size 16, image width 120
        // and distance limit 350.
        String impactType = AppUtils.getDensityName(getApplicationContext());
        float displayDentity = getBaseContext().getResources().getDisplayMetrics().density;
        if (impactType.equals("")) {
            densityCardHeight = 180.0F;
            densityTextSize = 26;
            densityIconSize = 150;
            densityImageWidth = 230;
            densityItemCount = 10;
            densityDistanceLimit = 650;
        } else if (impactType.equals("xxhdpi")) {
            densityCardHeight = 150.0F;
            densityTextSize = 28;
            densityIconSize = 120;
            densityImageWidth = 200;
            densityItemCount = 8;
            densityDistanceLimit = 550;
        } else if (impactType.equals("xhdpi")) {
            densityCardHeight = 100.0F;
            densityTextSize = 24;
            densityIconSize = 80;
            densityImageWidth = 150;
            densityItemCount = 6;
            densityDistanceLimit = 380;
        } else if (impactType.equals("hdpi")) {
            densityCardHeight = 70.0F;
            densityTextSize = 16;
            densityIconSize = 72;
            densityImageWidth = 120;
            densityItemCount = 4;
            densityDistanceLimit = 350;
        }

        appContext = getApplicationContext();
        activity = this;
        AppUtils.setupEnvironment();
        if (!AppConfig.skipTransitions)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Sets gpsEnabled before any click or resume handler reads it.
        checkGpsStatus();
        LayoutInflater.from(this);
        // The header slider; showFeatureSlider clears and refills it each time feature data is
        // parsed.
        pSlider = (SliderLayout) findViewById(R.id.header);
        magazineIds = new ArrayList<>();
        languageCode = AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa");
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading..");
        refreshButton = (ImageView) findViewById(R.id.refreshButton);
        socialButton = (ImageView) findViewById(R.id.menu_login_btn_facebook);
        categoryButton = (ImageView) findViewById(R.id.menu_category_btn);
        tourismButton = (ImageView) findViewById(R.id.menu_tourism_btn);
        eventButton = (ImageView) findViewById(R.id.menu_event_button);
        cultureButton = (ImageView) findViewById(R.id.menu_culture_button);
        specialCategoryButton = (ImageView) findViewById(R.id.menu_special_category_button);
        galleryButton = (ImageView) findViewById(R.id.menu_gallery_button);
        vrButton = (ImageView) findViewById(R.id.menu_vr_button);
        publicServiceButton = (ImageView) findViewById(R.id.menu_public_service_btn);
        videoStreamButton = (ImageView) findViewById(R.id.menu_video_stream_btn);
        treeMenuButton = (ImageView) findViewById(R.id.menu_tree_button);
        arButton = (ImageView) findViewById(R.id.menu_ar_btn);
        appTitleText = (TextView) findViewById(R.id.appTitleText);
        weatherText = (TextView) findViewById(R.id.weatherText);
        magazineTitleText = (TextView) findViewById(R.id.jogjaMagazineText);
        dateText = (TextView) findViewById(R.id.date);
        weatherIconView = (ImageView) findViewById(R.id.weatherIconView);
        nearbyLoadingLayout = (LinearLayout) findViewById(R.id.loadingNearbyLayout);
        noNearbyLayout = (RelativeLayout) findViewById(R.id.noNearbyLayout);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        loadingImage = (ImageView) findViewById(R.id.loadingImage);
        reloadNearbyButton = (ImageView) findViewById(R.id.reloadNearbyButton);
        noDataText = (TextView) findViewById(R.id.noDataText);
        scrollTopButton = (ImageView) findViewById(R.id.scrollTopButton);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        rippleBackground = (RippleBackground) findViewById(R.id.content);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerLayout = navigationView.getHeaderView(0);
        navMenu = navigationView.getMenu();
        loggedInLayout = (LinearLayout) headerLayout.findViewById(R.id.loggedInLayout);
        loginLayout = (RelativeLayout) headerLayout.findViewById(R.id.loginLayout);
        facebookLoginButton = (ImageView) headerLayout.findViewById(R.id.menu_btn_facebook);
        signUpButton = (Button) headerLayout.findViewById(R.id.signUpButton);
        signInButton = (Button) headerLayout.findViewById(R.id.signInButton);
        profileNameText = (TextView) headerLayout.findViewById(R.id.nav_profile_name);
        loginProgressText = (TextView) headerLayout.findViewById(R.id.loginProgressText);
        logoutText = (TextView) headerLayout.findViewById(R.id.logoutText);
        guestLabel = (TextView) headerLayout.findViewById(R.id.guestLabel);
        avatarImage = (ImageView) headerLayout.findViewById(R.id.profile_image);
        profileLayout = (LinearLayout) headerLayout.findViewById(R.id.profileLayout);
        // Starts the Facebook login; the result comes back through onActivityResult to
        // callbackManager and from there to the callback registered below.
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList("email", "public_profile"));
            }
        });
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog(v);
            }
        });
        nearbyButton = (Button) findViewById(R.id.nearButton);
        // The animation is taken from the background set just before, so the cast holds only while
        // loading_animation_start is an animation-list drawable.
        loadingImage.setBackgroundResource(R.drawable.loading_animation_start);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

        // Posted to the main looper so both animations start after onCreate has returned rather
        // than while the views are still being set up.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingAnimation.start();
                rippleBackground.startRippleAnimation();
            }
        });

        // Data Store
        dataStore = new DatabaseHelper(this);

        // Firebase
        firebaseAuth = FirebaseAuth.getInstance();
        // Mirrors Firebase sign-in state into the "islogin" preference and the drawer header each
        // time it fires; it is attached in onStart and removed in onStop and on logout.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d("MAINACTIVITY", "onAuthStateChanged:signed_in:" + user.getUid());
                    AppUtils.saveBooleanToPrefs(MainActivity.this, "islogin", true);
                } else {
                    // User is signed out
                    Log.d("MAINACTIVITY", "onAuthStateChanged:signed_out");
                    AppUtils.saveBooleanToPrefs(MainActivity.this, "islogin", false);
                }

                updateUI(user);
            }
        };


        // Facebook Login Configuration
        callbackManager = CallbackManager.Factory.create();
        // The callback must be registered before any login attempt; success hands the token to
        // Firebase, while cancel and error reset the header to the guest state.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("MAINACTIVITY", "facebook:onSuccess:" + loginResult);
                        handleFacebookAccessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d("MAINACTIVITY", "facebook:onCancel");
                        updateUI(null);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("MAINACTIVITY", "facebook:onError", error);
                        updateUI(null);
                    }
                });
        // Read only here; the logout dialog removes the preference, but this field keeps its value
        // until the activity is created again.
        memberToken = AppUtils.getStringFromPrefs(MainActivity.this, "member_token");
        Log.d("MainActivity", "Token present: " + !TextUtils.isEmpty(memberToken));

        // These tiles go to the shared onClick, which checks location first;
        // specialCategoryButton's listener is replaced below, so that tile skips the location
        // check.
        categoryButton.setOnClickListener(this);
        tourismButton.setOnClickListener(this);
        eventButton.setOnClickListener(this);
        cultureButton.setOnClickListener(this);
        specialCategoryButton.setOnClickListener(this);
        publicServiceButton.setOnClickListener(this);
        treeMenuButton.setOnClickListener(this);

        // When the launching intent carries extras, cached feature images (if online) and
        // magazines are cleared so fresh data is fetched; with no intent extras, the field becomes
        // null until a later handler reassigns it.
        extras = this.getIntent().getExtras();
        if (extras != null) {
            AppUtils.log("data", "" + extras.getInt("language"));
            refreshFeatureImageAndWeather();
            dataStore.clearMagazines();
        }

        videoStreamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), JogjaStreamMenuActivity.class));
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
            }
        });

        // Replaces the shared listener set above, so this tile opens CategoryPager with only the
        // category value and no position.
        specialCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putInt("category", 12); //Special Category code is 12
                startActivity(new Intent(getApplicationContext(), CategoryPager.class).putExtras(extras));
            }
        });

        vrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), VRGalleryActivity.class));
            }
        });

        // Manual refresh of slider and weather; does nothing when AppUtils reports no network.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFeatureImageAndWeather();
            }
        });

        socialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent infoSocialIntent = new Intent(MainActivity.this, MenuInfoSocialActivity.class);
                startActivity(infoSocialIntent);
            }
        });

        // Loads nearby places at the default radius; distance 0 selects the URL that carries no
        // distance.
        nearbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNearby(0);
            }
        });

        // Opens system location settings instead of retrying the request directly.
        reloadNearbyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSettings();
            }
        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
                slidePanel(1, false);
            }
        });

        // The date is captured once at creation, so the date label set by showWeather does not
        // advance while this activity instance lives.
        currentDate = Calendar.getInstance().getTime();
        dateFormat = new SimpleDateFormat("EEE, d MMM yy", Locale.getDefault());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // The AR content URL uses the language preference read at creation; a later language
        // change reaches it only when the activity is created again.
        featureUrl = CoreNative.getContentImageUrl(AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa"));
        arButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras = new Bundle();
                extras.putInt("cat", 1);
                extras.putString("url", featureUrl);

                // The AR screen starts only after CAMERA permission is granted, and denial does
                // nothing; it reads the shared extras field at grant time rather than a copy taken
                // here.
                askPermission("android.permission.CAMERA", new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        startActivity(new Intent(MainActivity.this, ARClassicTown.class).putExtras(extras));
                    }

                    @Override
                    public void onPermissionDenied() {
                    }
                });
            }
        });

        // Feature images come from the local store when it has rows, otherwise from the network;
        // weather is requested every time.
        loadFeatureImage();
        loadWeather();

        nearbyListView = (ParallaxListView) findViewById(R.id.listView);
        bannerLayout = (LinearLayout) findViewById(R.id.adLayout);
        // The banner area is shown only from Lollipop on.
        if (!AppUtils.isBelowLollipop()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        // Inflated against the list but not attached, then added as the parallax header; getNearby
        // and showRadiusDialog add and remove this same view.
        headerView = getLayoutInflater().inflate(R.layout.nearby_header_layout, nearbyListView, false);
        nearbyListView.addParallaxHeader(headerView, null, false);
        nearbyList = new ArrayList<MapPlace>();
        nearbyListView.setOnItemClickListener(this);
        radiusLayout = (LinearLayout) findViewById(R.id.radiusLayout);
        radiusText = (TextView) findViewById(R.id.radiusText);
        radiusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRadiusDialog();
            }
        });

        updateMemberMenu();
    }

    /**
     * Drawer items depend only on memberToken: an empty token shows Login alone, any other value
     * hides Login and shows Profile, Add stream news and Notification. Called once, at the end of
     * onCreate.
     */
    public final void updateMemberMenu() {
        if (memberToken.equalsIgnoreCase("")) {
            navMenu.findItem(R.id.nav_login).setVisible(true);
            navMenu.findItem(R.id.nav_profile).setVisible(false);
            navMenu.findItem(R.id.nav_add_stream_news).setVisible(false);
            navMenu.findItem(R.id.nav_notification).setVisible(false);
        } else {
            navMenu.findItem(R.id.nav_login).setVisible(false);
            navMenu.findItem(R.id.nav_profile).setVisible(true);
            navMenu.findItem(R.id.nav_add_stream_news).setVisible(true);
            navMenu.findItem(R.id.nav_notification).setVisible(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchMenu = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
        // Expanding search hides the header container and calls slidePanel(0, true); collapsing
        // shows the header again.
        MenuItemCompat.setOnActionExpandListener(searchMenu, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                headerContainer.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                headerContainer.setVisibility(View.GONE);
                slidePanel(0, true);
                return true;
            }
        });
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Search runs in SearchActivity; the position travels in SearchManager.APP_DATA
                // and comes from the latitude and longitude fields, which stay 0.0 until a
                // location fix arrives, even under manual location.
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                extras = new Bundle();
                extras.putDouble("lat", latitude);
                extras.putDouble("lng", longitude);
                intent.putExtra(SearchManager.APP_DATA, extras);
                intent.putExtra(SearchManager.QUERY, query);
                intent.setAction(Intent.ACTION_SEARCH);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling; a
                // search starts only on submit.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * distance 0 requests the default nearby URL; any other value is passed to the menu URL as the
     * radius code chosen in showRadiusDialog (1, 2 or 4). Offline, the error layout replaces the
     * list and the ripple stops; online, the list is emptied, the loading view shown and a request
     * sent once a position is available.
     */
    public final void loadNearby(int distance) {
        if (!mobileConnected && !wifiConnected) {
            AppUtils.showNoConnectionToast(getApplicationContext());
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            nearbyListView.setVisibility(View.GONE);
            nearbyLoadingLayout.setVisibility(View.GONE);
            // Ripple changes are posted to the main looper, and the running check avoids posting a
            // stop when nothing is animating.
            if (rippleBackground.isRippleAnimationRunning())
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        rippleBackground.stopRippleAnimation();
                    }
                });
        } else {
            if (!rippleBackground.isRippleAnimationRunning())
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        rippleBackground.startRippleAnimation();
                    }
                });

            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            noNearbyLayout.setVisibility(View.GONE);
            nearbyListView.setVisibility(View.VISIBLE);
            // Cleared before the request, so a failed fetch leaves no stale entries behind; the
            // list lets go of its adapter as the radius dialog does, since its rows are gone.
            nearbyList.clear();
            nearbyListView.setAdapter(null);
            nearbyLoadingLayout.setVisibility(View.VISIBLE);

            // The condition reduces to hasLocation || manualLocation; the same expression guards
            // the slider, the tiles, and the bookmark and journal entries.
            if (!gpsEnabled && hasLocation || gpsEnabled && hasLocation || manualLocation) {
                // Manual location takes precedence over a real fix, so once manualLocation is set
                // the request uses the AppConfig defaults even after GPS later reports a position.
                double nearbyLat = manualLocation ? AppConfig.defaultLatitude : latitude;
                double nearbyLng = manualLocation ? AppConfig.defaultLongitude : longitude;
                if (distance == 0)
                    getNearby(CoreNative.getNearbyUrl(AppUtils.getStringFromPrefs(MainActivity.this, "bahasa"), nearbyLat, nearbyLng));
                else
                    getNearby(CoreNative.getNearbyMenuUrl(AppUtils.getStringFromPrefs(MainActivity.this, "bahasa"), nearbyLat, nearbyLng, distance));
            } else {
                // With GPS on but no fix yet, the user is told a position is being detected and
                // onResume runs again, which requests updates if permissions are granted; with GPS
                // off and no manual choice, no request is sent.
                if (gpsEnabled && !hasLocation) {
                    AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.detect_location));
                    checkGpsStatus();
                    onResume();
                }
            }
        }
    }

    /**
     * Hands the scroll view to the base class and subscribes this activity to its scroll
     * callbacks.
     */
    @Override
    public ObservableScrollView createScrollable() {
        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollViewCallbacks(this);
        return scrollView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // prepareLocationExtras runs first so the row data is added to a bundle that already holds
        // the current or default position.
        prepareLocationExtras();
        checkGpsStatus();
        switch (parent.getId()) {
            case R.id.listView:
                // The list has a header view, so positions are shifted by one
                position = position - 1;
                // The keys match the slider bundles from showFeatureSlider so
                // DetailDestinationActivity reads both alike; the values come from MapPlace
                // getters whose names differ from the keys, such as "img" from getDescription and
                // "rating" from getDistance, and rows also add "distance" from getPrice.
                extras.putString("desc", nearbyList.get(position).getCategory());
                extras.putString("title", nearbyList.get(position).getName());
                extras.putString("id", nearbyList.get(position).getRank() + "");
                extras.putString("img", nearbyList.get(position).getDescription());
                extras.putDouble("lat", nearbyList.get(position).getLatitude());
                extras.putDouble("lng", nearbyList.get(position).getLongitude());
                extras.putFloat("rating", nearbyList.get(position).getDistance());
                extras.putInt("cat", nearbyList.get(position).getPriority());
                extras.putDouble("distance", nearbyList.get(position).getPrice());
                extras.putStringArrayList("img_gal", (ArrayList<String>) nearbyList.get(position).getTags());
                extras.putString("type", "0");
                // The rating view is the shared element animated into the detail screen.
                View rating = view.findViewById(R.id.txtRating);
                Intent intent = new Intent(this, DetailDestinationActivity.class);
                // SINGLE_TOP avoids a second copy only when DetailDestinationActivity is already
                // at the top of the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(extras);
                // getTransitionName exists only from API 21. This branch runs only when
                // isBelowLollipop() is false; other devices animate the same shared view through
                // TransitionHelper.
                if (!AppUtils.isBelowLollipop()) {
                    startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(rating, rating.getTransitionName())).toBundle());
                } else {
                    TransitionHelper helper = TransitionHelper.with(this);
                    helper.addSharedElement(rating);
                    helper.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Slider pages carry their own bundle built in showFeatureSlider; the computed distance is
     * written into that bundle, replacing the value from any earlier click on the same page.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        checkGpsStatus();
        prepareLocationExtras();
        if (!gpsEnabled && hasLocation || gpsEnabled && hasLocation || manualLocation) {
            AppUtils.log("Current Loc ", "Lat " + latitude + " Lng " + longitude);
            AppUtils.log("Destination Loc ", "Lat " + slider.getBundle().getDouble("lat") + " Lng " + slider.getBundle().getDouble("lng"));

            // currentLatLng comes from prepareLocationExtras just above; meters are converted to
            // kilometres, so 2500 m becomes 2.5.
            double distance = AppUtils.distanceInMeters(currentLatLng, new LatLng(slider.getBundle().getDouble("lat"), slider.getBundle().getDouble("lng")));
            distance = distance / 1000.0;
            slider.getBundle().putDouble("distance", distance);
            startActivity(new Intent(this, DetailDestinationActivity.class).putExtras(slider.getBundle()));
        } else {
            // Without a usable position: with GPS on, the user waits for detection and onResume
            // runs again; with GPS off, the settings dialog offers settings or manual location.
            if (gpsEnabled && !hasLocation) {
                Toast.makeText(getApplicationContext(), R.string.detect_location, Toast.LENGTH_LONG).show();
                checkGpsStatus();
                onResume();
            } else {
                showLocationSettingsDialog();
            }
        }
    }

    /**
     * Request code 1 reaches onActivityResult, which only forwards results to the Facebook
     * callback manager; a changed GPS setting takes effect when onResume checks it again.
     */
    public final void openLocationSettings() {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
    }

    /**
     * Not cancelable and not closed by touching outside, so one of the two buttons must close it;
     * each clears locationDialogShown, and after "No" the manualLocation flag keeps onResume from
     * showing it again.
     */
    public final void showLocationSettingsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);

        alertDialog.setTitle(R.string.title_alert_message);
        alertDialog.setMessage(R.string.message_alert_message);

        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLocationSettings();
                locationDialogShown = false;
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining switches to manual location for the rest of this activity's life: the
                // panel moves, the ripple stops, the list is emptied and the loading layout is
                // shown in its place.
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.location_manual));
                manualLocation = true;
                locationDialogShown = false;
                loadingLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                nearbyLoadingLayout.setVisibility(View.GONE);
                slidePanel(1, true);
                nearbyListView.setVisibility(View.GONE);
                if (rippleBackground.isRippleAnimationRunning())
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            rippleBackground.stopRippleAnimation();
                        }
                    });
                if (nearbyList.size() > 0) {
                    nearbyList.clear();
                    nearbyListView.setAdapter(null);
                }
            }
        });

        locationDialog = alertDialog.create();
        // The window animation is set after create and before show so the custom style applies to
        // this dialog.
        locationDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        locationDialog.setCanceledOnTouchOutside(false);
        locationDialogShown = true;
        locationDialog.show();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupDrawerListener();
    }

    /**
     * Runs on every return to the screen: refreshes drawer counters, rechecks GPS, registers the
     * network receiver, applies the language preference and starts location updates.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateMenuCounter(R.id.nav_bookmark, dataStore.getFavoriteCount()); //update count favorite bookmark
        updateMenuCounter(R.id.nav_journal, dataStore.getJournalCount()); //update count journal and notepad

        checkGpsStatus();
        // The dialog appears only when GPS is off, manual location has not been chosen and no
        // dialog is already open.
        if (!gpsEnabled && !manualLocation && !locationDialogShown) {
            showLocationSettingsDialog();
        }

        // CONNECTIVITY_ACTION is a sticky broadcast, so registering here delivers the current
        // network state at once and refreshes the flags on each resume; the registration is undone
        // in onPause.
        registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        AppUtils.setLocale(this, AppUtils.getStringFromPrefs(MainActivity.this, "bahasa"));

        // Both fine and coarse permissions must be granted for updates to start; otherwise only
        // fine location is requested, and its grant callback builds the listener without
        // requesting updates, leaving that to a later onResume that finds both granted.
        if (isPermissionGranted(appContext, "android.permission.ACCESS_FINE_LOCATION") && isPermissionGranted(appContext, "android.permission.ACCESS_COARSE_LOCATION")) {
            setupLocationListener();
            locationHelper.requestLocationUpdates(getApplicationContext(), locationListener);
        } else {
            requestLocationPermission();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(networkReceiver);
        if (!AppConfig.skipTransitions)
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * Switches the drawer header between signed-in and guest views; for a signed-in user it stores
     * email and display name in preferences, and without a Facebook profile the avatar is left
     * unchanged.
     */
    public final void updateUI(FirebaseUser user) {
        if (user != null) {
            loggedInLayout.setVisibility(View.VISIBLE);
            guestLabel.setVisibility(View.GONE);
            profileLayout.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            facebookLoginButton.setVisibility(View.GONE);
            profileNameText.setText(user.getDisplayName());
            // When a current Facebook Profile exists, its id is stored as "fb_id" and used for the
            // avatar request.
            Profile profile = Profile.getCurrentProfile();
            if (profile != null)
                AppUtils.saveStringToPrefs(getApplicationContext(), "fb_id", profile.getId());
            AppUtils.saveStringToPrefs(getApplicationContext(), "usermail", user.getEmail());
            AppUtils.saveStringToPrefs(getApplicationContext(), "username", user.getDisplayName());
            if (profile != null) {
                String userImageUrl = CoreNative.getFacebookPictureUrl(profile.getId());
                getImageUserFB(userImageUrl, avatarImage);
            }
        } else {
            loggedInLayout.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
            guestLabel.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            facebookLoginButton.setVisibility(View.VISIBLE);
            profileNameText.setText("Guess");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Firebase calls a newly added auth listener with the current user, so the header and
        // "islogin" are refreshed on every start.
        firebaseAuth.addAuthStateListener(authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
    }

    /**
     * Asks only for fine location; on grant it builds the listener and helper but does not request
     * updates itself.
     */
    public final void requestLocationPermission() {
        askPermission("android.permission.ACCESS_FINE_LOCATION", new PermissionCallback() {
            @Override
            public void onPermissionDenied() {
                AppUtils.showShortToast(getApplicationContext(), "Permission Denied");
            }

            @Override
            public void onPermissionGranted() {
                setupLocationListener();
            }
        });
    }

    /**
     * Only the GPS provider counts, so a device with network location but GPS off reports
     * gpsEnabled false; emulators are always treated as GPS-enabled.
     */
    public final void checkGpsStatus() {
        if (AppUtils.isEmulator()) {
            gpsEnabled = true;
        } else {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsEnabled = true;
            } else {
                gpsEnabled = false;
            }
        }
    }

    // Puts the current (or, for manual location, the default) position into a fresh extras bundle
    public final void prepareLocationExtras() {
        // Both blocks can run; when manualLocation is set it overwrites the real fix, so the
        // bundle, currentLatLng and stored preferences hold the defaults. With neither flag set,
        // extras and currentLatLng keep their previous values.
        if (hasLocation) {
            extras = new Bundle();
            extras.putDouble("lat", latitude);
            extras.putDouble("lng", longitude);
            currentLatLng = new LatLng(latitude, longitude);
            AppUtils.saveStringToPrefs(getApplicationContext(), "latitude", String.valueOf(latitude));
            AppUtils.saveStringToPrefs(getApplicationContext(), "longitude", String.valueOf(longitude));
        }
        if (manualLocation) {
            extras = new Bundle();
            extras.putDouble("lat", AppConfig.defaultLatitude);
            extras.putDouble("lng", AppConfig.defaultLongitude);
            currentLatLng = new LatLng(AppConfig.defaultLatitude, AppConfig.defaultLongitude);
            AppUtils.saveStringToPrefs(getApplicationContext(), "latitude", String.valueOf(AppConfig.defaultLatitude));
            AppUtils.saveStringToPrefs(getApplicationContext(), "longitude", String.valueOf(AppConfig.defaultLongitude));
        }
    }

    /**
     * Each call replaces the callback and creates a new LocationHelper; onResume does this before
     * every requestLocationUpdates.
     */
    public final void setupLocationListener() {
        locationListener = new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(Location location) {
                if (location != null) {
                    hasLocation = true;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    AppUtils.saveStringToPrefs(getApplicationContext(), "latitude", String.valueOf(location.getLatitude()));
                    AppUtils.saveStringToPrefs(getApplicationContext(), "longitude", String.valueOf(location.getLongitude()));
                    currentLatLng = new LatLng(latitude, longitude);
                    // An automatic nearby load happens only while the list is empty and panelState
                    // is 2, so later fixes do not reload a list already on screen.
                    if (nearbyList.size() == 0 && panelState == 2)
                        loadNearby(0);

                    Log.d("MAINACTIVITY", "lat: " + latitude + ", long: " + longitude);
                } else {
                    // A null location stops the ripple but keeps hasLocation and the last
                    // coordinates.
                    if (rippleBackground.isRippleAnimationRunning())
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                rippleBackground.stopRippleAnimation();
                            }
                        });
                    Log.d("MAINACTIVITY", "Location is null.");
                }
            }
        };
        locationHelper = new LocationHelper();
    }

    /**
     * Each entry overwrites the same views, so with several weather entries the last one is
     * displayed; the key names a drawable resource looked up in this package, and a name with no
     * matching resource yields id 0.
     */
    public final void showWeather(List<KeyValue2> mList) {

        for (KeyValue2 fi : mList) {
            magazineTitleText.setText(fi.getValue());
            dateText.setText(dateFormat.format(currentDate) + "");
            String iconName = fi.getKey();
            int resID = getResources().getIdentifier(iconName, "drawable", getPackageName());
            Drawable myDrawable = ContextCompat.getDrawable(getApplicationContext(), resID);
            // setBackground exists from API 16; older devices set the background by resource id.
            if (Build.VERSION.SDK_INT >= 16) {
                weatherIconView.setBackground(myDrawable);
            } else {
                weatherIconView.setBackgroundResource(resID);
            }
        }
    }

    /**
     * Shows "Loading..." before queueing; the response fills the temperature and weather icon, and
     * an error shows "No Data". The request shares the MAINACTIVITY tag with getFeatureImage.
     */
    public final void getCurrentWeather(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject rootObject) {

                AppUtils.log("MainActivity.getCurrentWeather", "getCurrentWeather : " + rootObject.toString());

                try {

                    JSONObject mainObject = rootObject.getJSONObject("main");
                    // tempString changes only when "temp" is present, otherwise the previous text
                    // is set again; getInt truncates a decimal reading, so 28.6 becomes "28 °C". A
                    // missing "main" object is logged and the label stays "Loading...".
                    if (mainObject.has("temp")) {
                        tempString = mainObject.getInt("temp") + " \u00B0C";
                    }
                    weatherText.setText(tempString);
                    weatherList = JsonMapper.parseWeather(rootObject.getJSONArray("weather"));
                    showWeather(weatherList);


                } catch (JSONException e) {
                    AppUtils.log("MainActivity.getCurrentWeather", "onResponse : " + e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                weatherText.setText("No Data");
                AppUtils.log("MainActivity.getCurrentWeather(...).new ErrorListener() {...}", "getCurrentWeather : " + error);
                AppUtils.handleVolleyError(MainActivity.this, error);
            }
        });
        weatherText.setText("Loading...");
        BaseApplication.getInstance().addToRequestQueue(request, "MAINACTIVITY");
    }

    public final void handleFacebookAccessToken(AccessToken token) {
        Log.d("MAINACTIVITY", "handleFacebookAccessToken:" + token);
        // The progress text takes the login button's place while Firebase signs in.
        loginProgressText.setVisibility(View.VISIBLE);
        facebookLoginButton.setVisibility(View.GONE);
        // Exchanges the Facebook token for a Firebase credential. On success the change arrives
        // through authStateListener, which calls updateUI; on failure a toast is shown and the
        // login button returns. The progress text is hidden in both cases.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d("MAINACTIVITY", "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user.
                        if (!task.isSuccessful()) {
                            Log.w("MAINACTIVITY", "signInWithCredential", task.getException());
                            Toast.makeText(MainActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            facebookLoginButton.setVisibility(View.VISIBLE);
                        }

                        loginProgressText.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Signs out of Firebase and Facebook, resets the header to guest and removes the login and
     * member preferences; the auth listener stays removed until the next onStart adds it back.
     */
    public final void showLogoutDialog(final View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle(R.string.logout_title);
        alertDialog.setMessage(R.string.logout_message);
        alertDialog.setPositiveButton(R.string.logout_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The header is reset directly through updateUI(null) below rather than through
                // the listener, which is removed here.
                firebaseAuth.signOut();
                if (authStateListener != null) {
                    firebaseAuth.removeAuthStateListener(authStateListener);
                }

                LoginManager.getInstance().logOut();
                updateUI(null);
                AppUtils.removeStringFromPrefs(getApplicationContext(), "isRegistered");
                AppUtils.saveBooleanToPrefs(getApplicationContext(), "islogin", false);
                AppUtils.saveBooleanToPrefs(MainActivity.this, "is_member_login", false);
                AppUtils.removeStringFromPrefs(MainActivity.this, "member_token");
                AppUtils.removeStringFromPrefs(MainActivity.this, "member_id");
                AppUtils.removeStringFromPrefs(MainActivity.this, "member_name");
                AppUtils.removeStringFromPrefs(MainActivity.this, "member_email");
                AppUtils.removeStringFromPrefs(MainActivity.this, "member_last_login");
            }
        });
        alertDialog.setNegativeButton(R.string.logout_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        AlertDialog mDialog = alertDialog.create();
        mDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        mDialog.show();


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required for the Facebook login started from the drawer; without it the
        // FacebookCallback registered in onCreate would never receive a result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With the drawer closed, a press at 10000 ms shows the hint and records 10000; a second
        // press at 11500 ms passes since 10000 + 2000 > 11500 and exits, while one at 12500 ms
        // only shows the hint again and records the new time.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (lastBackPressTime + backPressIntervalMs > System.currentTimeMillis()) {
                super.onBackPressed();
                finish();
            } else {
                Toast.makeText(getBaseContext(), R.string.press_again_message, Toast.LENGTH_SHORT).show();
            }

            lastBackPressTime = System.currentTimeMillis();
        }
        invalidateOptionsMenu();
    }

    public final void setupDrawerListener() {
        // Each open or close invalidates the options menu, so onCreateOptionsMenu rebuilds the
        // search item and its listeners.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Position and GPS state are refreshed before the switch because the bookmark and journal
        // entries forward extras and check location.
        prepareLocationExtras();
        checkGpsStatus();
        switch (id) {
            case R.id.nav_login:
                Intent loginIntent = new Intent(MainActivity.this, MemberLoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.nav_profile:
                // A profile opens only when both the token read at creation and the stored member
                // name are non-empty; otherwise the user is sent to member login.
                if (!memberToken.equalsIgnoreCase("") && !TextUtils.isEmpty(AppUtils.getStringFromPrefs(MainActivity.this, "member_name"))) {
                    Intent profileIntent = new Intent(MainActivity.this, MemberProfileActivity.class);
                    startActivity(profileIntent);
                } else {
                    Toast.makeText(MainActivity.this, "Session expired, Silahkan login kembali", Toast.LENGTH_SHORT).show();
                    Intent memberLoginIntent = new Intent(MainActivity.this, MemberLoginActivity.class);
                    startActivity(memberLoginIntent);
                }
                break;
            case R.id.nav_add_stream_news:
                Intent addNewsIntent = new Intent(MainActivity.this, AddStreamNewsActivity.class);
                startActivity(addNewsIntent);
                break;
            case R.id.nav_notification:
                Intent notificationIntent = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(notificationIntent);
                break;
            case R.id.nav_bookmark:
                // Bookmarks and journal need a position: with a fix or manual location they open
                // with the prepared extras; with GPS on but no fix the user waits; with GPS off
                // the settings dialog is shown.
                if (!gpsEnabled && hasLocation || gpsEnabled && hasLocation || manualLocation) {
                    startActivity(new Intent(this, FavoritePagerActivity.class).putExtras(extras));
                } else if (gpsEnabled && !hasLocation) {
                    AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.detect_location));
                    checkGpsStatus();
                    onResume();
                } else {
                    showLocationSettingsDialog();
                }
                break;
            case R.id.nav_journal:
                if (!gpsEnabled && hasLocation || gpsEnabled && hasLocation || manualLocation) {
                    startActivity(new Intent(this, JournalActivity.class).putExtras(extras));
                } else if (gpsEnabled && !hasLocation) {
                    Toast.makeText(getApplicationContext(), R.string.detect_location, Toast.LENGTH_LONG).show();
                    checkGpsStatus();
                    onResume();
                } else {
                    showLocationSettingsDialog();
                }
                break;
            case R.id.nav_magazine:
                // Magazine data is fetched when either stored count is zero; getMagazineIds then
                // saves the list and opens MagazineActivity itself, so both paths end on that
                // screen.
                if (dataStore.getMagazineCount() == 0 || dataStore.getMagazineIdCount() == 0) {
                    dataStore.clearMagazines();
                    getMagazineIds(CoreNative.getMagazineSlideUrl(languageCode));
                } else {
                    Intent magazineIntent = new Intent(MainActivity.this, MagazineActivity.class);
                    startActivity(magazineIntent);
                }
                break;
            case R.id.nav_setting:
                Intent settingIntent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.nav_about:
                drawerLayout.closeDrawer(Gravity.START);
                showAboutDialog();
                break;
            case R.id.nav_rate_app:
                drawerLayout.closeDrawer(Gravity.START);
                showRateDialog();
                break;
            case R.id.nav_share_app:
                drawerLayout.closeDrawer(Gravity.START);
                shareApp();
                break;
        }
        return true;
    }

    /**
     * Starts a plain-text share with the app name as subject and a store link as text; NEW_TASK is
     * set on the intent, which is also returned to the caller.
     */
    public final Intent shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Get In Google Play" + "\n"
                + "https://play.google.com/store/apps/details?id=id.go.synoza.jogjaistimewa");
        startActivity(intent);
        return intent;
    }

    /**
     * Configures the rating library's launch, install-day and reminder thresholds, shows the
     * dialog directly and then clears the library's stored settings; button clicks are only
     * logged.
     */
    public final void showRateDialog() {
        AppRate rdDialog = AppRate.with(MainActivity.this);
        rdDialog.setStoreType(StoreType.GOOGLEPLAY);
        rdDialog.setLaunchTimes(3);
        rdDialog.setInstallDays(10);
        rdDialog.setRemindInterval(2);
        rdDialog.setCancelable(true);
        rdDialog.setShowNeverButton(true);
        rdDialog.setShowLaterButton(false);

        OnClickButtonListener rCallback = new OnClickButtonListener() {
            @Override
            public void onClickButton(int which) {
                Log.d(MainActivity.class.getName(), Integer.toString(which));
            }
        };
        rdDialog.setOnClickButtonListener(rCallback);
        rdDialog.setTitle(R.string.rate_title);
        rdDialog.setMessage(R.string.rate_message);
        rdDialog.setTextRateNow(R.string.rate_positive);
        rdDialog.setTextNever(R.string.rate_negative);
        rdDialog.setTextLater(R.string.rate_neutral);
        rdDialog.showRateDialog(MainActivity.this);
        AppRate.with(MainActivity.this).clearSettingsParam();
    }

    /**
     * Builds a fresh dialog without a title on each call; the version line is the app_version
     * string with a fixed suffix appended.
     */
    public final void showAboutDialog() {
        aboutDialog = new Dialog(this);
        aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aboutDialog.setCanceledOnTouchOutside(true);
        aboutDialog.setContentView(R.layout.about_dialog);
        TextView appVersionText = (TextView) aboutDialog.findViewById(R.id.versionDataText);
        String version = getResources().getString(R.string.app_version) + ":1.97.57.3269";
        appVersionText.setText(version);
        aboutDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        aboutDialog.show();
    }

    /**
     * Uses AppUtils.isNetworkConnected rather than the receiver flags; clearing the stored feature
     * images first makes loadFeatureImage fetch from the network.
     */
    public final void refreshFeatureImageAndWeather() {
        if (AppUtils.isNetworkConnected(MainActivity.this)) {
            dataStore.clearFeatureImages(); //delete local data feature image
            loadFeatureImage();
            loadWeather();
            AppUtils.log("refreshFeatureImageAndWeather", "Called");
        } else {
            AppUtils.log("refreshFeatureImageAndWeather", "Not Called");
        }
    }

    public final void loadWeather() {
        String url = CoreNative.getWeatherUrl();
        getCurrentWeather(url);
    }

    /**
     * Any stored row means no request; a network fetch stores its response and calls this method
     * again, which then takes the cache branch.
     */
    public final void loadFeatureImage() {
        if (dataStore.getFeatureImageCount() > 0) {
            loadFeatureImagesFromCache(dataStore.getFeatureImages());
        } else {
            String fUrl = CoreNative.getFeatureImageUrl(AppUtils.getStringFromPrefs(MainActivity.this, "bahasa"));
            getFeatureImage(fUrl);
        }
    }

    /**
     * Column 1 of each row holds the raw JSON response saved by getFeatureImage; each parse
     * rebuilds the slider from scratch, so with several rows the last one with a non-empty result
     * is displayed.
     */
    public final void loadFeatureImagesFromCache(ArrayList<ArrayList<Object>> filters) {
        for (int i = 0; i < filters.size(); i++) {
            ArrayList<Object> row = filters.get(i);
            try {
                JSONObject rootObject = new JSONObject(row.get(1).toString());
                parseFeatureImage(rootObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success the list, adapter and header are replaced together; on failure the error layout
     * is shown. Both paths hide the loading view and stop the ripple.
     */
    public final void getNearby(String url) {
        AppUtils.log("getNearby ", url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject rootObject) {

                AppUtils.log("MainActivity.getNearby", "getNearby : " + rootObject.toString());
                nearbyLoadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        rippleBackground.stopRippleAnimation();
                    }
                });

                try {
                    // parseLocationsFiltered returns a new list, so nearbyList now refers to a
                    // different object than the one cleared in loadNearby, and onItemClick reads
                    // this new list.
                    nearbyList = JsonMapper.parseLocationsFiltered(rootObject.getJSONArray("result"), 4, currentLatLng);
                    nearbyAdapter = new DestinationAdapter(getApplicationContext(), nearbyList);
                    if (nearbyList.size() > 0) {
                        noNearbyLayout.setVisibility(View.GONE);
                        // The header is re-added only when missing, because the radius dialog and
                        // the empty case remove it; adding it twice would shift positions by two
                        // and break the offset in onItemClick.
                        if (nearbyListView.getHeaderViewsCount() == 0) {
                            nearbyListView.addParallaxHeader(headerView, null, false);
                        }
                    } else {
                        // With no results the header is removed so only the no-results layout
                        // shows; the empty adapter is still set.
                        noNearbyLayout.setVisibility(View.VISIBLE);
                        nearbyListView.removeHeaderView(headerView);
                    }
                    nearbyListView.setAdapter(nearbyAdapter);
                    nearbyAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    AppUtils.log("MainActivity.getNearby", "onResponse : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hide loading progress
                nearbyLoadingLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        rippleBackground.stopRippleAnimation();
                    }
                });
                AppUtils.log("MainActivity.getNearby", "getFeatureImage : " + error);
                AppUtils.handleVolleyError(MainActivity.this, error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "NEARBY");
    }

    /**
     * Expects JSON with a "data" object holding "url"; that image is loaded with Picasso through
     * CircleTransform into the given view, or skipped when the view is null. Errors are only
     * logged.
     */
    public final void getImageUserFB(String url, final ImageView imageView) {
        AppUtils.log("DetailLocationActivity", "getImageUserFB : ");
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject rootObject) {
                        try {
                            JSONObject dataObject = rootObject.getJSONObject("data");
                            AppUtils.log("MainActivity.getImageUserFB", "onResponse : " + dataObject.getString("url"));
                            if (imageView != null) {
                                RequestCreator request = Picasso.get().load(dataObject.getString("url"));
                                request.transform(new CircleTransform());
                                request.into(imageView);
                            }
                        } catch (JSONException e) {
                            AppUtils.log("MainActivity.getImageUserFB", "onResponse : " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.log("MainActivity.getImageUserFB", "getImageUserFB : " + error.getMessage());
            }
        }
        );
        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(request, "img");
    }

    /**
     * The whole response is stored as one JSON string under the current language, replacing any
     * earlier rows, and then displayed through the cache branch of loadFeatureImage, so network
     * and stored data share one parsing path.
     */
    public final void getFeatureImage(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject rootObject) {
                AppUtils.log("MainActivity.getFeatureImage", "getFeatureImage : " + rootObject.toString());
                int dataCount = dataStore.getFeatureImageCount();
                String languageCode = AppUtils.getStringFromPrefs(MainActivity.this.getApplicationContext(), "bahasa");
                if (dataCount > 0) {
                    dataStore.clearFeatureImages();
                    dataStore.insertFeatureImage(languageCode, rootObject.toString());
                } else {
                    dataStore.insertFeatureImage(languageCode, rootObject.toString());
                }
                loadFeatureImage();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.log("MainActivity.getFeatureImage", "getFeatureImage : " + error);
                AppUtils.handleVolleyError(MainActivity.this, error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "MAINACTIVITY");
    }

    /**
     * An empty "result" array leaves the current slider untouched; a missing one is logged.
     */
    public final void parseFeatureImage(JSONObject rootObject) {
        List<Venue> venueList;
        try {
            if (rootObject.getJSONArray("result").length() > 0) {
                venueList = JsonMapper.parseFeatures(rootObject.getJSONArray("result"));
                featureList = venueList;
                showFeatureSlider(featureList);
            }
        } catch (JSONException e) {
            AppUtils.log("MainActivity.getFeatureImage", "onResponse : " + e.getMessage());
        }
    }

    /**
     * The progress dialog is shown after queueing and dismissed in both the response and error
     * listeners.
     */
    public final void getMagazineIds(String url) {
        AppUtils.log("MagazineActivity", "getIDMagz : " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject rootObject) {
                DialogHelper.dismissProgressDialog(MainActivity.this);
                AppUtils.log("MagazineActivity", "onResponse : " + rootObject.toString());
                try {
                    magazineList = JsonMapper.parseMagazines(rootObject.getJSONArray("result"));
                    saveMagazines(magazineList);
                } catch (JSONException e) {
                    AppUtils.log("MagazineActivity", "getIDMagz : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgressDialog(MainActivity.this);
                AppUtils.log("MagazineActivity", "onErrorResponse : " + error.toString());
                AppUtils.handleVolleyError(MainActivity.this, error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "ID MAGAZINE");
        DialogHelper.showProgressDialog(MainActivity.this);
    }

    /**
     * Each magazine's getRank value is stored as its id, kept in magazineIds and inserted with
     * name, category, coordinates as text, description and the current date code; MagazineActivity
     * opens afterwards even when the list is empty.
     */
    public final void saveMagazines(List<MapPlace> magazineList) {
        for (int x = 0; x < magazineList.size(); x++) {
            magazineIds.add(magazineList.get(x).getRank() + "");
            dataStore.insertMagazine(magazineList.get(x).getRank() + "",
                    magazineList.get(x).getName(),
                    magazineList.get(x).getCategory(),
                    magazineList.get(x).getLatitude() + "",
                    magazineList.get(x).getLongitude() + "",
                    magazineList.get(x).getDescription(),
                    AppUtils.getCurrentDateCode());
        }
        startActivity(new Intent(MainActivity.this, MagazineActivity.class));
    }

    /**
     * Clears the slider and adds one page per venue; each page's bundle uses the same keys as the
     * nearby rows in onItemClick, so onSliderClick can pass it straight to
     * DetailDestinationActivity.
     */
    public final void showFeatureSlider(List<Venue> venueList) {
        pSlider.removeAllSliders();
        for (Venue venue : venueList) {
            // Jsoup strips any markup from getLocation's value for the bundle, while the page
            // caption wraps title and description in bold and small tags.
            String description = Jsoup.parse(venue.getLocation()).text();
            // The map always holds one entry, so the inner loop runs once per venue; it only pairs
            // the caption with the image URL.
            HashMap<String, String> slider_description = new HashMap<String, String>();
            slider_description.clear();
            String title = venue.getDescription();
            String img = CoreNative.getContentFileUrl(venue.getTitle());
            String code = String.valueOf(venue.getCode());
            int cat = Integer.valueOf(venue.getCapacity());
            float rating = Float.valueOf(venue.getRating());
            double latitude = Double.valueOf(venue.getLatitude());
            double longitude = Double.valueOf(venue.getLongitude());
            List<String> imgList = venue.getTags();
            slider_description.put("<b>" + title + "</b><br>" + "<small>" + description + "</small>", img);
            for (String key : slider_description.keySet()) {
                BaseSliderView textSliderView = new TextSliderView(this);
                textSliderView.setDescription(key);
                textSliderView.setImageUrl(slider_description.get(key));
                textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                textSliderView.setOnSliderClickListener(this);
                textSliderView.getBundle().putString("desc", description);
                textSliderView.getBundle().putString("title", title);
                textSliderView.getBundle().putString("id", code);
                textSliderView.getBundle().putString("img", img);
                textSliderView.getBundle().putDouble("lat", latitude);
                textSliderView.getBundle().putDouble("lng", longitude);
                textSliderView.getBundle().putFloat("rating", rating);
                textSliderView.getBundle().putString("type", "0");
                textSliderView.getBundle().putInt("cat", cat);
                textSliderView.getBundle().putStringArrayList("img_gal", (ArrayList<String>) imgList);
                pSlider.addSlider(textSliderView);
            }
            // Transformer, indicator, animation and the 6000 ms duration are reapplied after every
            // venue, each time with the same values.
            pSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
            pSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center);
            pSlider.setCustomAnimation(new SliderAnimation());
            pSlider.setDuration(6000L);
        }
    }

    /**
     * Waits for the next layout pass, posts fullScroll(FOCUS_UP) and removes itself so it fires
     * once; removeOnGlobalLayoutListener needs API 16, hence the TargetApi.
     */
    @TargetApi(16)
    public final void scrollToTop() {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                });
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Shared handler for the category, tourism, event, culture, tree and public service tiles;
     * each puts its category code into the prepared extras and opens its screen only when a fix or
     * manual location exists.
     */
    @Override
    public void onClick(View v) {
        prepareLocationExtras();
        checkGpsStatus();
        if (!gpsEnabled && hasLocation || gpsEnabled && hasLocation || manualLocation) {
            switch (v.getId()) {
                case R.id.menu_category_btn:
                    extras.putInt("category", 1); //Category code is 1
                    if (hasLocation || manualLocation)
                        startActivity(new Intent(this, CategoryPager.class).putExtras(extras));
                    else
                        Toast.makeText(this, getResources().getString(R.string.location_not_found), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.menu_tourism_btn:
                    extras.putInt("category", 9); //Tourism code is 9
                    if (hasLocation || manualLocation)
                        startActivity(new Intent(this, MenuWisataActivity.class).putExtras(extras));
                    else
                        Toast.makeText(this, getResources().getString(R.string.location_not_found), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.menu_public_service_btn:
                    extras.putInt("category", 5); //Public Service code is 5
                    if (hasLocation || manualLocation)
                        startActivity(new Intent(this, MenuLayananPublikActivity.class).putExtras(extras));
                    else
                        Toast.makeText(this, getResources().getString(R.string.location_not_found), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.menu_event_button:
                    extras.putInt("category", 88); //Event code is 88
                    if (hasLocation || manualLocation) {
                        startActivity(new Intent(this, EventActivity.class).putExtras(extras));
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.location_not_found), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.menu_culture_button:
                    extras.putInt("category", 8);
                    if (hasLocation || manualLocation) {
                        startActivity(new Intent(this, CategoryPager.class).putExtras(extras));
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.location_not_found), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.menu_tree_button:
                    extras.putInt("category", 6); //Tree Category code is 6
                    if (hasLocation || manualLocation) {
                        startActivity(new Intent(this, TreeMenuPager.class).putExtras(extras));
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.location_not_found), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else {
            // Same fallback as onSliderClick: wait for a fix when GPS is on, otherwise offer
            // settings or manual location.
            if (gpsEnabled && !hasLocation) {
                Toast.makeText(getApplicationContext(), R.string.detect_location, Toast.LENGTH_LONG).show();
                checkGpsStatus();
                onResume();
            } else {
                showLocationSettingsDialog();
            }
        }
    }

    /**
     * A count of 0 hides the badge, 42 shows "42" and 150 shows "99+"; the text is set even when
     * hidden, and each item needs an action view containing menu_counter.
     */
    public final void updateMenuCounter(int itemId, int count) {
        TextView counterView = (TextView) navigationView.getMenu().findItem(itemId).getActionView().findViewById(R.id.menu_counter);
        if (count == 0) {
            counterView.setVisibility(View.GONE);
        } else {
            counterView.setVisibility(View.VISIBLE);
        }
        counterView.setText(count >= 100 ? "99+" : String.valueOf(count));
    }

    /**
     * Options map by position to radius codes: positions 0, 1 and 2 give 0, 1 and 2, position 3
     * gives 4, and any other gives 0. Picking position 3 labels the radius with options[3] and the
     * unit string and calls loadNearby(4), which uses the menu URL.
     */
    public final void showRadiusDialog() {
        final CharSequence[] options = getResources().getStringArray(R.array.radius_values);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setTitle(getResources().getString(R.string.choose_radius));
        alertDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                radiusText.setText(options[which] + " " + getResources().getString(R.string.m));
                int distance;
                switch (which) {
                    case 0:
                        distance = 0;
                        break;
                    case 1:
                        distance = 1;
                        break;
                    case 2:
                        distance = 2;
                        break;
                    case 3:
                        distance = 4;
                        break;
                    default:
                        distance = 0;
                        break;
                }
                // The header is removed before reloading so an empty result never shows it;
                // getNearby adds it back when results arrive.
                nearbyListView.removeHeaderView(headerView);
                loadNearby(distance);
            }
        });
        alertDialogBuilder.show();
    }
}
