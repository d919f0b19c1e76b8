/*
 * Shows tourist destinations near the user's saved coordinates, optionally narrowed to one
 * category. onCreate reads latitude and longitude from preferences and wires the views. onResume
 * starts the first fetch through loadNearbyByCategory, which builds a language- and
 * category-specific URL and hands it to requestNearby. requestNearby queues a Volley GET, filters
 * the "result" array against the saved location, and replaces both the destinations list and its
 * adapter. The category dialog reloads through the same path, and tapping a row copies that
 * destination's fields into the shared extras bundle before opening the detail screen.
 */
package id.go.synoza.jogjaistimewa.nearby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.skyfishjy.library.RippleBackground;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.DetailDestinationNewActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DestinationAdapter;
import unnamed.JsonMapper;
import unnamed.MapPlace;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class NearbyActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * Coordinates are read once in onCreate and reused for every URL and distance filter; nothing
     * in this activity refreshes them afterwards.
     */
    public double longitude, latitude;
    public LatLng location;
    public LinearLayout loadingLayout, emptyLayout;
    public TextView emptyText, categoryLabel;
    public RippleBackground ripple;
    public ImageView rippleIcon, locationIcon;
    public AnimationDrawable iconAnimation;
    /**
     * Backs both the adapter and the position lookup in onItemClick. requestNearby replaces the
     * reference with a freshly parsed list, and onResume treats an empty list as nothing loaded
     * yet.
     */
    public List<MapPlace> destinations;
    public ListView listView;
    public DestinationAdapter adapter;
    /**
     * One bundle is reused for every row tap; each tap writes the same set of keys, so no value
     * from an earlier tap survives.
     */
    public Bundle extras = new Bundle();
    public LinearLayout categoryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_hijau);

        // The prefs hold the coordinates as strings. A missing or non-numeric value makes
        // parseDouble throw here, so both must be saved before this activity starts.
        longitude = Double.parseDouble(AppUtils.getStringFromPrefs(this, "longitude"));
        latitude = Double.parseDouble(AppUtils.getStringFromPrefs(this, "latitude"));
        location = new LatLng(latitude,longitude);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.no_result_layout);
        rippleIcon = (ImageView) findViewById(R.id.rippleIcon);
        locationIcon = (ImageView)findViewById(R.id.location_btn);
        emptyText = (TextView) findViewById(R.id.no_result_text);
        ripple = (RippleBackground) findViewById(R.id.content);
        // The background is set first so that getBackground below returns this animation drawable;
        // the cast would fail for any other drawable type.
        rippleIcon.setBackgroundResource(R.drawable.icon_animation);
        iconAnimation = (AnimationDrawable) rippleIcon.getBackground();
        listView = (ListView) findViewById(R.id.listView);
        destinations = new ArrayList<>();
        // Row taps arrive in onItemClick, which checks the view id before acting.
        listView.setOnItemClickListener(this);

        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSettings();
            }
        });

        categoryButton = (LinearLayout)findViewById(R.id.category_btn);
        categoryLabel = (TextView)findViewById(R.id.category_label);

        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog();
            }
        });

    }

    /**
     * Sends one GET for the given URL on the shared queue under the NEARBY tag; Volley calls the
     * listeners back on the main thread.
     */
    public final void requestNearby(String url) {
        AppUtils.log("getNearby ", url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.log("MainActivity.getNearby", "getNearby : " + response.toString());
                // Loading is hidden before parsing, so it disappears even when the JSON turns out
                // to be malformed.
                loadingLayout.setVisibility(View.GONE);

                ripple.stopRippleAnimation();
                // The ripple is stopped again through a posted task, which runs only after this
                // callback has returned.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ripple.stopRippleAnimation();
                    }
                });


                try {
                    // The parsed list replaces destinations and a new adapter is built on it, so
                    // positions in onItemClick index the same list the rows show.
                    destinations = JsonMapper.parseLocationsFiltered(response.getJSONArray("result"), 4, location);
                    adapter = new DestinationAdapter(NearbyActivity.this.getApplicationContext(), destinations);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // A missing or malformed "result" array hides the list and shows the empty
                    // layout; the list stays hidden until loadNearbyByCategory shows it again.
                    AppUtils.log("MainActivity.getNearby", "onResponse : " + e.getMessage());
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingLayout.setVisibility(View.GONE);
                // On a network or server error, neither the list message nor the empty layout is
                // shown; the user sees only what handleVolleyError reports.
                emptyLayout.setVisibility(View.GONE);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ripple.stopRippleAnimation();
                    }
                });
                AppUtils.log("MainActivity.getNearby", "getFeatureImage : " + error);
                AppUtils.handleVolleyError(NearbyActivity.this.getApplicationContext(), error);
            }
        });

        BaseApplication.getInstance().addToRequestQueue(request, "NEARBY");
    }

    /**
     * Resets the screen before each fetch: it hides the empty layout, shows the list and clears
     * the current rows so old results vanish while the request runs. Category 0 uses the
     * all-nearby URL, and any other value goes into the menu URL; for example, 4 builds
     * getNearbyMenuUrl(lang, lat, lng, 4). The "bahasa" pref supplies the language part.
     */
    public final void loadNearbyByCategory(int category){
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        destinations.clear();
        // The adapter is null until the first response arrives, so the very first load skips the
        // notify.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        String url = "";
        if(category==0){
            //load all
            url = CoreNative.getNearbyUrl(AppUtils.getStringFromPrefs(this, "bahasa"), latitude, longitude);
            requestNearby(url);
        } else{
            url = CoreNative.getNearbyMenuUrl(AppUtils.getStringFromPrefs(this, "bahasa"), latitude, longitude, category);
            requestNearby(url);
        }
    }

    /**
     * Dialog entries come from R.array.categories. Picking one sets the label to the entry text
     * plus the category title string, then reloads with the mapped category.
     */
    public final void showCategoryDialog(){
        final CharSequence[] items = getResources().getStringArray(R.array.categories);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.limit_choose_category));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                categoryLabel.setText(items[which]+ " "+getResources().getString(R.string.category_title));
                // dialog position to category id; the fourth entry maps to category 4
                int category = 0;
                // Positions 0 to 2 keep their own number and position 3 becomes 4; any other
                // position leaves category at 0, which loads all places.
                switch (which){
                    case 0:
                        category = 0;
                        break;
                    case 1:
                        category = 1;
                        break;
                    case 2:
                        category = 2;
                        break;
                    case 3:
                        category = 4;
                        break;
                }
                loadNearbyByCategory(category);
            }
        });
        builder.show();
    }

    public final void openLocationSettings() {
        Intent gpsOptionsIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The coordinates come from prefs in onCreate only, so a change made in location settings
        // is used here only after the activity is created again.
        startActivityForResult(gpsOptionsIntent, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Only the destinations list triggers navigation, and the position indexes destinations
        // directly.
        if(adapterView.getId() == R.id.listView) {
            // Each extra key is filled from the getter written on its line; changing a key or
            // getter here must be kept in step with how the detail screen reads that key.
            extras.putString("title", destinations.get(position).getName());
            extras.putString("id", destinations.get(position).getRank() + "");
            extras.putString("img", destinations.get(position).getDescription());
            extras.putString("desc", destinations.get(position).getCategory());
            extras.putDouble("distance", destinations.get(position).getPrice());
            extras.putFloat("rating", destinations.get(position).getDistance());
            extras.putDouble("lat", destinations.get(position).getLatitude());
            extras.putDouble("lng", destinations.get(position).getLongitude());
            extras.putInt("cat", destinations.get(position).getPriority());
            extras.putString("type", "0");
            // The cast requires getTags to return an ArrayList at runtime; any other List
            // implementation throws ClassCastException here.
            extras.putStringArrayList("img_gal", (ArrayList<String>) destinations.get(position).getTags());
            extras.putString("categoryname", destinations.get(position).getUrl());
            extras.putString("address", destinations.get(position).getId());
            extras.putString("telp", destinations.get(position).getAddress());
            extras.putString("website", destinations.get(position).getPhone());
            Intent i = new Intent(NearbyActivity.this, DetailDestinationNewActivity.class).putExtras(extras);
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreate on first start, so it triggers the initial load of all
        // categories. Returning with rows present skips the refetch, while an empty result
        // refetches on every resume.
        if(destinations.size() == 0){
            loadNearbyByCategory(0);
        }
    }

}
