/*
 * Screen for setting a new password. Tapping save sends a JSON body with the two password fields
 * and a bearer token read from the saved "member_token". When the reply parses and has a "message"
 * key, the user is returned to MemberLoginActivity. The success toast shows only when that message
 * equals "ok" in any case. A network error is passed to AppUtils.handleVolleyError and the screen
 * stays open.
 */
package id.go.synoza.jogjaistimewa.membership;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.ApiStringRequest;
import unnamed.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class GantiPasswordActivity extends AppCompatActivity {

    public TextInputEditText newPassword, confNewPass;
    public Button btnCancel, btnSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganti_password);

        newPassword     = findViewById(R.id.et_password);
        confNewPass     = findViewById(R.id.et_conf_password);
        btnCancel       = findViewById(R.id.btn_cancel);
        btnSave         = findViewById(R.id.btn_save);

        btnSave.setOnClickListener(v -> {
            // No local check is done here; empty or mismatched passwords are sent as typed and
            // left to the server.
            changePassword(ApiEndpoints.getChangePasswordUrl());
        });
        btnCancel.setOnClickListener(v -> {

        });
    }


    /*
     * Method untuk post data user ke server
     * */
    public final void changePassword(String url){

        ApiStringRequest postRequest = new ApiStringRequest(
                1,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.log("gantiPassword", "response : " + response);

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            // Only the toast depends on "ok"; the navigation below runs for any
                            // message value.
                            if (message.equalsIgnoreCase("ok")) {
                                Toast.makeText(GantiPasswordActivity.this, "Password berhasil diperbarui.", Toast.LENGTH_SHORT).show();
                            }
                            Intent i = new Intent(GantiPasswordActivity.this, MemberLoginActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing MemberLoginActivity in
                            // the back stack, clearing the screens above it, instead of stacking a
                            // new copy.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                        } catch (JSONException e) {
                            // A reply without a "message" key lands here, so no toast appears and
                            // the user stays on this screen.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.log("performCekLogin", "onErrorResponse : " + error);
                        AppUtils.handleVolleyError(GantiPasswordActivity.this, error);
                    }
                }
        ) {

            @Override
            public byte[] getBody() {
                // values are quoted and escaped so that any password gives valid JSON
                String rawBody = "{\n" +
                        "  \"password\": " + JSONObject.quote(newPassword.getText().toString()) + ",\n" +
                        "  \"passwordConfirm\": " + JSONObject.quote(confNewPass.getText().toString()) + "  \n" +
                        "}";
                // getBytes with no argument encodes with the platform default charset.
                return rawBody.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read from preferences on each request; an empty stored value still
                // yields a "Bearer " header.
                headers.put("authorization", "Bearer " + AppUtils.getStringFromPrefs(GantiPasswordActivity.this, "member_token"));
                headers.put("ClientId", "YOUR_CLIENT_ID");
                // log header names only, the bearer token stays out of the log
                Log.d("KENALOG", headers.keySet().toString());
                return headers;
            }

        };

        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(postRequest,"Ganti Password");
    }

}
