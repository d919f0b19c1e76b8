package id.go.synoza.jogjaistimewa;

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

import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DestinationAdapter;
import unnamed.JsonMapper;
import unnamed.MapPlace;

import com.android.volley.toolbox.JsonObjectRequest;

/**
 * The Keraton (the Sultan's palace) menu: the app's content about the Keraton, found through the
 * content search, as a list of places. A tap opens the place.
 */
public class KeratonActivity extends AppCompatActivity {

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
        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle("Keraton");

        listView = findViewById(R.id.list);
        progressBar = findViewById(R.id.list_progress);
        emptyView = findViewById(R.id.list_empty);
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, DetailDestinationNewActivity.class).putExtras(DestinationAdapter.detailExtras(places.get(position)))));

        String latitude = AppUtils.getStringFromPrefs(this, "latitude");
        final LatLng userLocation = TextUtils.isEmpty(latitude)
                ? new LatLng(AppConfig.defaultLatitude, AppConfig.defaultLongitude)
                : new LatLng(Double.parseDouble(latitude), Double.parseDouble(AppUtils.getStringFromPrefs(this, "longitude")));

        // 0 = GET
        JsonObjectRequest request = new JsonObjectRequest(0,
                CoreNative.getSearchContentUrl("keraton", AppUtils.getStringFromPrefs(this, "bahasa")), null,
                response -> {
                    progressBar.setVisibility(View.GONE);
                    try {
                        places = JsonMapper.parseLocations(response.getJSONArray("result"), userLocation);
                    } catch (JSONException e) {
                        AppUtils.log("KeratonActivity", "onResponse : " + e.getMessage());
                    }
                    listView.setAdapter(new DestinationAdapter(this, places));
                    emptyView.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
                },
                error -> {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    AppUtils.handleVolleyError(this, error);
                });
        BaseApplication.getInstance().addToRequestQueue(request, "Keraton");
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
