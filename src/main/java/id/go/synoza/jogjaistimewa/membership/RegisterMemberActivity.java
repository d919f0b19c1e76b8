/*
 * Collects a member's details from eight text fields and posts them as a form to the register
 * endpoint. A click on join copies every field into the String members, and validateInput checks
 * them. Only then is the progress dialog shown and the request queued by register. getParams reads
 * those same members, so they must be set before register runs. The reply's boolean status chooses
 * between a dialog that leads to MemberLoginActivity and a toast with the server's message.
 */
package id.go.synoza.jogjaistimewa.membership;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

/**
 * Registration with a username and password (no social sign-in). The form is posted to the same
 * register endpoint that AfterLoginActivity uses; on success the user is sent to the login screen.
 */
public class RegisterMemberActivity extends AppCompatActivity implements View.OnClickListener {

    public TextInputEditText editName, editUsername, editEmail, editPhone, editAddress, editNationality, editPassword, editConfPassword;
    /**
     * A snapshot of the inputs taken on each join click. getParams sends these copies, not the
     * live field text.
     */
    public String name, username, email, phone, address, nationality, password, confirmPassword;
    public ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_member);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Shown by onClick just before register. Both response listeners dismiss it.
        progress = new ProgressDialog(this);
        progress.setMessage("Tunggu sebentar...");

        editName = findViewById(R.id.et_name);
        editUsername = findViewById(R.id.et_username);
        editEmail = findViewById(R.id.edit_email);
        editPhone = findViewById(R.id.et_phone);
        editAddress = findViewById(R.id.et_address_user);
        editNationality = findViewById(R.id.et_nationality);
        editPassword = findViewById(R.id.et_password);
        editConfPassword = findViewById(R.id.et_conf_password);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_join).setOnClickListener(this);
    }

    public final void register() {
        ApiStringRequest postRequest = new ApiStringRequest(Request.Method.POST, ApiEndpoints.getRegisterUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.log("registerMember", "response : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean accepts a JSON boolean or the strings "true"/"false".
                            // Anything else, or a missing key, throws and is only printed, so the
                            // user sees no message.
                            if (jsonObject.getBoolean("status")) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(RegisterMemberActivity.this);
                                alertDialog.setTitle("Pendaftaran Berhasil");
                                alertDialog.setMessage("Silahkan login dengan Username dan Password Anda!");
                                // The form stays open until the dialog button is pressed. The
                                // button then opens the login screen and closes this one.
                                alertDialog.setPositiveButton("Ok", (dialog, which) -> {
                                    startActivity(new Intent(RegisterMemberActivity.this, MemberLoginActivity.class));
                                    finish();
                                });
                                alertDialog.show();
                            } else {
                                Toast.makeText(RegisterMemberActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try block so the dialog also closes when parsing fails.
                        progress.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.handleVolleyError(RegisterMemberActivity.this, error);
                        progress.dismiss();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("email", email);
                params.put("username", username);
                params.put("password", password);
                // Both password fields are sent, although validateInput has already required them
                // to match.
                params.put("confirm_password", confirmPassword);
                params.put("phone", phone);
                params.put("address", address);
                params.put("nationality", nationality);
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(postRequest, "REGISTER");
    }

    /**
     * Name, username, email and both passwords are required, and the two passwords must match.
     */
    public final boolean validateInput() {
        // The non-short-circuit | evaluates every check. If any one of the five is empty, all five
        // fields get the error, filled or not. Phone, address and nationality are not checked.
        if (TextUtils.isEmpty(name) | TextUtils.isEmpty(username) | TextUtils.isEmpty(email) | TextUtils.isEmpty(password) | TextUtils.isEmpty(confirmPassword)) {
            editName.setError("Data tidak boleh kosong");
            editUsername.setError("Data tidak boleh kosong");
            editEmail.setError("Data tidak boleh kosong");
            editPassword.setError("Data tidak boleh kosong");
            editConfPassword.setError("Data tidak boleh kosong");
            return false;
        } else if (!password.equals(confirmPassword)) {
            editPassword.setError("Password berbeda");
            editConfPassword.setError("Password berbeda");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both buttons were given this activity as their listener in onCreate, so the view id
        // tells them apart.
        switch (v.getId()) {
            case R.id.btn_join:
                name = editName.getText().toString();
                username = editUsername.getText().toString();
                email = editEmail.getText().toString();
                phone = editPhone.getText().toString();
                address = editAddress.getText().toString();
                nationality = editNationality.getText().toString();
                password = editPassword.getText().toString();
                confirmPassword = editConfPassword.getText().toString();
                // When validation fails, nothing is sent and the errors stay on the fields until
                // the next click.
                if (validateInput()) {
                    progress.show();
                    register();
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
}
