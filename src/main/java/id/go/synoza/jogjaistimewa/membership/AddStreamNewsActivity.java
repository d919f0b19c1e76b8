/*
 * Lets a member fill in a title, description and link, and posts them as a form to the content
 * service with Volley. The submit button checks that the title and description are not empty, then
 * sendNews shows a blocking progress dialog and queues the request. The response listener reads
 * the first entry of the "result" array. It then either returns to HomeActivity or shows the
 * server's message.
 */
package id.go.synoza.jogjaistimewa.membership;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;
import id.go.synoza.jogjaistimewa.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiStringRequest;
import unnamed.AppUtils;

/**
 * A member sends a news item (title, text and a link) through the same content service that
 * AddContentActivity posts to; the admin reviews it before it is published.
 */
public class AddStreamNewsActivity extends AppCompatActivity {

    public EditText titleInput, descriptionInput, webInput;
    public Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stream_news);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        titleInput = findViewById(R.id.titleInput);
        descriptionInput = findViewById(R.id.descInput);
        webInput = findViewById(R.id.webInput);
        submitButton = findViewById(R.id.addContentButton);

        submitButton.setOnClickListener(v -> {
            // Only an exact empty string is rejected, so text made of spaces passes. When both
            // fields are empty, only the title gets the error and the focus.
            if (titleInput.getText().toString().equals("")) {
                titleInput.setError("Wajib Diisi");
                titleInput.requestFocus();
            } else if (descriptionInput.getText().toString().equals("")) {
                descriptionInput.setError("Wajib Diisi");
                descriptionInput.requestFocus();
            } else {
                // The link is optional and is sent as typed, including empty.
                sendNews("https://content.example/app/index.php?mod=m.services&sub=setContent&act=do&typ=json");
            }
        });
    }

    public final void sendNews(String url) {
        // The dialog is not cancelable, so the screen stays blocked until one of the two listeners
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Mengirim...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiStringRequest request = new ApiStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.log("AddStreamNews", "post : " + response);
                        progressDialog.dismiss();
                        try {
                            // Expects a body like {"result":[{"status":"true"}]}. A missing array,
                            // entry or key throws JSONException and ends in the catch below. The
                            // dialog is already dismissed before parsing, so every path closes it.
                            JSONObject result = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                            // status is read as a string and compared ignoring case, so "TRUE"
                            // also counts as success.
                            if (result.getString("status").equalsIgnoreCase("true")) {
                                Toast.makeText(AddStreamNewsActivity.this, "Berita terkirim, dan akan ditinjau oleh admin terlebih dahulu sebelum ditambahkan", Toast.LENGTH_LONG).show();
                                // FLAG_ACTIVITY_CLEAR_TOP finishes the screens above an existing
                                // HomeActivity in the task rather than stacking a new one on top.
                                startActivity(new Intent(getApplicationContext(), HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                finish();
                            } else {
                                AppUtils.showLongToast(getApplicationContext(), result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.showLongToast(getApplicationContext(), "Terjadi kesalahan saat memproses balasan server, silakan coba lagi");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.handleVolleyError(getApplicationContext(), error);
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Location, image, district and the English fields are sent as fixed values. Only
                // the Indonesian title and description, the link and the stored member id vary.
                params.put("lat", "0.0");
                params.put("lng", "0.0");
                params.put("image_content", "");
                params.put("id_title", titleInput.getText().toString());
                params.put("en_title", "-");
                params.put("id_desc", descriptionInput.getText().toString());
                params.put("en_desc", "-");
                params.put("district_id", "2");
                // Read from preferences at send time; nothing here checks that a member id is
                // stored.
                params.put("user_id", AppUtils.getStringFromPrefs(AddStreamNewsActivity.this, "member_id"));
                params.put("web", webInput.getText().toString());
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "AddStreamNews");
    }
}
