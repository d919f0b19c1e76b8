/*
 * Checks a stored login token against the server as soon as it opens, then routes the user onward.
 * onCreate records whether the caller passed "fromElapor" and calls requestLoginCheck. On a valid
 * reply the member fields are saved to preferences and SocketService is started if not already
 * running. The activity then subscribes to the "general" messaging topic and opens a target chosen
 * from the "NEXT_ACTIVITY" extra or the source. A shared progress dialog from DialogHelper is
 * shown after queueing and closed in both listeners.
 */
package id.go.synoza.jogjaistimewa.membership;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.aspirasi.AspirasiMenuActivity;
import id.go.synoza.jogjaistimewa.emergency.EmergencyImageActivity;
import id.go.synoza.jogjaistimewa.emergency.EmergencyLocationActivity;
import id.go.synoza.jogjaistimewa.helper.SocketService;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.ApiStringRequest;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CekLogin extends AppCompatActivity {

    /**
     * Value of the "fromElapor" extra, or "" when absent; only read when "NEXT_ACTIVITY" is
     * missing, where "StateElapor" (any case) leads to AspirasiMenuActivity.
     */
    public String source;
    /**
     * Kept only for the service started on a successful check; stays null when the service was
     * already running.
     */
    public Intent serviceIntent;

    public final void requestLoginCheck(String url) {
        ApiStringRequest request = new ApiStringRequest(
                1,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.log("cekLogin", "response : " + response);
                        try {
                            // The member fields are read from the top level of the reply, unlike
                            // registration, where they sit under "data". Any missing key throws
                            // before later keys are stored.
                            JSONObject jo = new JSONObject(response);

                            AppUtils.saveStringToPrefs(CekLogin.this, "member_id", jo.getString("id"));
                            AppUtils.saveStringToPrefs(CekLogin.this, "member_name", jo.getString("name"));
                            AppUtils.saveStringToPrefs(CekLogin.this, "member_username", jo.getString("username"));
                            AppUtils.saveStringToPrefs(CekLogin.this, "member_email", jo.getString("email"));
                            AppUtils.saveStringToPrefs(CekLogin.this, "member_phone", jo.getString("phone"));
                            AppUtils.saveStringToPrefs(CekLogin.this, "member_address", jo.getString("address"));
                            AppUtils.saveStringToPrefs(CekLogin.this, "member_national", jo.getString("nationality"));
                            // last_login is stored only here; the registration flow does not write
                            // it.
                            AppUtils.saveStringToPrefs(CekLogin.this, "member_last_login", jo.getString("last_login"));
                            AppUtils.saveBooleanToPrefs(CekLogin.this, "islogin", true);

                            // Periksa apakah layanan aktif atau tidak
                            if (!isServiceRunning(SocketService.class)) {
                                // Mulai your.service hanya jika itu tidak berjalan
                                serviceIntent = new Intent(getApplicationContext(), SocketService.class);
                                startService(serviceIntent);
                            }

                            FirebaseMessaging.getInstance().subscribeToTopic("general");

                            // "NEXT_ACTIVITY" wins over the Elapor source: with it present, the
                            // source value is ignored.
                            if (getIntent().hasExtra("NEXT_ACTIVITY")) {
                                String next = getIntent().getStringExtra("NEXT_ACTIVITY");
                                switch (next) {
                                    // The emergency call case reopens HomeActivity with the
                                    // "PANIC_BUTTON" extra, whereas the image and location cases
                                    // open their own screens in a new task.
                                    case "EMERGENCY_CALL":
                                        Intent emergencyIntent = new Intent(CekLogin.this, HomeActivity.class);
                                        emergencyIntent.putExtra("PANIC_BUTTON","EMERGENCY_CALL");
                                        emergencyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(emergencyIntent);
                                        finish();
                                        break;
                                    case "EMERGENCY_IMAGE":
                                        Intent eIntent = new Intent(CekLogin.this, EmergencyImageActivity.class);
                                        eIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(eIntent);
                                        finish();
                                        break;
                                    case "EMERGENCY_LOCATION":
                                        Intent locIntent = new Intent(CekLogin.this, EmergencyLocationActivity.class);
                                        locIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(locIntent);
                                        finish();
                                        break;
                                    // Any unrecognised "NEXT_ACTIVITY" value falls back to
                                    // HomeActivity, like the no-extra path.
                                    default:
                                        Intent intent = new Intent(CekLogin.this, HomeActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                        break;
                                }
                            } else {
                                if (source.equalsIgnoreCase("StateElapor")){
                                    Intent intent = new Intent(CekLogin.this, AspirasiMenuActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(CekLogin.this, HomeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not the expected JSON is wrapped in a ParseError so
                            // it goes through the same error handling as a network failure.
                            AppUtils.handleVolleyError(CekLogin.this, new ParseError(e));
                        }
                        // Dismissed on success as well, after the next screen has been started and
                        // this one finished.
                        DialogHelper.dismissProgressDialog(CekLogin.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.log("performCekLogin", "onErrorResponse : " + error);
                        AppUtils.handleVolleyError(CekLogin.this, error);
                        DialogHelper.dismissProgressDialog(CekLogin.this);
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The token saved under "member_token" is sent as the only form field.
                params.put("token", AppUtils.getStringFromPrefs(CekLogin.this, "member_token"));
                // log param names only, the token stays out of the log
                AppUtils.log("Param", params.keySet().toString());
                return params;
            }
        };

        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(request, "CEKLOGIN");
        // show loading dialog
        DialogHelper.showProgressDialog(this);
    }

    /**
     * Compares class names with ActivityManager's list of running services; the first match
     * returns true, and an empty list or no match returns false.
     */
    public final boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", "false");
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().hasExtra("fromElapor")) {
            source = getIntent().getStringExtra("fromElapor");
        } else {
            source = "";
        }

        Log.d("CekLogin", "fromElapor: " +source);
        // The check starts straight away; this activity has no layout of its own and only shows
        // the progress dialog.
        requestLoginCheck(ApiEndpoints.getCekLoginUrl());
    }

}
