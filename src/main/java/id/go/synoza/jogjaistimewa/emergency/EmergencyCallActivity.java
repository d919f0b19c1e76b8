/*
 * Sends a call-type emergency report with the user's position, then opens the phone dialer with
 * the call-center number. onCreate starts two independent asynchronous jobs. One is a GET that
 * fills phoneNumber and its label from the "nomor_callcenter" field. The other is a location
 * lookup that fills lastLocation from the fused provider, then falls back to LocationManager or a
 * saved location. Tapping the call button shows a non-cancelable loading dialog and calls
 * reportEmergencyCall, which needs lastLocation. sendEmergencyReport then stamps the date and
 * time, POSTs the JSON and, on success, dials whatever phoneNumber holds at that moment.
 */
package id.go.synoza.jogjaistimewa.emergency;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiStringRequest;
import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import unnamed.PermissionCallback;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;

/**
 * Halaman untuk melaporkan kondisi darurat dengan panggilan suara
 * Emergency call report
 */
public class EmergencyCallActivity extends ActivityManagePermission {

    public Toolbar toolbar;
    public TextView phoneNumberText;
    public LinearLayout callButton;

    /**
     * Set asynchronously by fetchLastLocation or loadFallbackLocation and null until one of them
     * yields a fix. reportEmergencyCall refuses to send while it is null.
     */
    public Location lastLocation;
    public FusedLocationProviderClient locationClient;

    /**
     * Starts empty and is replaced only when the call-center response parses. The success path
     * dials "tel:" plus this value, so a report sent before the number arrives opens the dialer
     * with no number filled in.
     */
    public String phoneNumber = "";

