/*
 * Shown after a social sign-in so the user can finish registering. It reads the provider token,
 * login type, name, email and photo link from the launching Intent and prefills the form. The join
 * button copies the form into the fields, runs validateInput, then calls register. register posts
 * the data and, when the server reports success, stores the returned member data in preferences.
 * It then sends the user to MemberLoginActivity. The progress dialog is shown before register and
 * dismissed by whichever listener the request ends in.
 */
package id.go.synoza.jogjaistimewa.membership;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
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
import androidx.appcompat.app.AlertDialog;
import unnamed.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AfterLoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Form inputs, looked up once in onCreate; onClick reads all seven of them on each join tap.
     */
    public TextInputEditText editName, editEmail, editPhone, editAddressUser, editNationality, editPassword, editConfPassword;
    /**
     * idToken, loginType, name, email and photoUrl come from the launching Intent. The other
     * strings are filled from the form by onClick, so validateInput only sees current values after
     * onClick has copied them. memberType is fixed to "1" in onCreate.
     */
    public String idToken,loginType, name, email, phone, address, nationality, password, confirmPassword, photoUrl, memberType;
    /**
     * Shared by onClick, which shows it, and both request listeners, which dismiss it through
     * getProgressDialog.
     */
    public ProgressDialog progress;
    public TextView tvLoginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_login);
        progress = new ProgressDialog(this);
        progress.setMessage("Tunggu sebentar...");

        idToken = getIntent().getStringExtra("idToken");
        // The Intent key is "member" even though the value is a login type; getParams compares it
        // against "facebook" and "google".
        loginType = getIntent().getStringExtra("member");
        name = getIntent().getStringExtra("nama");
        email = getIntent().getStringExtra("email");
        photoUrl = getIntent().getStringExtra("url");

        memberType = "1";

        tvLoginType = findViewById(R.id.tv_login_type);
        // Only the "facebook" type swaps the label icon; every other type keeps the layout's
        // default drawable.
        if (loginType.equalsIgnoreCase("facebook")) {
            Drawable img = getResources().getDrawable( R.drawable.ic_facebook );
            tvLoginType.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
        }

        editName        = findViewById(R.id.et_name);

        editEmail       = findViewById( R.id.edit_email );
        editPhone        = findViewById(R.id.et_phone);
        editAddressUser = findViewById(R.id.et_address_user);
        editNationality = findViewById(R.id.et_nationality);
        editPassword        = findViewById(R.id.et_password);
        editConfPassword    = findViewById(R.id.et_conf_password);

        // With a known name the field is prefilled and focus moves on to phone. Without one, focus
        // stays on name so the user types it first.
        if (TextUtils.isEmpty(name)){
            editName.requestFocus();
        } else{
            editName.setText(getIntent().getStringExtra("nama"));
            editPhone.requestFocus();
        }

        // A provider-supplied email is shown but disabled, so the value sent is the one that came
        // from sign-in. Without one, the field gets focus and stays editable.
        if (TextUtils.isEmpty(email)){
            editEmail.requestFocus();
        } else{
            editEmail.setText(getIntent().getStringExtra("email"));
            editEmail.setEnabled(false);
        }

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_join).setOnClickListener(this);
    }

    /*
     * Method untuk post data user ke server
     * */
    public final void register(final String mIdToken, final String type, final String nama, final String email, final String phone, final String address, final String nationality, final String password, final String confPassword, final String validateEmail){

        // The first argument, 1, is passed through to ApiStringRequest, which is built here as a
        // POST of the form params from getParams.
        ApiStringRequest postRequest = new ApiStringRequest(
                1,
                ApiEndpoints.getRegisterUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("Hublaaa", response);
                            // Only a true "status" counts as success; on false the server's "msg"
                            // is shown in a long toast and nothing is saved.
                            if (jsonObject.getBoolean("status")) {
                                // Each value is written to preferences one after another, so a
                                // missing key in "data" stops the rest partway. The JSONException
                                // catch then logs it, and the keys saved so far stay.
                                AppUtils.saveStringToPrefs(AfterLoginActivity.this, "member_id", jsonObject.getJSONObject("data").getString("id"));
                                AppUtils.saveStringToPrefs(AfterLoginActivity.this, "member_name", nama);
                                // member_username is saved from the returned phone, matching
                                // getParams, which sends the phone number as the username.
                                AppUtils.saveStringToPrefs(AfterLoginActivity.this, "member_username", jsonObject.getJSONObject("data").getString("phone"));
                                AppUtils.saveStringToPrefs(AfterLoginActivity.this, "member_email", jsonObject.getJSONObject("data").getString("email"));
                                AppUtils.saveStringToPrefs(AfterLoginActivity.this, "member_phone", jsonObject.getJSONObject("data").getString("phone"));
                                AppUtils.saveStringToPrefs(AfterLoginActivity.this, "member_national", jsonObject.getJSONObject("data").getString("nationality"));
                                AppUtils.saveStringToPrefs(AfterLoginActivity.this, "member_address", jsonObject.getJSONObject("data").getString("address"));
                                AppUtils.saveBooleanToPrefs(AfterLoginActivity.this, "islogin", true);
                                // photo_url is not in the server reply; it is the link received in
                                // the launching Intent.
                                AppUtils.saveStringToPrefs(AfterLoginActivity.this, "photo_url", getPhotoUrl());
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AfterLoginActivity.this);
                                alertDialog.setTitle("Pendaftaran Berhasil");
                                alertDialog.setMessage("Silahkan login dengan Username dan Password Anda!");
                                alertDialog.setPositiveButton("Ok", (dialog, which) -> {
                                    // Navigate to the login activity.
                                    Intent intent = new Intent(AfterLoginActivity.this, MemberLoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                });
                                alertDialog.show();

                            }else {
                                Toast.makeText(AfterLoginActivity.this, ""+jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Placed after the try/catch so the dialog is dismissed on success, on a
                        // false status and on a parse failure alike.
                        getProgressDialog().dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // AppUtils.handleVolleyError reports the failure to the user; the form
                        // keeps its contents, so the user can tap join again.
                        AppUtils.handleVolleyError(AfterLoginActivity.this, error);
                        getProgressDialog().dismiss();

                    }
                }
        ){
            @Override
            public Map<String, String> getParams() {
                // Posting params to create user url
                Map<String, String> params = new HashMap<String, String>();
                // The provider token goes under "fb_id" or "gplus_id" depending on the login type;
                // any other type sends no token at all.
                if (getLoginType().equalsIgnoreCase("facebook")) {
                    params.put("fb_id", mIdToken);
                } else if (getLoginType().equalsIgnoreCase("google")) {
                    params.put("gplus_id", mIdToken);
                }
                params.put("member_type", type);
                params.put("name", nama);
                params.put("email", email);
                // The phone number is sent twice, as "username" and as "phone", so the account's
                // username is the phone number.
                params.put("username", phone);
                params.put("password", password);
                params.put("confirm_password", confPassword);
                params.put("email_validate", validateEmail);
                params.put("phone", phone);
                params.put("address", address);
                params.put("nationality", nationality);

                return params;
            }
        };

        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(postRequest,"AFTER LOGIN");
    }

    /**
     * Fails and marks every field when any one of name, phone, email, password or confirmation is
     * empty. Address and nationality are not checked. The password comparison is case-sensitive,
     * so "Secret" and "secret" do not match.
     */
    public final boolean validateInput() {

        // The single | evaluates all five isEmpty checks instead of stopping at the first empty
        // one; the outcome is the same as with ||.
        if (TextUtils.isEmpty(name) | TextUtils.isEmpty(phone) | TextUtils.isEmpty(email) | TextUtils.isEmpty(password) | TextUtils.isEmpty(confirmPassword) ) {
            editName.setError("Data tidak boleh kosong");
            editEmail.setError("Data tidak boleh kosong");
            editPhone.setError("Data tidak boleh kosong");
            editPassword.setError("Data tidak boleh kosong");
            editConfPassword.setError("Data tidak boleh kosong");
            return false;
        } else if (!(password.equals(confirmPassword))) {
            editPassword.setError("Password berbeda");
            editConfPassword.setError("Password berbeda");
            return false;
        }

        return true;
    }

    private ProgressDialog getProgressDialog() {
        return progress;
    }

    private String getLoginType() {
        return loginType;
    }

    @Override
    public void onClick(View v) {
        // Join runs only when validateInput passes; the progress dialog is shown first so it is
        // already up when a listener dismisses it.
        switch (v.getId()) {
            case R.id.btn_join:
                name = editName.getText().toString();
                phone = editPhone.getText().toString();
                address = editAddressUser.getText().toString();
                nationality = editNationality.getText().toString();
                password = editPassword.getText().toString();
                confirmPassword = editConfPassword.getText().toString();
                email = editEmail.getText().toString();

                boolean isComplete = validateInput();
                if (isComplete) {
                    getProgressDialog().show();
                    register(idToken, loginType, name, email, phone, address, nationality, password, confirmPassword, memberType);
                }

                break;
            case R.id.btn_cancel:
                // onBackPressed is followed by finish, so the screen closes even if the back
                // handling leaves it open.
                onBackPressed();
                finish();
                break;
        }
    }

    private String getPhotoUrl() {
        return photoUrl;
    }
}
