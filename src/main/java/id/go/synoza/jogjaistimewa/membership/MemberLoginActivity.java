/*
 * Lets a member sign in with a username and password, or with Google or Facebook passed through
 * Firebase Auth, and then checks the account against the app's backend. The password path posts to
 * the login endpoint. When the reply has a true "status", it stores is_member_login and
 * member_token in prefs, subscribes to the "general" messaging topic and hands off to CekLogin.
 * The social paths fill afterLoginIntent with name, email, provider, id and photo URL, then post
 * to a check endpoint for that provider. A false status there opens AfterLoginActivity with those
 * extras, and a true one stores the token and goes to CekLogin like the password path. onCreate
 * signs out of Facebook, Firebase and Google first, so each visit starts with no session.
 */
package id.go.synoza.jogjaistimewa.membership;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.ApiStringRequest;
import androidx.appcompat.app.AlertDialog;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The activity itself is the click listener for the Google and Facebook buttons only. The
 * password, register and forgot-password views get their own anonymous listeners in onCreate.
 */
public class MemberLoginActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText usernameField, passwordField;
    public Button loginButton;
    public TextView registerTextView, forgotPasswordTextView;
    /**
     * Copied from the fields on each login tap and read later by performLogin's getParams, so they
     * hold whatever was typed at the last tap.
     */
    public String username, password;

    // FACEBOOK AND GMAIL LOGIN INITIALIZE
    private  static final int RC_SIGN_IN = 9001;
    /**
     * firebaseAuth and googleSignInClient must both be assigned before signOut() is called in
     * onCreate, because it uses both.
     */
    public FirebaseAuth firebaseAuth;
    public GoogleSignInClient googleSignInClient;
    public CallbackManager callbackManager;
    /**
     * Built once in onCreate and filled with extras by whichever social flow succeeds. It is only
     * started when the backend check reports a false status.
     */
    public Intent afterLoginIntent;
    public ProgressDialog progressDialog;
    /**
     * email is written by the Google result or by the Facebook Graph callback, and photoUrl by
     * either flow. Both are then copied into afterLoginIntent.
     */
    public String displayName,photoUrl, email;

    /**
     * Passed on unchanged to CekLogin after a password login. It is an empty string, not null,
     * when the launching intent has no such extra.
     */
    public String fromElapor;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_login);

        //TOOLBAR
        toolbar();

        // Created before any sign-in so that both social flows add their extras to the same intent
        // object.
        afterLoginIntent = new Intent(MemberLoginActivity.this,AfterLoginActivity.class);


        //GET INTENT TXT FROM ELAPOR
        if (getIntent().hasExtra("fromElapor")) {
            fromElapor = getIntent().getStringExtra("fromElapor");
        }else{
            fromElapor = "";
        }

        Log.d("MemberLogin", "fromElapor: "+fromElapor);

        // MEMBER LOGIN CONTENT
        usernameField = findViewById(R.id.username_field);
        passwordField = findViewById(R.id.password_field);
        loginButton = findViewById(R.id.login_button);
        registerTextView = findViewById(R.id.register_member_text_view);
        forgotPasswordTextView = findViewById(R.id.forgot_password_text_view);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                username = usernameField.getText().toString();
                password = passwordField.getText().toString();
                // trim() makes whitespace-only input count as empty. The request goes out only
                // when both fields are non-empty, and the keyboard is hidden after it is queued.
                if(!username.trim().equals("") && !password.trim().equals("")){
                    performLogin(ApiEndpoints.getLoginUrl());
                    hideKeyboard(view);
                }
                // Show an error on the first empty field
                if(username.trim().equals("")){
                    // If both fields are blank, only the username field gets the error and focus.
                    // For example, a filled username with a blank password flags passwordField
                    // instead.
                    usernameField.setError(getResources().getString(R.string.login_registration_empty));
                    usernameField.requestFocus();
                }else if(password.trim().equals("")){
                    passwordField.setError(getResources().getString(R.string.login_registration_empty));
                    passwordField.requestFocus();
                }
            }
        });

        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MemberLoginActivity.this, RegisterMemberActivity.class));
                // finish() closes the login screen after it launches registration, and the
                // forgot-password link below does the same.
                finish();
            }
        });

        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MemberLoginActivity.this, ForgotPassActivity.class));
                finish();
            }
        });

        // PROGRESS DIALOG
        progressDialog = new ProgressDialog(this);
        // This dialog serves only the Google and Facebook flows: onClick shows it and their
        // callbacks dismiss it. The password path uses DialogHelper's dialog instead.
        progressDialog.setMessage("Tunggu sebentar...");

        // Initialize Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Requesting an ID token with the web client id is what lets firebaseAuthWithGoogle build
        // a Firebase credential and checkGoogleMember send id_token.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Initialize Facebook login callbacks
        callbackManager = CallbackManager.Factory.create();

        // Clearing any Facebook, Firebase and Google session here makes each visit ask for an
        // account again instead of reusing the last one.
        LoginManager.getInstance().logOut();
        signOut();

        // onSuccess starts two independent async steps. One is the Firebase sign-in, which later
        // calls checkFacebookMember. The other is a Graph "me" request whose callback sets the
        // email field.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("Hublaaa", "facebook:onSuccess:" + loginResult);
                Log.d("Hublaaa", "Id Token FB "+ loginResult.getAccessToken());
                handleFacebookAccessToken(loginResult.getAccessToken());

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                try {
                                    // org.json's getString throws JSONException when "email" is
                                    // absent. The exception is only printed, and email keeps its
                                    // previous value.
                                    email = object.getString("email");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Graph is asked for these fields, but the callback reads only email.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.d("Hublaaa", "facebook:onCancel");
                // Cancel and error close the dialog that onClick showed. On success it stays up
                // until the backend check answers or fails.
                progressDialog.dismiss();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("Hublaaa", "facebook:onError", error);
                progressDialog.dismiss();
            }
        });

        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.login_button_fb).setOnClickListener(this);
    }

    /**
     * Posts username and password as form parameters to url. The reply must be JSON with a boolean
     * "status" and, when it is true, a "result" object holding "token".
     */
    public final void performLogin(String url) {
        // 1 = POST
        ApiStringRequest stringRequest = new ApiStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.log("performLogin", "response : "+response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A false status is shown as a username/password mismatch, and the user stays
                    // on this screen to retry.
                    if (!obj.getBoolean("status")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MemberLoginActivity.this);
                        builder.setMessage("Username dan Password tidak cocok!");
                        builder.setPositiveButton("Ok", null);
                        builder.show();
                    } else {
                        JSONObject result = obj.getJSONObject("result");
                        // Stores the status value itself, which is always true in this branch.
                        AppUtils.saveBooleanToPrefs(MemberLoginActivity.this,"is_member_login",obj.getBoolean("status"));
                        AppUtils.saveStringToPrefs(MemberLoginActivity.this,"member_token",result.getString("token"));

                        Toast.makeText(MemberLoginActivity.this, "Login Success", Toast.LENGTH_SHORT).show();
                        FirebaseMessaging.getInstance().subscribeToTopic("general");

                        Intent next = new Intent(MemberLoginActivity.this, CekLogin.class);

                        //SEND TXT FROM ELAPOR
                        next.putExtra("fromElapor",fromElapor);

                        // NEXT_ACTIVITY is copied only when the caller supplied it, so the value
                        // passes through to CekLogin.
                        if (getIntent().hasExtra("NEXT_ACTIVITY")) {
                            next.putExtra("NEXT_ACTIVITY", getIntent().getStringExtra("NEXT_ACTIVITY"));
                        }
                        startActivity(next);
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key only prints the trace. The user sees no
                    // message, and the progress dialog is still dismissed below.
                    e.printStackTrace();
                }
                // Runs after both branches. On success finish() has already been called, which
                // does not stop this line from running.
                DialogHelper.dismissProgressDialog(MemberLoginActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.log("performSendRespon", "onErrorResponse : "+error);
                AppUtils.handleVolleyError(MemberLoginActivity.this,error);
                DialogHelper.dismissProgressDialog(MemberLoginActivity.this);
            }
        }){
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("username", username);
                map.put("password", password);
                AppUtils.log("Param", map.toString());
                return map;
            }
        };
        // The request is queued under tag "SENDRESPON". The progress dialog is shown right after,
        // and whichever listener runs dismisses it.
        BaseApplication.getInstance().addToRequestQueue(stringRequest, "SENDRESPON");
        DialogHelper.showProgressDialog(this);
    }

    /**
     * Asks the backend whether this Facebook identity belongs to a member. A false status opens
     * AfterLoginActivity with the extras that handleFacebookAccessToken set. A true status stores
     * the token, subscribes to the topic and goes to CekLogin like performLogin, but without
     * passing fromElapor.
     */
    public final void checkFacebookMember(final String fb_id, final String email, final String access_token) {
        ApiStringRequest stringRequest = new ApiStringRequest(Request.Method.POST, ApiEndpoints.getFacebookCheckUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (!obj.getBoolean("status")) {
                        startActivity(afterLoginIntent);
                        finish();
                    } else {
                        JSONObject result = obj.getJSONObject("result");
                        AppUtils.saveBooleanToPrefs(MemberLoginActivity.this,"is_member_login",obj.getBoolean("status"));
                        AppUtils.saveStringToPrefs(MemberLoginActivity.this,"member_token",result.getString("token"));
                        FirebaseMessaging.getInstance().subscribeToTopic("general");

                        Intent next = new Intent(MemberLoginActivity.this, CekLogin.class);
                        if (getIntent().hasExtra("NEXT_ACTIVITY")) {
                            next.putExtra("NEXT_ACTIVITY", getIntent().getStringExtra("NEXT_ACTIVITY"));
                        }
                        startActivity(next);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismisses the field progressDialog that onClick showed, after either branch or
                // after a parse failure.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.handleVolleyError(MemberLoginActivity.this,error);
                progressDialog.dismiss();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("fb_id", fb_id);
                map.put("email", email);
                map.put("access_token", access_token);

                return map;
            }
        };
        // Queued under the tag "CEK GOOGLE", which the Google check below also uses.
        BaseApplication.getInstance().addToRequestQueue(stringRequest, "CEK GOOGLE");
    }
    /**
     * Works the same way as checkFacebookMember, but posts gplus_id, email and id_token to the
     * Google check URL. It is called from onActivityResult once the Google account is known.
     */
    public final void checkGoogleMember(final String gplus_id, final String email, final String id_token) {
        ApiStringRequest stringRequest = new ApiStringRequest(Request.Method.POST, ApiEndpoints.getGoogleCheckUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (!obj.getBoolean("status")) {
                        startActivity(afterLoginIntent);
                        finish();
                    } else {
                        JSONObject result = obj.getJSONObject("result");
                        AppUtils.saveBooleanToPrefs(MemberLoginActivity.this,"is_member_login",obj.getBoolean("status"));
                        AppUtils.saveStringToPrefs(MemberLoginActivity.this,"member_token",result.getString("token"));

                        FirebaseMessaging.getInstance().subscribeToTopic("general");

                        Intent next = new Intent(MemberLoginActivity.this, CekLogin.class);
                        if (getIntent().hasExtra("NEXT_ACTIVITY")) {
                            next.putExtra("NEXT_ACTIVITY", getIntent().getStringExtra("NEXT_ACTIVITY"));
                        }
                        startActivity(next);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.handleVolleyError(MemberLoginActivity.this,error);
                progressDialog.dismiss();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("gplus_id", gplus_id);
                map.put("email", email);
                map.put("id_token", id_token);

                return map;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(stringRequest, "CEK GOOGLE");
    }

    /**
     * Uses the tapped view's window token to close the soft keyboard after the login request is
     * queued.
     */
    public final void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // Sign in to Firebase with the Google account
    public final void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("Hubla", "firebaseAuthWithGoogle:" + acct.getId());

        // Handle Google Login pada Firebase Auth
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, log the signed-in user's information
                            Log.d("Hubla", "signInWithCredential:success");
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            Log.d("Hublaa", user.getDisplayName()+user.getEmail());

                        } else {
                            // Sign in failed, log the error
                            Log.w("Hubla", "signInWithCredential:failure", task.getException());

                        }
                    }
                });
    }

    //FACEBOOK LOGIN
    public final void handleFacebookAccessToken(final AccessToken token) {
        Log.d("Hublaaa", "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, pass the signed-in user's information on
                            Log.d("Hublaaa", "signInWithCredential:success");
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            displayName = user.getDisplayName();
                            // toString() is called on getPhotoUrl() without a null check, unlike
                            // the Google path, which falls back to an empty string.
                            photoUrl = user.getPhotoUrl().toString();
                            Log.d("Hublaaa",user.getDisplayName()+" "+
                                    user.getUid()+" "+
                                    user.getProviderId()+" "+
                                    user.getEmail());
                            afterLoginIntent.putExtra("nama",user.getDisplayName());

                            // Uses the field set by the Graph callback, not user.getEmail(). A
                            // null field becomes an empty string, so the "email" extra is always
                            // present.
                            if (email != null) {
                                afterLoginIntent.putExtra("email", email);
                            }else {
                                afterLoginIntent.putExtra("email", "");
                            }
                            afterLoginIntent.putExtra("member","FACEBOOK");
                            // The "idToken" extra carries the Firebase uid here, while the Google
                            // path puts the Google account id in it.
                            afterLoginIntent.putExtra("idToken",user.getUid());
                            afterLoginIntent.putExtra("url",photoUrl);

                            checkFacebookMember(user.getUid(), user.getEmail(), token.getToken());

                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("Hublaaa", "signInWithCredential:failure", task.getException());
                            Toast.makeText(MemberLoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //APP BAR TOOLBAR
    public final void toolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Launches Google's account picker. The result comes back to onActivityResult under
     * RC_SIGN_IN.
     */
    public final void signIn() {

        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    // Sign out of Firebase and Google
    public final void signOut() {
        firebaseAuth.signOut();
        googleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }


    /**
     * Results with RC_SIGN_IN are handled as Google sign-in. All other request codes go to the
     * Facebook CallbackManager, which delivers them to the callback registered in onCreate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //GMAIL
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when Google sign-in fails or is cancelled. The
                // catch below then logs it and dismisses the dialog.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                account.getDisplayName();
                // A missing Google photo becomes an empty string, so the "url" extra is never
                // null.
                photoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
                email = account.getEmail();
                // Google Sign In was successful, authenticate with Firebase
                firebaseAuthWithGoogle(account);

                afterLoginIntent.putExtra("nama",account.getDisplayName());

                if (account.getEmail() != null) {
                    afterLoginIntent.putExtra("email", account.getEmail());
                }else {
                    afterLoginIntent.putExtra("email", "");
                }
                afterLoginIntent.putExtra("member","GOOGLE");
                // "idToken" receives the Google account id, not the ID token. The ID token itself
                // is sent to checkGoogleMember as id_token.
                afterLoginIntent.putExtra("idToken",account.getId());
                afterLoginIntent.putExtra("url",photoUrl);
                Log.d("Budisantoso",account.getId());

                checkGoogleMember(account.getId(), email, account.getIdToken());

            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w("Hubla", "Google sign in failed", e);
                progressDialog.dismiss();
            }
        }else{
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClick(View v) {
        // Shown before either provider starts. The cancel, error and backend-response paths of
        // that provider dismiss it.
        progressDialog.show();
        switch (v.getId()) {
            case R.id.login_button_fb:
                // Requests the email and public_profile read permissions. The result arrives
                // through onActivityResult and the CallbackManager.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                break;
            case R.id.sign_in_button:
                signIn();
                break;
        }
    }
}