    /**
     * Created lazily on the first button tap and reused afterwards. Every path that closes it
     * first checks that it exists and is showing.
     */
    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emergency_call);

        //Set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.emergency));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.call_report));
            // The next line sets the indicator again, so the ic_arrow_left drawable is the one
            // that shows.
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.color.home_up_indicator));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        callButton = (LinearLayout) findViewById(R.id.call_button);
        phoneNumberText = (TextView) findViewById(R.id.phone_number);

        // Queued before the permission check, so the number and the location are fetched at the
        // same time and may arrive in either order.
        fetchCallCenterNumber();

        //Cek permission melihat lokasi
        boolean locationState = (isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) && isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION));
        //Jika diijinkan, maka ambil posisi terakhir, lain maka minta ijin
        if (locationState) {
            fetchLastLocation();
        } else {
            requestLocationPermission();
        }

        callButton.setOnClickListener(view -> {

            // Built once and then reused. Because setCancelable(false) is set, the user cannot
            // close it; only the dismiss calls after the report or its failure can.
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(R.layout.dialog_loading);
                loadingDialog.setCancelable(false);
                loadingDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(EmergencyCallActivity.this, R.drawable.bg_transparent));
            }
            loadingDialog.show();
            // The dialog is shown before the report call so that every exit of
            // reportEmergencyCall, including the early return for a missing location, has a dialog
            // to dismiss.
            reportEmergencyCall();
        });

    }

    /**
     * Meminta permission lokasi
     */
    public final void requestLocationPermission() {
        // Fine and coarse location are requested together, matching the onCreate check that
        // requires both to be granted.
        final String[] PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        askPermissions(PERMISSIONS, new PermissionCallback() {
            @Override
            public void onPermissionDenied() {
                // After a denial nothing is retried, so lastLocation stays null and a later
                // call-button tap ends with "Location not available".
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }

            @Override
            public void onPermissionGranted() {
                // A grant runs the same lookup that onCreate runs when permission is already held.
                fetchLastLocation();
            }
        });
    }

    /**
     * Ambil nomor telepon pusat panggilan
     */
    public void fetchCallCenterNumber() {
        // Requests go on the application-wide queue from BaseApplication, so this request is not
        // tied to the activity's lifetime.
        RequestQueue MyRequestQueue = BaseApplication.getInstance().getRequestQueue();
        ApiStringRequest MyStringRequest = new ApiStringRequest(Request.Method.GET, CoreNative.getCallCenterUrl(), response -> {
            try {
                JSONObject j = new JSONObject(response);
                // getString throws JSONException when the key is missing. In that case phoneNumber
                // stays empty and only the stack trace is printed.
                phoneNumber = j.getString("nomor_callcenter");
                phoneNumberText.setText(phoneNumber);//Ubah teks pada tombol telepon
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }, error -> {
            // Closes the loading dialog only if a button tap has already shown it when this
            // request fails.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            Toast.makeText(this, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
        });
        MyRequestQueue.add(MyStringRequest);
    }

    /**
     * Ambil titik lokasi user apabila gagal mendapatkan posisi terakhir
     */
    public void loadFallbackLocation() {
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            if (mLocationManager != null) {
                // Providers are tried in the order GPS, network, then saved location. Only the
                // first enabled provider is asked, and lastLocation takes whatever it returns,
                // which may be null when that provider has no cached fix.
                if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    lastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    lastLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } else {
                    // The saved location is consulted only when neither provider is enabled. A
                    // null result leaves lastLocation unchanged.
                    Location saved = AppUtils.getSavedLocation(this);//Ambil lokasi dari sharedpreferences
                    if (saved != null) {
                        lastLocation = saved;
                    }
                }
            } else {
                Toast.makeText(this, "Location Manager is null", Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            // getLastKnownLocation throws SecurityException without location permission. The
            // exception is caught, and lastLocation keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Ambil posisi terakhir
     */
    @SuppressLint("MissingPermission")
    public final void fetchLastLocation() {
        try {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            // getLastLocation returns a cached fix without requesting a fresh one, and the result
            // can be null, for example right after location was switched on.
            Task<Location> locationTask = locationClient.getLastLocation();
            // The listeners are scoped to this activity, so they are dropped when it stops. A null
            // location and a failed task both lead to loadFallbackLocation.
            locationTask.addOnSuccessListener(this, location -> {
                if (location != null) {
                    lastLocation = location;
                } else {
                    loadFallbackLocation();
                }
            });
            locationTask.addOnFailureListener(this, e -> loadFallbackLocation());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Laporkan kondisi darurat
     */
    public void reportEmergencyCall() {
        // A missing location stops the report before any JSON is built and closes the dialog that
        // the button opened.
        if (lastLocation == null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject panicGps = new JSONObject();
            // An empty or missing member_id is sent as "0".
            panicGps.put("id_pelapor", TextUtils.isEmpty(AppUtils.getStringFromPrefs(this, "member_id")) ? "0" : AppUtils.getStringFromPrefs(this, "member_id"));
            // These flags mark this report kind: location sent, no image, call requested.
            // EmergencyImageActivity sends the same keys with send_image "1" and call "0".
            panicGps.put("send_location", "1");
            panicGps.put("send_image", "0");
            panicGps.put("call", "1");
            // The ternary turns a missing name into "", so the "nama" key is always present. The
            // "phone" key below is handled the same way.
            panicGps.put("nama", TextUtils.isEmpty(AppUtils.getStringFromPrefs(this, "member_name")) ? "" : AppUtils.getStringFromPrefs(this, "member_name"));
            panicGps.put("latitude", lastLocation.getLatitude());
            panicGps.put("longitude", lastLocation.getLongitude());
            panicGps.put("phone", !TextUtils.isEmpty(AppUtils.getStringFromPrefs(this, "member_phone")) ? AppUtils.getStringFromPrefs(this, "member_phone") : "");
            sendEmergencyReport(panicGps);
        } catch (JSONException e) {
            AppUtils.log("panicLoc", "JSONException:" + e.getMessage());
        }
    }

    /**
     * Kirim laporan darurat
     *
     * @param params: Parameter untuk mengirim laporan
     */
    public void sendEmergencyReport(final JSONObject params) {
        // The date and time come from a single Calendar read, so both fields describe the same
        // instant.
        Calendar c = Calendar.getInstance();
        Date currentDateTime = c.getTime();//get time
        // The pattern gives a zero-padded day first and a four-digit year. Locale.US keeps the
        // digits ASCII whatever the device locale is.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        try {
            params.put("date", df.format(currentDateTime));//put date key
            params.put("time", tf.format(currentDateTime));//put time key
        } catch (JSONException e) {
            AppUtils.log("panicLoc", "JSONException:" + e.getMessage());
        }

        RequestQueue MyRequestQueue = BaseApplication.getInstance().getRequestQueue();

        // The success callback logs the URL, the params and the response but never checks the
        // body. Any reply that Volley delivers as a success leads to the dialer.
        Request<String> MyStringRequest = new ApiStringRequest(Request.Method.POST, CoreNative.getPanicReportUrl(), response -> {
            Log.d("PANICLOG", "url " + CoreNative.getPanicReportUrl());
            Log.d("PANICLOG", "params " + new Gson().toJson(params));
            Log.d("PANICLOG", "response " + response);
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);//Buat intent baru
            intent.setData(Uri.parse("tel:" + phoneNumber));//Tentukan phone number
            startActivity(intent);//Mulai intent
        }, error -> {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            Log.d("PANICLOG", error + error.getMessage());
            Toast.makeText(EmergencyCallActivity.this, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public byte[] getBody() {
                try {
                    return params.toString() != null ? params.toString().getBytes("utf-8") : null;
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", params.toString(), "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        //apply retry policy
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                1,
                1.0F));
        // The retry policy above gives a 12.5 s first timeout and one retry. With a backoff
        // multiplier of 1.0, the retry timeout grows to 12500 + 12500 = 25 s, so an unresponsive
        // server reaches the error callback after about 37.5 s.
        MyRequestQueue.add(MyStringRequest);//Menambahkan request yang telah dibuat ke request queue
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow is treated as a back press, returning to the screen that launched
        // this one. The event still falls through to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
