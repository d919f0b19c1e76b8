/*
 * Shows a splash screen that, while visible, prepares app state and then hands off to either an
 * intro pager or the home screen. onCreate clears leftover picker coordinates, revalidates a
 * stored member token with a POST and starts the socket service, seeds "version_old", then starts
 * a background thread that opens the city database, waits eight seconds and launches the next
 * screen. onResume checks GPS and registers a connectivity receiver whose callback runs the Remote
 * Config version check. It then either reads the last known location or asks for location
 * permission. onPause unregisters that receiver, so the two must stay paired. Location results and
 * fallbacks are stored as "latitude"/"longitude" string preferences, and the flags locationDefault
 * and gpsPromptDenied record which path was taken.
 */
package id.go.synoza.jogjaistimewa;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import id.go.synoza.jogjaistimewa.helper.SocketService;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;
import id.go.synoza.jogjaistimewa.showcase.ShowCasePager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.CityDatabaseHelper;
import unnamed.DialogHelper;
import unnamed.PermissionCallback;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class SplashActivity extends ActivityManagePermission {
    /**
     * Thread started in onCreate that holds the splash for eight seconds, then opens the next
     * screen and finishes this activity.
     */
    public Thread splashThread;
    /**
     * Counts back presses; only the first one shows a toast, and the count is never reset.
     */
    public int backPressCount=0;

    public FusedLocationProviderClient locationClient;
    /**
     * Last fix from fetchLastLocation; stays 0.0 when no fix arrives or the default location is
     * used.
     */
    public double latitude, longitude;

    /**
     * Assigned only when onCreate starts the socket service.
     */
    public Intent serviceIntent;

    /**
     * gpsDialog is built by showGpsPrompt and updateDialog by showUpdateDialog.
     */
    public Dialog gpsDialog, updateDialog;

    /**
     * Each network broadcast updates only the flag that matches the active network's type, so the
     * other flag keeps its last value.
     */
    public boolean mobileConnected=false;
    public boolean wifiConnected=false;
    /**
     * Set by updateGpsStatus; forced true on an emulator.
     */
    public boolean gpsEnabled;
    /**
     * True once default coordinates have been stored; it suppresses the GPS prompt in onResume.
     */
    public boolean locationDefault;
    /**
     * True after the user answers No in the GPS prompt; it also suppresses the prompt on later
     * resumes.
     */
    public boolean gpsPromptDenied;
    public boolean settingsOpened;
    /**
     * Registered in onResume for CONNECTIVITY_ACTION and unregistered in onPause; each broadcast
     * that has an active network reruns checkAppVersion, so the version check can fire more than
     * once while the splash is shown.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null means no active network; then only a toast is shown and both connection flags
            // keep their previous values.
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if(networkInfo!=null){
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifiConnected = networkInfo.isConnected();
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mobileConnected = networkInfo.isConnected();
                }
                // Runs for any active network type, including ones that are neither Wi-Fi nor
                // mobile.
                checkAppVersion();
            } else {
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.error_network));
            }
            AppUtils.log("network status", "wifi == "+wifiConnected+" and mobile == "+mobileConnected);
        }
    };

    /**
     * Asks for fine location through the base class. On denial the default coordinates are stored;
     * on grant the last known location is read. onResume calls this each time fine and coarse
     * location are not both held.
     */
    public final void requestLocationPermission() {
        askPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
            @Override
            public void onPermissionDenied() {
                // Marks the default so that onResume no longer shows the GPS prompt.
                locationDefault = true;
                AppUtils.showShortToast(getApplicationContext(), "Menggunakan Lokasi Default. Anda diset berada di Yogyakarta");
                AppUtils.saveStringToPrefs(getApplicationContext(), "latitude", String.valueOf(AppConfig.defaultLatitude));
                AppUtils.saveStringToPrefs(getApplicationContext(), "longitude", String.valueOf(AppConfig.defaultLongitude));
                Log.d("SPLASHACTIVITY", "Location is set to default.");
            }

            @Override
            public void onPermissionGranted() {
                fetchLastLocation();
            }
        });
    }

    /**
     * POSTs the stored member_token to url. On a JSON reply with id, name, username, email and
     * last_login, it copies them to preferences and sets islogin. A missing key throws
     * JSONException, which is only logged; keys saved before the missing one stay saved and
     * islogin is not set. The progress dialog is shown after queueing and dismissed on both
     * success and error.
     */
    public final void checkLogin(final String url) {
        // method 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.log("cekLogin","response : "+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            AppUtils.saveStringToPrefs(SplashActivity.this, "member_id", jsonObject.getString("id"));
                            AppUtils.saveStringToPrefs(SplashActivity.this, "member_name", jsonObject.getString("name"));
                            AppUtils.saveStringToPrefs(SplashActivity.this, "member_username", jsonObject.getString("username"));
                            AppUtils.saveStringToPrefs(SplashActivity.this, "member_email", jsonObject.getString("email"));
                            AppUtils.saveStringToPrefs(SplashActivity.this, "member_last_login", jsonObject.getString("last_login"));
                            AppUtils.saveBooleanToPrefs(SplashActivity.this, "islogin", true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Sits outside the try, so a malformed reply still closes the dialog.
                        DialogHelper.dismissProgressDialog(SplashActivity.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.log("performCekLogin","onErrorResponse : "+error);
                        AppUtils.logVolleyError(SplashActivity.this, error);
                        DialogHelper.dismissProgressDialog(SplashActivity.this);
                    }
                }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token",AppUtils.getStringFromPrefs(SplashActivity.this, "member_token"));
                AppUtils.log("Param", params.toString());
                return params;
            }

        };
        // Tagged CEKLOGIN in the shared queue kept by BaseApplication.
        BaseApplication.getInstance().addToRequestQueue(stringRequest,"CEKLOGIN");
        DialogHelper.showProgressDialog(SplashActivity.this);
    }

    /**
     * Sets gpsEnabled from whether the GPS provider is on; on an emulator it is forced true, so
     * the GPS prompt never appears there.
     */
    public final void updateGpsStatus() {
        if(AppUtils.isEmulator()){
            gpsEnabled=true;
        } else {
            LocationManager manager = (LocationManager) this.getSystemService( Context.LOCATION_SERVICE );
            if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                gpsEnabled=false;
            } else {
                gpsEnabled=true;
            }
        }

    }

    /**
     * Fetches and activates Remote Config with a ten-hour minimum fetch interval (60*60*10 = 36000
     * seconds), then reads version_code, version_menu and panic_button. The completion handler
     * runs on success and on failure alike, so after a failed fetch the previously activated or
     * default values are read. version_menu is saved as version_new and panic_button is saved as
     * well; a version_code above 97 opens the update dialog.
     */
    public final void checkAppVersion() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60*60*10)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()){
                            // getResult is true only when newly fetched values were activated.
                            boolean updated = task.getResult();
                            Log.d("SPLASHACTIVITY", "Config params updated: " + updated);
                        }

                        // With version_code "98" the update dialog opens; with "97" or lower it
                        // does not.
                        final String newVersion = remoteConfig.getString("version_code");
                        String version_menu = remoteConfig.getString("version_menu");
                        boolean panic = remoteConfig.getBoolean("panic_button");

                        AppUtils.log("visitor",version_menu);
                        AppUtils.log("visitor",AppUtils.getStringFromPrefs(getApplicationContext(),"version_old"));
                        AppUtils.log("visitor",AppUtils.getStringFromPrefs(getApplicationContext(),"version_new"));
                        AppUtils.log("visitor", String.valueOf(panic));

                        AppUtils.saveStringToPrefs(getApplicationContext(),"version_new", version_menu);
                        AppUtils.saveBooleanToPrefs(getApplicationContext(),"panic_button", panic);
                        Log.d("responseCek","onComplete: "+newVersion);

                        // an empty value (no fetch yet, or no such key) is no newer version
                        if(!newVersion.isEmpty() && Integer.parseInt(newVersion) > 97) {
                            Log.d("ResponseCek", "checkUpdate: success");
                            showUpdateDialog();
                        } else {
                            Log.d("ResponseCek", "checkUpdate: false");
                        }
                    }
                });
    }

    /**
     * Reads the fused provider's cached last location. The MissingPermission warning is suppressed
     * because the shown callers check or request permission first, and a SecurityException is
     * caught. A null location means there is no cached fix, so the default coordinates are stored
     * and locationDefault is set; a failed task is only logged.
     */
    @SuppressLint("MissingPermission")
    public final void fetchLastLocation() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        try {
            locationClient.getLastLocation()
                    .addOnSuccessListener(location -> {
                        Location currentLocation = location;
                        // A real fix is kept in the fields and saved as strings under the latitude
                        // and longitude preferences.
                        if(currentLocation != null){
                            SplashActivity.this.latitude = location.getLatitude();
                            SplashActivity.this.longitude = location.getLongitude();
                            AppUtils.saveStringToPrefs(getApplicationContext(), "latitude", String.valueOf(currentLocation.getLatitude()));
                            AppUtils.saveStringToPrefs(getApplicationContext(), "longitude", String.valueOf(currentLocation.getLongitude()));
                            LatLng currentLatLng = new LatLng(latitude, longitude);
                            Log.d("SPLASHACTIVITY", "lat: "+latitude+", long: "+longitude);

                        } else {
                            locationDefault = true;
                            AppUtils.saveStringToPrefs(getApplicationContext(), "latitude", String.valueOf(AppConfig.defaultLatitude));
                            AppUtils.saveStringToPrefs(getApplicationContext(), "longitude", String.valueOf(AppConfig.defaultLongitude));
                            Log.d("SPLASHACTIVITY", "Location is set to default.");
                        }
                    }).addOnFailureListener(Throwable::printStackTrace);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the running services and matches by fully qualified class name; onCreate uses it so a
     * second SocketService is not started.
     */
    public final boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i ("isMyServiceRunning?", "false");
        return false;
    }

    /**
     * Shows a non-cancelable dialog asking the user to turn on GPS. Yes opens location settings
     * and clears gpsPromptDenied, so the next onResume asks again if GPS is still off. No stores
     * the default coordinates and sets locationDefault and gpsPromptDenied, so the prompt is not
     * shown again.
     */
    public final void showGpsPrompt() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.gps_not_found_title);
        builder.setMessage(R.string.gps_not_found_message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                launchLocationSettings();
                gpsPromptDenied=false;
                settingsOpened=true;
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.default_use));
                locationDefault = true;
                gpsPromptDenied=true;
                settingsOpened=true;
                AppUtils.saveStringToPrefs(getApplicationContext(), "latitude", String.valueOf(AppConfig.defaultLatitude));
                AppUtils.saveStringToPrefs(getApplicationContext(), "longitude", String.valueOf(AppConfig.defaultLongitude));
            }
        });
        gpsDialog = builder.create();
        // The window animation style is set on the created dialog before it is shown.
        gpsDialog.getWindow().getAttributes().windowAnimations = R.style.FigPopupDialog;
        gpsDialog.setCanceledOnTouchOutside(false);

        // Cleared before showing; only the No button sets it again.
        gpsPromptDenied=false;
        gpsDialog.show();
    }

    /**
     * Builds a custom update dialog with no title. Cancel dismisses it and update opens the store
     * page. Back can close it, but a touch outside cannot.
     */
    public final void showUpdateDialog() {
        updateDialog = new Dialog(this);

        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(true);
        updateDialog.setContentView(R.layout.dialog_update);
        updateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btn_update = updateDialog.findViewById(R.id.btn_update);
        Button btn_cancel = updateDialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getApplicationContext().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });


        updateDialog.show();
    }

    /**
     * Opens the system location settings with request code 1; on return onResume runs again and
     * rechecks GPS.
     */
    public final void launchLocationSettings() {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
    }

    /**
     * Does not call super, so back never leaves the splash.
     */
    @Override
    public void onBackPressed() {
        if(backPressCount==0)
        AppUtils.showLongToast(getApplicationContext(), "Ups.. You can't Back at this time");
        backPressCount++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Subscribes the device to the general push topic on every launch.
        FirebaseMessaging.getInstance().subscribeToTopic("general");

        // Removes a stored picker selection only when picker, lat_picker and lng_picker are all
        // non-empty; a partial set is left as it is.
        if (AppUtils.getStringFromPrefs(this,"picker") != null && !AppUtils.getStringFromPrefs(this,"picker").equalsIgnoreCase("") &&
                AppUtils.getStringFromPrefs(this,"lat_picker") != null && !AppUtils.getStringFromPrefs(this,"lat_picker").equalsIgnoreCase("") &&
                AppUtils.getStringFromPrefs(this,"lng_picker") != null && !AppUtils.getStringFromPrefs(this,"lng_picker").equalsIgnoreCase("")){
            AppUtils.removeStringFromPrefs(this,"picker");
            AppUtils.removeStringFromPrefs(this,"lat_picker");
            AppUtils.removeStringFromPrefs(this,"lng_picker");
        }

        // A missing or empty token means the user is not logged in. Otherwise the token is
        // revalidated and the socket service is started unless it is already running.
        if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(this,"member_token"))){
            Log.d("Splash","Login: Belum");
            Log.d("Splash","Login: Belum");
        } else {
            Log.d("Splash","Login: Sudah");
            checkLogin(ApiEndpoints.getCekLoginUrl());
            if (!isServiceRunning(SocketService.class)) {
                serviceIntent = new Intent(this, SocketService.class);
                startService(serviceIntent);
            }
        }

        // Seeds version_old with "0" on the first launch, so later reads find a value.
        if (AppUtils.getStringFromPrefs(this,"version_old") == null || AppUtils.getStringFromPrefs(this,"version_old").equalsIgnoreCase("")) {
            AppUtils.log("visitor", "keganti");
            AppUtils.saveStringToPrefs(this, "version_old", "0");
        }


        // Sets gpsEnabled early; onResume recomputes it before deciding on the prompt.
        updateGpsStatus();

        splashThread = new Thread(){
            @Override
            public void run() {
                try {
                    // Opens and closes the database once, then holds the splash screen.
                    CityDatabaseHelper cityDatabaseHelper = CityDatabaseHelper.getInstance(getApplicationContext());
                    cityDatabaseHelper.getWritableDatabase().close();

                    // The eight-second (8000 ms) hold starts only after the database work, so slow
                    // database access lengthens the splash.
                    sleep(8000);
                }
                catch (InterruptedException e){
                    // An interruption only shortens the wait; finally still opens the next screen.
                    e.printStackTrace();
                }
                finally {
                    // Without the "heroes" preference the intro pager is shown, otherwise the home screen.
                    if (TextUtils.isEmpty(AppUtils.getStringFromPrefs(SplashActivity.this,"heroes"))) {
                        // First run forces the Indonesian locale before the intro pager opens.
                        AppUtils.setLocale(SplashActivity.this,"id");
                        startActivity(new Intent(SplashActivity.this, ShowCasePager.class));
                        finish();

                    }
                    else {
                        // Later runs apply the language saved under bahasa.
                        AppUtils.setLocale(getApplicationContext(),AppUtils.getStringFromPrefs(SplashActivity.this,"bahasa"));
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        finish();
                    }
                }
            }
        };
        splashThread.start();
    }

    /**
     * Unregisters the receiver registered in onResume; an unpaired unregister throws
     * IllegalArgumentException.
     */
    @Override
    public void onPause() {
        unregisterReceiver(networkReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateGpsStatus();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Prompts only when GPS is off and neither a default location nor a No answer has been
        // recorded.
        if (!gpsEnabled && !locationDefault && !gpsPromptDenied){
            showGpsPrompt();
        }


        AppUtils.setLocale(this,AppUtils.getStringFromPrefs(this,"bahasa"));
        // Location is read only when both fine and coarse location are granted; otherwise fine
        // location is requested.
        if(isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) && isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            fetchLastLocation();

        } else {
            requestLocationPermission();
        }
    }
}
