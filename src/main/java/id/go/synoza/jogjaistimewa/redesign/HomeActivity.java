/*
 * Hosts the app's main screen, where a bottom navigation bar swaps fragments into one container
 * and an emergency bottom sheet offers photo, location and call actions. Navigation taps go
 * through selectMenuItem, which picks a fragment from the tapped item and the stored "islogin"
 * flag and records the item id in mSelectedItem_id. That id is shared with the back handler, the
 * sheet's collapse callback and saved instance state, so the highlighted tab and the shown
 * fragment stay in step. onCreate must bind the views and build the sheet behavior before the
 * first selection. The emergency call path fetches a call-center number, confirms it in a dialog
 * and checks permissions before handing it to EmergencyCaller.
 */
package id.go.synoza.jogjaistimewa.redesign;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import id.go.synoza.jogjaistimewa.DummyActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.emergency.EmergencyImageActivity;
import id.go.synoza.jogjaistimewa.emergency.EmergencyLocationActivity;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HomeFragment;
import androidx.fragment.app.FragmentTransaction;
import unnamed.AppUtils;
import unnamed.ProfileFragment;
import unnamed.EmergencyCaller;
import unnamed.ViewModelActivity;
import unnamed.PermissionCallback;
import unnamed.ApiStringRequest;
import unnamed.GuestFragment;
import unnamed.VolleySingleton;
import unnamed.HomeFragment2;
import unnamed.MenuFragment;
import unnamed.MemberProfileFragment;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

public class HomeActivity extends ActivityManagePermission {

    /**
     * Set to this activity in onCreate; nothing else in this class reads it.
     */
    public Activity hostActivity;

    /**
     * Updated only by connectivityReceiver, and only the flag matching the active network's type
     * is refreshed, so the other flag keeps whatever value it last had.
     */
    public boolean mobileConnected = false;
    public boolean wifiConnected = false;
    /**
     * One instance lives for the activity and is handed to each new HomeFragment built in
     * selectMenuItem, so those fragments share this state.
     */
    public ViewModelActivity appState = new ViewModelActivity();
    /**
     * Registered in onResume and unregistered in onPause, so it only reacts to connectivity
     * broadcasts while the activity is in the foreground.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network means no connection at all, which is the only case that shows
            // the no-connection toast.
            if (activeNetwork != null) { // connected to the internet
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    // connected to wifi
                    wifiConnected = activeNetwork.isConnected();
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // connected to the mobile provider's data plan
                    mobileConnected = activeNetwork.isConnected();
                }
            } else {
                // not connected to the internet
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.string_text_no_connection));
            }

            // Logs both flags on every broadcast, including the stale one described on the field.
            AppUtils.log("network status", "wifi == "+wifiConnected +" and mobile == "+mobileConnected);
        }
    };

    // time window for pressing back twice to exit
    public static int exitIntervalMillis = 2000;

    // holds time when back button is pressed
    public long lastBackPressTime;

    /**
     * Views bound by findViewById in onCreate after setContentView; each is null until then, so
     * none of the setup or navigation methods may run earlier.
     */
    public BottomNavigationView bottomNav;
    public LinearLayout bottomSheetLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    public ImageView closeSheetButton;

    public View scrim;

    public LinearLayout emergencyImageButton;
    public LinearLayout emergencyCallButton;
    public LinearLayout emergencyLocationButton;

    /**
     * Filled from the remote config key "link_alert" in fetchRemoteConfig and then copied into
     * preferences.
     */
    public String urgentLink;

    /**
     * Static pass-through used by the navigation listener in onCreate; it routes taps into
     * selectMenuItem with no extra logic.
     */
    public static void dispatchMenuItem(HomeActivity activity, MenuItem item) {
        activity.selectMenuItem(item);

    }

    public static View getScrim(HomeActivity activity) {
        return activity.scrim;
    }

    public static int getSelectedItemId(HomeActivity activity) {
        return activity.mSelectedItem_id;
    }

