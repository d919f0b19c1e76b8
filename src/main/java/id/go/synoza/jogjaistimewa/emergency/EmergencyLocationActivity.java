/*
 * Lets a member send an emergency report that carries their current position to a remote endpoint,
 * and shows that position on a map. On creation the activity looks up a location and loads the map
 * at the same time. The lookup tries the fused provider first and then the platform providers or a
 * saved location. Whichever of the lookup and the map finishes second draws the marker, because
 * each path checks whether the other is ready. The shared lastLocation field feeds both the map
 * and the report. Pressing send shows a modal loading dialog; sendPanicReport builds the payload
 * and postPanicReport adds the remark and timestamp, then queues a JSON POST whose callbacks close
 * the dialog.
 */
package id.go.synoza.jogjaistimewa.emergency;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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

import unnamed.AppUtils;
import unnamed.PermissionCallback;
import androidx.core.content.ContextCompat;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

public class EmergencyLocationActivity extends ActivityManagePermission
    implements OnMapReadyCallback {

  public TextView locationText;
  public TextView nameText;
  public EditText remarkInput;
  public Button sendButton;
  /**
   * Created on the first send and reused afterwards; it is not cancelable, so only the request
   * callbacks or the no-location branch close it.
   */
  public android.app.Dialog loadingDialog;
  /**
   * Latest known fix from any source; it stays null until a lookup yields a location, and
   * sendPanicReport sends nothing while it is null.
   */
  public Location lastLocation;
  public FusedLocationProviderClient fusedLocationClient;
  /**
   * Null until onMapReady runs; location callbacks skip drawing while it is null and leave the
   * marker to onMapReady.
   */
  public GoogleMap googleMap;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_emergency_location);
    Toolbar myToolbar = findViewById(R.id.toolbar);
    myToolbar.setTitle(getResources().getString(R.string.bantuan_panic_location));
    setSupportActionBar(myToolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getResources().getString(R.string.text_panic_mode));
      getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.arrow));
      getSupportActionBar().setIcon(R.drawable.ic_baseline_history);

      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    locationText = (TextView) findViewById(R.id.txt_lat_long);
    nameText = (TextView) findViewById(R.id.txt_nama);
    remarkInput = (EditText) findViewById(R.id.input_remark);
    sendButton = (Button) findViewById(R.id.btn_send);
    String modName = AppUtils.getStringFromPrefs(this, "member_name");
    // An unset or empty stored name shows as blank instead of handing null to setText.
    nameText.setText(TextUtils.isEmpty(modName) ? "" : AppUtils.getStringFromPrefs(this, "member_name"));
    // Together with the plain-text raw type, this makes the keyboard offer a Done action instead
    // of Enter.
    remarkInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    remarkInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
    // The lookup starts at once only if both fine and coarse access are already granted; otherwise
    // the permission callback starts it after the user grants them.
    if(isPermissionGranted(this, android.Manifest.permission.ACCESS_FINE_LOCATION) &&  isPermissionGranted(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)){
        fetchLastLocation();
    }else{
        requestLocationPermission();
    }


    SupportMapFragment mapFragment =
        (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.maps);
    // The map arrives later through onMapReady, and it may come before or after the location.
    mapFragment.getMapAsync(this);

    sendButton.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        if (loadingDialog == null) {
          loadingDialog = new android.app.Dialog(EmergencyLocationActivity.this);
          loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          loadingDialog.setContentView(R.layout.loading_screen);
          loadingDialog.setCancelable(false);
          loadingDialog.getWindow()
              .setBackgroundDrawable(ContextCompat.getDrawable(EmergencyLocationActivity.this,
                  R.drawable.loading_screen_bg));
        }
        // The dialog is shown before the request goes out, so the screen is blocked until a
        // callback dismisses it.
        loadingDialog.show();
        sendPanicReport();
      }
    });
  }

  public final void requestLocationPermission() {
    askPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION,
    android.Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
      @Override public void onPermissionGranted() {
        fetchLastLocation();
      }

      @Override public void onPermissionDenied() {
        // After a denial lastLocation stays null, so a later send only reports that no location
        // was found.
        AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
      }
    });
  }

  /**
   * Provider order is GPS, then network, then the location saved by AppUtils. Only the first
   * enabled provider is asked, and the saved location is read only when neither provider is
   * enabled.
   */
  public void loadFallbackLocation() {
    try {
      LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
      if (locationManager != null) {
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
          lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
          lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        else {
          Location saved = AppUtils.getSavedLocation(this);
          if (saved != null) {
            lastLocation = saved;
          }
        }

        if (lastLocation != null) {
          locationText.setText(String.valueOf(lastLocation.getLatitude()+ " , " + lastLocation.getLongitude()));
          if (googleMap != null) showLocationOnMap();
        }
      }else{
        Toast.makeText(this, "Location Manager is null", Toast.LENGTH_SHORT).show();
      }
    }catch(SecurityException se){
      se.printStackTrace();
    }
  }

  public final void fetchLastLocation() {
    try {
      fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

      // The fused client answers asynchronously, with the listeners bound to this activity; both a
      // null result and a failure fall back to loadFallbackLocation.
      fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
            //Got last known location. In some rare situations this can be null.
        if (location != null) {
          lastLocation = location;
          locationText.setText(String.valueOf(lastLocation.getLatitude()+ " , " + lastLocation.getLongitude()));
          if(googleMap != null) showLocationOnMap();
        }else{
          loadFallbackLocation();
        }
      }).addOnFailureListener(this, e -> loadFallbackLocation());
    } catch (SecurityException se) {
      se.printStackTrace();
    }
  }

  /**
   * Needs lastLocation; without it the dialog is closed and a toast is shown, and no request goes
   * out. A missing member_id is sent as "0" and a missing name as an empty string; the flags mark
   * a location-only report with no image and no call.
   */
  public void sendPanicReport() {
    try {
      if (lastLocation != null) {
        // prepare data
        JSONObject postData = new JSONObject();
        postData.put("id_pelapor",
            TextUtils.isEmpty(AppUtils.getStringFromPrefs(this, "member_id")) ? "0"
                : AppUtils.getStringFromPrefs(this, "member_id"));
        postData.put("send_location", "1");
        postData.put("send_image", "0");
        postData.put("call", "0");
        String modName = AppUtils.getStringFromPrefs(this, "member_name");
        postData.put("nama", TextUtils.isEmpty(modName) ? "": AppUtils.getStringFromPrefs(this, "member_name"));
        postData.put("latitude", lastLocation.getLatitude());
        postData.put("longitude", lastLocation.getLongitude());

        postPanicReport(postData);
      } else {
        if(loadingDialog != null && loadingDialog.isShowing()){
          loadingDialog.dismiss();
        }
        Toast.makeText(this, "location not found", Toast.LENGTH_SHORT).show();
      }
    } catch (JSONException e) {
      AppUtils.log("panicLoc", "JSONException:" + e.getMessage());
    }
  }

  /**
   * Adds the remark, date and time to the given object, then queues the POST. If adding those
   * fields fails, the error is only logged and the request is still sent.
   */
  public void postPanicReport(JSONObject params) {
    Date c = Calendar.getInstance().getTime();
    try {
      params.put("keterangan", remarkInput.getText().toString());
      // Both stamps come from the single reading taken above, so date and time agree:
      // day/month/year and 24-hour hour:minute:second. Locale.US keeps the digits in ASCII.
      params.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c));
      params.put("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(c));
    } catch (JSONException e) {
      AppUtils.log("panicLoc", "JSONException:" + e.getMessage());
    }
    RequestQueue mRequestQueue = BaseApplication.getInstance().getRequestQueue();
    // method 1 is POST
    Request<String> mJsonObjectRequest =
        new StringRequest(Request.Method.POST, CoreNative.getPanicReportUrl(), response -> {

      Log.d("KENALOG", "url " + CoreNative.getPanicReportUrl());
      Log.d("KENALOG", "params " + new Gson().toJson(params));
          Log.d("KENALOG", "response " + response);

          if (loadingDialog!=null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
          }
          try {
            JSONObject jsonObject = new JSONObject(response);
            AppUtils.log("PanicActivity", "pesan: " + response + " json: " + jsonObject.optString(
                "message"));
            if (jsonObject.has("message")) {
              // Only the exact message "Success!" counts as success, and the Ok button of the
              // confirmation closes the activity. Any other message, or no message at all, shows a
              // retry toast and keeps the screen open.
              if (jsonObject.getString("message").equals("Success!")) {
                new AlertDialog.Builder(this).setMessage(
                    getResources().getString(R.string.text_report_success))
                    .setPositiveButton("Ok", (dialog, which) -> finish())
                    .show();
              } else {
                Toast.makeText(this, "Ada masalah, mohon ulangi kembali", Toast.LENGTH_SHORT)
                    .show();
              }
            } else {
              Toast.makeText(this, "Ada masalah, mohon ulangi kembali", Toast.LENGTH_SHORT).show();
            }
          } catch (JSONException e) {
        Log.d("KENALOG", "JSONException " + e.getMessage());
        Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
        }, volleyError -> {
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
          Log.d("KENALOG", "volleyError " + volleyError.getMessage());
          Toast.makeText(this, "Error : " + volleyError.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            }) {
          @Override public byte[] getBody() {
            try {
              // Sends the JSON text as UTF-8, matching the declared content type. Because this is
              // a StringRequest, the response arrives as raw text and is parsed in the listener
              // above.
              return params.toString() == null ? null
                  : params.toString().getBytes("utf-8");
            } catch (UnsupportedEncodingException uee) {
              VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                  params.toString(), "utf-8");
              return null;
            }
          }

          @Override public String getBodyContentType() {
            return "application/json; charset=utf-8";
          }
        };
    // 12500 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 12500
    // ms.
    mJsonObjectRequest.setRetryPolicy(
        new DefaultRetryPolicy(12500, 1, 1.0F));
    // The activity tag lets onDestroy cancel this request, and Volley does not deliver callbacks
    // for cancelled requests, so they never touch a destroyed screen.
    mJsonObjectRequest.setTag(this);
    mRequestQueue.add(mJsonObjectRequest);
  }

  /**
   * Adds a marker at lastLocation and animates the camera to zoom 18. Markers are not removed
   * here, so each call adds another one.
   */
  public final void showLocationOnMap() {
    if (lastLocation != null) {
      LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
      CameraPosition cameraPosition =
          new CameraPosition.Builder().target(latLng).zoom(18).build();
      MarkerOptions markerOptions = new MarkerOptions().position(latLng);
      googleMap.addMarker(markerOptions);
      googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
  }

  /**
   * Whichever of this callback and the location callback runs second is the one that places the
   * marker.
   */
  @Override public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    showLocationOnMap();
  }

  @Override protected void onDestroy() {
    BaseApplication.getInstance().getRequestQueue().cancelAll(this);
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Going back is handled here, and the item still falls through to the superclass call
        // below.
        onBackPressed();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
