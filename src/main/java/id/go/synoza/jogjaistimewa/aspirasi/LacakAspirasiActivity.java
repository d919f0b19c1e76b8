/*
 * Looks up one report by the tracking id the user types and opens its detail screen. The button
 * handler builds a GET URL from the encoded id, and fetchTrackedAspirasi sends it through the
 * shared Volley queue. The response is parsed into aspirasiList, and its fields are copied into a
 * Bundle for AspirasiDetailActivity. Any message other than the expected found text shows a "Data
 * not Found" toast instead.
 */
package id.go.synoza.jogjaistimewa.aspirasi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.Aspirasi;
import unnamed.AspirasiJsonParser;
import unnamed.AppUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class LacakAspirasiActivity extends AppCompatActivity {

    public EditText trackingInput;
    public Button trackButton;
    /**
     * Replaced by each response's parsed list; it starts empty.
     */
    public List<Aspirasi> aspirasiList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lacak_aspirasi);
        aspirasiList = new ArrayList<>();

        trackingInput = findViewById(R.id.tracking_input);
        trackButton = (Button) findViewById(R.id.track_button);
        
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty field is rejected. Whitespace is percent-encoded into
                // the URL.
                if (!trackingInput.getText().toString().equalsIgnoreCase("")) {
                    fetchTrackedAspirasi(ApiEndpoints.aspirasiViewUrl() + Uri.encode(trackingInput.getText().toString()));
                } else {
                    Toast.makeText(LacakAspirasiActivity.this, "Harap isi from terlebih dahulu!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Sends the GET and handles the reply through Volley's listener, which delivers it on the main
     * thread. Network and HTTP errors go to AppUtils.handleVolleyError, and a JSON failure while
     * reading the message is only printed.
     */
    public final void fetchTrackedAspirasi(String url) {
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.log("Onrespon", "getTrackedAspirasi:" + response);
                aspirasiList = AspirasiJsonParser.parseTracked(response);
                try {
                    String responeStringNew = response.getString("message");
                    // The match ignores case but is otherwise exact, including the double space,
                    // so any other message counts as not found.
                    if (responeStringNew.equalsIgnoreCase("Data  Found")) {
                        Bundle bundle = new Bundle();
                        // Each item writes the same keys, so with several results the bundle holds
                        // the last one's values; with none, the detail screen opens with an empty
                        // bundle.
                        for (Aspirasi aspirasi : aspirasiList) {
                            String imgAsp = ApiEndpoints.buildUrl(aspirasi.getImage().equals("x") ? "x" : aspirasi.getImage());
                            Log.d("TRACK", "NAME: " + aspirasi.getName());



                            bundle.putInt("idAsp",aspirasi.getId());

                            bundle.putString("cat",aspirasi.getCategory());




                            bundle.putString("track",aspirasi.getTrack());


                            bundle.putString("titleAsp", aspirasi.getTitle());

                            bundle.putString("desAsp",aspirasi.getDescription());



                            bundle.putString("status",aspirasi.getStatus());

                            bundle.putLong("timeStamp",aspirasi.getTimestamp());

                            bundle.putString("image",imgAsp);

                            bundle.putString("date",aspirasi.getDate());

                            bundle.putString("time",aspirasi.getTime());

                            bundle.putString("name",aspirasi.getName());


                            bundle.putString("email",aspirasi.getEmail());

                            bundle.putString("phone",aspirasi.getPhone());


                            // Both delegate and unit carry getUnit().
                            bundle.putString("delegate",aspirasi.getUnit());




                            bundle.putString("media",aspirasi.getMedia());

                            bundle.putString("unit",aspirasi.getUnit());





                        }

                        // Runs once per response, after the loop, not once per item.
                        startActivity(new Intent(LacakAspirasiActivity.this, AspirasiDetailActivity.class).putExtras(bundle));
                    }else{
                        Toast.makeText(LacakAspirasiActivity.this, "Data not Found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.handleVolleyError(LacakAspirasiActivity.this, error);
            }
        });

        BaseApplication.getInstance().addToRequestQueue(jor, "GET TRACKED ASPIRASI");
    }
}