    public static BottomNavigationView getBottomNav(HomeActivity activity) {
        return activity.bottomNav;
    }

    public static String getUrgentLink(HomeActivity activity) {
        return activity.urgentLink;
    }

    /**
     * Stores the link on the given activity and returns the stored value, so a caller can assign
     * and read it in one step.
     */
    public static String setUrgentLink(HomeActivity activity, String link) {
        activity.urgentLink = link;
        return activity.urgentLink;
    }

    /**
     * Id of the last non-emergency item chosen through selectMenuItem. It is the value saved under
     * "arg_selected_item", checked by onBackPressed against the first menu item, and reapplied to
     * the bar when the sheet collapses.
     */
    public int mSelectedItem_id;

    /**
     * Runs once from onCreate and works asynchronously; the listener below fires later on
     * completion, so urgentLink is still unset when onCreate returns.
     */
    public final void fetchRemoteConfig() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(36000)
                    .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // A failed fetch only skips this log line; the values below are still
                        // read, which yields whatever config was last activated, or the library
                        // defaults when none exists.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d("MainActivityNew", "Config params updated: " + updated);
                        }

                        boolean success = mFirebaseRemoteConfig.getBoolean("urgent_dialog");
                        // The link goes through the static setter and is read back with the getter
                        // before being stored under the "link_urgent" preference key.
                        setUrgentLink(HomeActivity.this, mFirebaseRemoteConfig.getString("link_alert"));

                        AppUtils.saveStringToPrefs(HomeActivity.this, "link_urgent", getUrgentLink(HomeActivity.this));
                    }
                });
    }


    /**
     * Takes the number already confirmed by the user in requestCallCenterNumber and shows the call
     * dialog only when all three permissions are held.
     */
    public final void dialNumber(String noCallCenter){
        String perms[] = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE};

        // All three checks must pass; if any one is missing the else branch asks for the whole set
        // again rather than just the missing one.
        if (isPermissionGranted(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                isPermissionGranted(HomeActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                isPermissionGranted(HomeActivity.this, Manifest.permission.CALL_PHONE))
        {
            new EmergencyCaller(HomeActivity.this, noCallCenter).showCallDialog();

        } else {
            // The granted callback captures noCallCenter, so the same number is dialed once the
            // user accepts the permission prompt.
            PermissionCallback listener = new PermissionCallback() {
                @Override
                public void onPermissionDenied() {
                    AppUtils.showShortToast(getApplicationContext(), "Permission Denied");
                }

                @Override
                public void onPermissionGranted() {
                    new EmergencyCaller(HomeActivity.this, noCallCenter).showCallDialog();
                }
            };
            askPermissions(perms, listener);
        }
    }

    /**
     * Sends a GET for the call-center endpoint through the shared Volley queue. On a response it
     * reads "nomor_callcenter" and asks the user to confirm before dialNumber runs; declining just
     * closes the dialog.
     */
    public void requestCallCenterNumber() {
        VolleySingleton.getInstance(HomeActivity.this).addToRequestQueue(new ApiStringRequest(
                0, // GET
                CoreNative.getCallCenterUrl(),
                response -> {
                    // A body that is not JSON, or lacks "nomor_callcenter", ends in the catch
                    // below, which only prints the stack trace, so the user sees no dialog and no
                    // message.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String noCallCenter = jsonObject.getString("nomor_callcenter");
                        new AlertDialog.Builder(HomeActivity.this)
                                .setMessage("Anda akan terhubung dengan No Call Center " + noCallCenter + ". Apakah anda akan melanjutkan panggilan darurat ini?")
                                .setPositiveButton("Ya", (dialog, which) -> {
                                    dialNumber(noCallCenter);
                                    dialog.dismiss();
                                })
                                .setNegativeButton("Batal", (dialog, which) ->
                                        dialog.dismiss())
                                .show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Network or server failures surface to the user as a short toast with the
                    // error message.
                    Toast.makeText(HomeActivity.this, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
        ));
    }

    /**
     * Needs bottomSheetLayout bound first, because BottomSheetBehavior.from reads the behavior
     * attached to that view.
     */
    public final void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);

        // set the peek height
        bottomSheetBehavior.setPeekHeight(0);
        // With a peek height of zero the collapsed sheet is fully out of sight, so collapsed and
        // hidden look the same to the user.
        bottomSheetBehavior.setHideable(true);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        // Collapsing hides the scrim and re-highlights the stored tab in the bar,
                        // undoing the emergency item being checked when the sheet opened from the
                        // panic-button path in onCreate.
                        getScrim(HomeActivity.this).setVisibility(View.GONE);
                        getBottomNav(HomeActivity.this).setSelectedItemId(getSelectedItemId(HomeActivity.this));
                        break;
                    }
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        // The scrim is shown only while the sheet is fully expanded; the
                        // in-between states below leave it unchanged.
                        getScrim(HomeActivity.this).setVisibility(View.VISIBLE);
                        break;
                    }
                    case BottomSheetBehavior.STATE_DRAGGING:
                    case BottomSheetBehavior.STATE_SETTLING:
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Wires the three sheet buttons, each gated on the "islogin" preference. A logged-out user
     * goes to MemberLoginActivity with NEXT_ACTIVITY naming the action they tapped
     * ("EMERGENCY_IMAGE", "EMERGENCY_LOCATION" or "EMERGENCY_CALL").
     */
    public final void setupEmergencyButtons() {
        emergencyImageButton.setOnClickListener(v -> {
            if (AppUtils.getBooleanFromPrefs(HomeActivity.this, "islogin")) {
                Intent intent = new Intent(HomeActivity.this, EmergencyImageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(HomeActivity.this, MemberLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NEXT_ACTIVITY", "EMERGENCY_IMAGE");
                startActivity(intent);
            }
        });

        emergencyLocationButton.setOnClickListener(v -> {
            if (AppUtils.getBooleanFromPrefs(HomeActivity.this, "islogin")) {
                Intent intent = new Intent(HomeActivity.this, EmergencyLocationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(HomeActivity.this, MemberLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NEXT_ACTIVITY", "EMERGENCY_LOCATION");
                startActivity(intent);
            }
        });

        emergencyCallButton.setOnClickListener(v -> {
            if (AppUtils.getBooleanFromPrefs(HomeActivity.this, "islogin")) {
                // Unlike the other two buttons, a logged-in call tap starts no activity; it
                // fetches the number and shows the confirm dialog.
                requestCallCenterNumber();
            } else {
                Intent intent = new Intent(HomeActivity.this, MemberLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NEXT_ACTIVITY", "EMERGENCY_CALL");
                startActivity(intent);
            }
        });
    }

    /**
     * Returns false and does nothing for a null fragment, which happens in selectMenuItem when the
     * item id matches no case; otherwise it swaps the fragment into R.id.container and returns
     * true.
     */
    public final boolean replaceFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
            return true;
        }
        return false;
    }

    /**
     * Chooses between a member view and a guest view from the "islogin" flag, the same test used
     * for the profile tab.
     */
    public void showHomeFragment() {
        if (AppUtils.getBooleanFromPrefs(HomeActivity.this, "islogin")) {
            replaceFragment(new MemberProfileFragment());
        } else {
            replaceFragment(new GuestFragment());
        }
    }

    public final void selectMenuItem(MenuItem item) {
        // The emergency item starts DummyActivity and leaves the sheet, the fragment and
        // mSelectedItem_id as they were.
        if (item.getItemId() == R.id.action_emergency) {
            Intent intent = new Intent(HomeActivity.this, DummyActivity.class);
            startActivity(intent);
        } else {
            Fragment frag = null;
            // Collapsing happens before the fragment swap, so any open sheet closes whenever a
            // regular tab is chosen.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            switch (item.getItemId()) {
                case R.id.action_home:
                    frag = new HomeFragment(appState);
                    break;
                case R.id.action_map:
                    frag = new HomeFragment2();
                    break;
                case R.id.action_profile:
                    // The profile tab depends on login state at the moment of the tap; a guest
                    // gets GuestFragment instead of ProfileFragment.
                    if (AppUtils.getBooleanFromPrefs(HomeActivity.this, "islogin")) {
                        frag = new ProfileFragment();
                    } else {
                        frag = new GuestFragment();
                    }
                    break;
                case R.id.action_other:
                    frag = new MenuFragment();
                    break;
            }
            replaceFragment(frag);
            // Recorded even when frag stayed null, so the stored id can name an item whose
            // fragment was never shown.
            mSelectedItem_id = item.getItemId();
            AppUtils.log("mainActivity", "mSelectedItem "+mSelectedItem_id);
            AppUtils.log("mainActivity", "btmNav "+bottomNav.getMenu().size());
            // Walks the whole menu and checks only the item whose id matches the tapped one.
            for (int i = 0, size = bottomNav.getMenu().size(); i < size; i++) {
                MenuItem menuItem = bottomNav.getMenu().getItem(i);
                boolean isDisplayedMenuItem = menuItem.getItemId() == item.getItemId();
                // in the bar's exclusive group setChecked(false) checks the item too
                if (isDisplayedMenuItem) menuItem.setChecked(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling runs in three stages: an expanded sheet is collapsed first, then any other
        // tab returns to the first menu item, and only on that first item does a second press
        // within exitIntervalMillis exit.
        MenuItem homeNav = bottomNav.getMenu().getItem(0); // get the first item
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            // if bottom sheet is visible, then hide it
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (mSelectedItem_id != homeNav.getItemId()) {
            // if not on HomeFragment, then go to HomeFragment
            selectMenuItem(homeNav);
        } else {
            // we are on the HomeFragment, so behave normal
            if (lastBackPressTime + exitIntervalMillis > System.currentTimeMillis()) {
                // With exitIntervalMillis 2000, a first press at 10000 ms and a second at 11500 ms
                // gives 12000 > 11500, so the activity closes; a second press at 12500 ms only
                // shows the toast again. Since lastBackPressTime starts at 0, the very first press
                // on the home tab always shows the toast.
                super.onBackPressed();
                this.finish();
            } else {
                Toast.makeText(getBaseContext(), R.string.back_press_exit_msg, Toast.LENGTH_SHORT)
                        .show();
            }
            // reset time back button pressed
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppUtils is initialized before anything else reads from it, starting with the
        // image-quality lookup on the next line.
        AppUtils.initialize(getApplicationContext());
        String imageQuality = AppUtils.getImageQuality(getApplicationContext());
        float density = getBaseContext().getResources()
                .getDisplayMetrics().density;
        // An empty stored quality falls back to bucketing by screen density: 1.0 or below, up to
        // 1.5, up to 2.0, and above 2.0.
        if (imageQuality.equals("")) {
            if (density < 1.0f || density == 1.0f) {
                // mdpi
            } else if (density <= 1.5f) {
                // hdpi
            } else if (density <= 2.0f) {
                // xhdpi
            } else {
                // xxhdpi
            }

        } else {
            if (imageQuality.equals("xxhdpi")) {
                // xxhdpi
            } else if (imageQuality.equals("xhdpi")) {
                // xhdpi
            } else if (imageQuality.equals("hdpi")) {
                // hdpi
            }
        }

        getApplicationContext();

        hostActivity = this;
        // The layout must be set before any findViewById call below, or every view lookup would
        // return null.
        setContentView(R.layout.activity_main_new);
        if (!isPermissionGranted(HomeActivity.this, Manifest.permission.CAMERA))
            askPermission(Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void onPermissionDenied() {}
                @Override
                public void onPermissionGranted() {}
            });

        // Started early so the fetch runs while the rest of the screen is built; its result
        // arrives later through the listener.
        fetchRemoteConfig();

        FragmentManager mFragmentManager = getSupportFragmentManager();
        Bundle args = new Bundle();

        bottomNav = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        bottomSheetLayout = (LinearLayout) findViewById(R.id.bottom_sheet);
        closeSheetButton = (ImageView) findViewById(R.id.close_sheet);
        scrim = findViewById(R.id.scrim);

        emergencyImageButton = (LinearLayout) findViewById(R.id.btn_emergency_image);
        emergencyCallButton = (LinearLayout) findViewById(R.id.btn_emergency_call);
        emergencyLocationButton = (LinearLayout) findViewById(R.id.btn_emergency_location);

        // Both setup calls need the views bound above, and the bottom sheet behavior must exist
        // before selectMenuItem runs, because that method sets the sheet's state.
        setupBottomSheet();

        setupEmergencyButtons();

        // Taken before the listener is attached and used as the fallback when a saved id no longer
        // matches any menu item.
        MenuItem reselectIfForceClosed = bottomNav.getMenu().getItem(0);
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                dispatchMenuItem(HomeActivity.this, item);
                return true;
            }
        });
        closeSheetButton.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));

        // determine which menu item needs to be selected
        MenuItem selectedItem = null;
        if (savedInstanceState != null) {
            // A restored activity takes back the id saved in onSaveInstanceState; the default 0,
            // or any id not in the menu, makes findItem return null.
            mSelectedItem_id = savedInstanceState.getInt("arg_selected_item", 0);
            selectedItem = bottomNav.getMenu().findItem(mSelectedItem_id);
        } else {
            // first load, so preselect the first object
            selectedItem = bottomNav.getMenu().getItem(0);
        }
        Log.d("MainActivityNew", "selectedItem: " + selectedItem);
        Log.d("MainActivityNew", "reselectIfForceClosed: " + reselectIfForceClosed);
        // A null selection falls back to the first item, so a tab is always selected and a
        // fragment chosen when onCreate ends.
        if (selectedItem == null) {
            // fall back to the first item
            selectMenuItem(reselectIfForceClosed);
        } else {
            selectMenuItem(selectedItem);
        }

        if (!isPermissionGranted(HomeActivity.this, Manifest.permission.CAMERA)) {
            PermissionCallback listener2 = new PermissionCallback() {
                @Override
                public void onPermissionDenied() {
                    AppUtils.showShortToast(getApplicationContext(), "Permission Denied");
                }
                @Override
                public void onPermissionGranted() {}
            };
            askPermission(Manifest.permission.CAMERA, listener2);
        }

        // The panic-button path must run after the tab selection above, since selectMenuItem
        // collapses the sheet; expanding here afterwards leaves it open with the emergency item
        // checked and the call-number request already in flight.
        if (getIntent().hasExtra("PANIC_BUTTON") && getIntent().getStringExtra("PANIC_BUTTON").equals("EMERGENCY_CALL")) {
            MenuItem emergencyItem = bottomNav.getMenu().findItem(R.id.action_emergency);
            emergencyItem.setChecked(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            requestCallCenterNumber();
        }

    }



    @Override
    public void onPause() {
        // Balances the registration done in onResume; the two calls must stay paired across the
        // lifecycle.
        unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        // Every destruction of this activity resets the "stream" preference to false.
        AppUtils.saveBooleanToPrefs(getApplicationContext(), "stream", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers on every resume, matching the unregister in onPause.
        registerReceiver(connectivityReceiver, intentFilter);

        // Reapplies the language stored under the "bahasa" preference each time the activity comes
        // back to the foreground.
        AppUtils.setLocale(this, AppUtils.getStringFromPrefs(this, "bahasa"));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab id so onCreate can restore the same tab after the activity is
        // recreated.
        outState.putInt("arg_selected_item", mSelectedItem_id);
    }




}
