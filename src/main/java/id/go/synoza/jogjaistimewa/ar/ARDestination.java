/*
 * Unlike ARClassicTown it makes no request. The category page's answer arrives as a JSON string
 * extra and is parsed once in onCreate, so the progress bar is hidden from the start. Parsing
 * filters by the "cat" extra and measures each place from the stored location. The resulting list
 * feeds both the adapter and the tap handler.
 */
package id.go.synoza.jogjaistimewa.ar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.DetailDestinationNewActivity;
import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DestinationAdapter;
import unnamed.JsonMapper;
import unnamed.MapPlace;

/**
 * The places of a category page around the user: the "json" extra (the page's content answer,
 * "result" array) read with "cat" as its source, each with its distance from the stored location,
 * nearest first. A tap opens the place.
 */
public class ARDestination extends AppCompatActivity {

    public ListView listView;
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
        getSupportActionBar().setTitle("AR");

        listView = findViewById(R.id.list);
        emptyView = findViewById(R.id.list_empty);
        findViewById(R.id.list_progress).setVisibility(View.GONE);
        // Reads places at tap time, and the adapter shows the same list, so positions match.
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, DetailDestinationNewActivity.class).putExtras(DestinationAdapter.detailExtras(places.get(position)))));

        String latitude = AppUtils.getStringFromPrefs(this, "latitude");
        // With no stored latitude the configured default location is used; otherwise both stored
        // strings are parsed as doubles.
        LatLng userLocation = TextUtils.isEmpty(latitude)
                ? new LatLng(AppConfig.defaultLatitude, AppConfig.defaultLongitude)
                : new LatLng(Double.parseDouble(latitude), Double.parseDouble(AppUtils.getStringFromPrefs(this, "longitude")));

        String json = getIntent().getStringExtra("json");
        // A missing or empty extra leaves places empty and shows the empty view.
        if (!TextUtils.isEmpty(json)) {
            try {
                // A missing "cat" extra passes 0.
                places = JsonMapper.parseLocationsFiltered(new JSONObject(json).getJSONArray("result"),
                        getIntent().getIntExtra("cat", 0), userLocation);
            } catch (JSONException e) {
                // On bad JSON the list stays empty and the error is only logged.
                AppUtils.log("ARDestination", "json : " + e.getMessage());
            }
        }
        listView.setAdapter(new DestinationAdapter(this, places));
        emptyView.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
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
