/*
 * Builds a place list in three steps. onCreate fixes the title and the reference location, then a
 * Volley GET loads the "url" extra. The response handler parses the "result" array with that
 * location into places and gives them to a DestinationAdapter. The click listener reads the places
 * field at tap time, so it indexes the list the adapter shows. KeratonActivity puts "nama" and
 * "url" into the intent before calling super.onCreate, since they are read here.
 */
package id.go.synoza.jogjaistimewa.ar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.DetailDestinationNewActivity;
import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DestinationAdapter;
import unnamed.JsonMapper;
import unnamed.MapPlace;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * "Doeloe AR": the old-town places of the content list at the "url" extra, each with its distance
 * from the user ("lat"/"lng" extras, else the stored location), nearest first. The title is the
 * "nama" extra when a menu tile sent one. A tap opens the place.
 */
public class ARClassicTown extends AppCompatActivity {

    public ListView listView;
    public ProgressBar progressBar;
    public TextView emptyView;
    public List<MapPlace> places = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Flags 4 and 8 of the action bar: show the up arrow and the title.
        getSupportActionBar().setDisplayOptions(12);

        // Without extras an empty bundle is used, so every lookup yields null and the default
        // title applies.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        getSupportActionBar().setTitle(TextUtils.isEmpty(extras.getString("nama")) ? "Doeloe AR" : extras.getString("nama"));

        listView = findViewById(R.id.list);
        progressBar = findViewById(R.id.list_progress);
        emptyView = findViewById(R.id.list_empty);
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, DetailDestinationNewActivity.class).putExtras(DestinationAdapter.detailExtras(places.get(position)))));

        final LatLng userLocation;
        // The location from the extras comes first; a "lat" without "lng" gives a longitude of
        // 0.0, getDouble's default.
        if (extras.containsKey("lat")) {
            userLocation = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
        } else if (!TextUtils.isEmpty(AppUtils.getStringFromPrefs(this, "latitude"))) {
            userLocation = new LatLng(Double.parseDouble(AppUtils.getStringFromPrefs(this, "latitude")),
                    Double.parseDouble(AppUtils.getStringFromPrefs(this, "longitude")));
        } else {
            userLocation = new LatLng(AppConfig.defaultLatitude, AppConfig.defaultLongitude);
        }

        // 0 = GET
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, extras.getString("url"), null,
                response -> {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // If parsing fails, the field keeps its earlier list (empty at first), so
                        // the empty view shows.
                        places = JsonMapper.parseLocations(response.getJSONArray("result"), userLocation);
                    } catch (JSONException e) {
                        AppUtils.log("ARClassicTown", "onResponse : " + e.getMessage());
                    }
                    // The adapter is set only once the answer arrives; until then the list shows
                    // nothing and taps cannot reach places.
                    listView.setAdapter(new DestinationAdapter(this, places));
                    emptyView.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    // On error, the empty view shows and AppUtils.handleVolleyError reports the
                    // failure.
                    emptyView.setVisibility(View.VISIBLE);
                    AppUtils.handleVolleyError(this, error);
                });
        BaseApplication.getInstance().addToRequestQueue(request, "ARClassicTown");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
