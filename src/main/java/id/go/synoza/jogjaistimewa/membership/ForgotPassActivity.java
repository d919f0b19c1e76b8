/*
 * Password-reset screen: the user enters an email and the send button only turns active once the
 * text is a valid address. Each text change runs onEmailChanged, which copies the text into the
 * email field and recolours and toggles the button through isInputValid. Sending posts that email
 * to the reset endpoint behind a non-cancelable progress dialog. The server's "msg" is shown in a
 * dialog, and only a true "status" leads on to HomeActivity.
 */
package id.go.synoza.jogjaistimewa.membership;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;
import unnamed.ApiEndpoints;
import unnamed.ApiStringRequest;
import unnamed.AppUtils;

public class ForgotPassActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public EditText editEmail;
    public Button btnReset;
    /**
     * Latest text of the email field, set by onEmailChanged; getParams sends this value, not a
     * fresh read of the view.
     */
    public String email;

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);

        editEmail   = findViewById(R.id.et_email);
        btnReset    = findViewById(R.id.btn_send);

        // The button starts grey and unclickable; it only becomes active after the first text
        // change produces a valid address.
        btnReset.setBackgroundColor(getResources().getColor(R.color.colorGrey));
        btnReset.setClickable(false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Tunggu sebentar...");
        // Not cancelable, so the user cannot dismiss it while the request is in flight; both
        // listeners dismiss it.
        progressDialog.setCancelable(false);

        setupToolbar();

        editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged still sees the old text; the result is corrected by
                // onTextChanged and afterTextChanged, which run after the edit.
                onEmailChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onEmailChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
                onEmailChanged();
            }
        });

        btnReset.setOnClickListener(view -> {

            String url = ApiEndpoints.getResetPasswordUrl();
            sendResetRequest(url);

        });
        // setOnClickListener makes the button clickable again, so restore the launch state.
        btnReset.setClickable(false);

    }

    public final boolean isInputValid() {

        boolean isValid;

        // Relies on onEmailChanged having set email first; an empty string fails the pattern.
        if (!isValidEmail(email)) {
            isValid = false;
        } else {

            isValid = true;
        }

        return isValid;
    }

    public final void sendResetRequest(String url) {
        // ini request ke server
        progressDialog.show();
        ApiStringRequest request = new ApiStringRequest(
                1,
                url,
                response -> {
                    progressDialog.dismiss();
                    // log response
                    AppUtils.log("performReset", "response : " + response);
                    try {

                        JSONObject jo = new JSONObject(response);
                        // Both outcomes show the server's "msg", but only a true status leaves
                        // this screen, on the Ok tap.
                        if (jo.getBoolean("status")){

                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setMessage(jo.getString("msg"));
                            dialog.setPositiveButton("Ok", (dialogInterface, i) -> {
                                startActivity(new Intent(ForgotPassActivity.this, HomeActivity.class));
                                finish();
                            });
                            dialog.show();

                        } else {

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                            dialogBuilder.setMessage(jo.getString("msg"));
                            // A null listener means Ok only closes the dialog, leaving the email
                            // in place for another try.
                            dialogBuilder.setPositiveButton("Ok", null);
                            dialogBuilder.show();

                        }

                    } catch (JSONException e) {
                        // Repeats the dismiss done at the top of the listener; a reply that is not
                        // JSON shows no message to the user.
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    AppUtils.log("performSendRespon", "onErrorResponse : " + error);

                    // handle error
                    AppUtils.handleVolleyError(ForgotPassActivity.this, error);
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", getEmail());

                // log params
                AppUtils.log("Param", params.toString());

                return params;
            }
        };

        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(request, "RESET PASSWORD");
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_close);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    public boolean isValidEmail(CharSequence target) {
        // Uses Android's built-in email pattern; text without an at sign or domain part fails.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public final void onEmailChanged() {
        email = editEmail.getText().toString();
        if (isInputValid()){
            //YES
            btnReset.setBackgroundColor(getResources().getColor(R.color.colorAccentJogjaIstimewa));
            // setClickable is what gates the tap, and the colour change signals the same state to
            // the user.
            btnReset.setClickable(true);
            //End YES
        }else{
            //NO
            btnReset.setBackgroundColor(getResources().getColor(R.color.colorGrey));
            btnReset.setClickable(false);
            //End NO
        }
    }

    private String getEmail() {
        return email;
    }

}
