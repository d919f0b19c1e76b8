/*
 * Sends an emergency report with the user's location, then places a phone call. showCallDialog
 * asks the fused provider for the last location and shows a loading dialog. A null location or a
 * failure falls back to the GPS, then network, then saved location. buildReport fills a JSON body
 * from stored member data and the location, and postEmergencyReport sends it with Volley. On
 * success the dialog closes and the number is called; on error it closes with a toast. The context
 * must be an Activity, because the fused listeners cast it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;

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
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

public class EmergencyCaller {
    public Context context;
    public String phoneNumber;
    /**
     * Save to cache last location when user request call to emergency
     */
    public Location lastLocation;
    public Dialog progressDialog;

    public EmergencyCaller(Context context, String phoneNumber) {
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Sets lastLocation from the first enabled provider: GPS, then network, then the saved
     * location. getLastKnownLocation can return null, and a null saved location leaves the
     * previous value in place.
     */
    public void fetchLastLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (lm != null) {
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    lastLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    lastLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } else {
                    Location saved = AppUtils.getSavedLocation(context);
                    if (saved != null) {
                        lastLocation = saved;
                    }
                }
            } else {
                Toast.makeText(context, "Location Manager is null", Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }

    public void showCallDialog() {
        requestFusedLocation();
        // The loading dialog is created once and reused on later calls. It cannot be cancelled, so
        // only the request callbacks or the missing-location path close it.
        if (progressDialog == null) {
            progressDialog = new Dialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dialog_loading);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_rounded_solid_white));
        }
        progressDialog.show();
    }

    public final void requestFusedLocation() {
        try {
            Log.d("EmergencyCall", "initFussedLocation");
            LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                .addOnSuccessListener(
                        (Activity) context, location -> {
                            Log.d("EmergencyCall", "Location: " + (location != null ? location.getLongitude() : null));
                            if (location != null) {
                                lastLocation = location;
                                buildReport(location);
                            } else {
                                reportFromFallback();
                            }
                        })
                .addOnFailureListener((Activity) context, e -> {
                    reportFromFallback();
                });
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }

    private void reportFromFallback() {
        fetchLastLocation();
        // If the fallback also finds nothing, no report is sent and the loading dialog is closed
        // here.
        if (lastLocation != null) {
            buildReport(lastLocation);
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Toast.makeText(context, "Location not available", Toast.LENGTH_SHORT).show();
        }
    }

    public final void buildReport(Location location) {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty member_id is sent as "0". An empty name or phone is sent as "".
            jsonObject.put("id_pelapor", TextUtils.isEmpty(AppUtils.getStringFromPrefs(context,
                    "member_id")) ? "0" : AppUtils.getStringFromPrefs(context, "member_id"));
            jsonObject.put("send_location", "1");
            jsonObject.put("send_image", "0");
            jsonObject.put("call", "1");
            jsonObject.put("nama", TextUtils.isEmpty(AppUtils.getStringFromPrefs(context,
                    "member_name")) ? "" : AppUtils.getStringFromPrefs(context, "member_name"));
            jsonObject.put("latitude", location.getLatitude());
            jsonObject.put("longitude", location.getLongitude());
            jsonObject.put("phone", TextUtils.isEmpty(AppUtils.getStringFromPrefs(context,
                    "member_phone")) ? "" : AppUtils.getStringFromPrefs(context, "member_phone"));

            postEmergencyReport(jsonObject);

        } catch (JSONException e) {
            AppUtils.log("panicLoc", "JSONException:" + e.getMessage());
        }
    }

    public final void postEmergencyReport(final JSONObject jsonObject) {
        final Date currentDateTime = Calendar.getInstance().getTime();
        try {
            // Date and time use the device's default time zone, with fixed US-locale patterns
            // dd/MM/yyyy and HH:mm:ss. A failure here still posts the report, without these
            // fields.
            jsonObject.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(currentDateTime));
            jsonObject.put("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(currentDateTime));
        } catch (JSONException e) {
            AppUtils.log("panicLoc", "JSONException:" + e.getMessage());
        }

        // 1 is the POST request method
        StringRequest request = new StringRequest(Request.Method.POST, CoreNative.getPanicReportUrl(),
                jResult -> {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + phoneNumber));
                    // ACTION_CALL dials at once rather than opening the dialer, and needs the
                    // CALL_PHONE permission. Uri.fromParts escapes the number.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
                    context.startActivity(callIntent);
                }, error -> {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(context, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public String getBodyContentType() {
                // Together with getBody, this sends the JSON object as a UTF-8 JSON body instead
                // of form parameters.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    return jsonObject.toString() == null ? null : jsonObject.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonObject.toString(), "utf-8");
                    return null;
                }
            }
        };
        // The request goes on the application's shared queue, and Volley delivers both callbacks
        // on the main thread.
        BaseApplication.getInstance().getRequestQueue().add(request);
    }
}
