/*
 * Runs a keyword search against the content server and lists the matching places. onCreate reads
 * the query for the title and the user's coordinates from an "app_data" bundle, then sets up an
 * empty list and adapter. handleIntent, also called by onNewIntent, acts only on ACTION_SEARCH
 * intents. It builds the URL from the query and the "bahasa" pref, then performSearch fires a
 * Volley GET. The response is parsed into places with distances measured from the user's position,
 * and added to the shared results list behind the adapter. Tapping a row opens
 * DetailDestinationActivity with the place's fields in a bundle.
 */
package id.go.synoza.jogjaistimewa;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.JsonMapper;
import unnamed.MapPlace;
import unnamed.DestinationAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    public double distance;

    /**
     * Backing list shared with the adapter. It is mutated in place and then notifyDataSetChanged
     * is called, so the adapter keeps seeing the same list object.
     */
    public List<MapPlace> results;
    public Intent intent;
    public DestinationAdapter adapter;
    public ListView resultList;
    public ProgressBar progressBar;

    public ProgressDialog loadingDialog;

    /**
     * Stay 0.0 when no "app_data" bundle is passed, and distances are then measured from 0,0.
     */
    public double userLatitude;
    public double userLongitude;

    /**
     * Query yang dikirim user
     */
    public String query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getSupportActionBar().setDisplayOptions(12);

        // Get the intent, verify the action and get the query
        intent = getIntent();
        // SearchManager.QUERY is also "query", so handleIntent reads the same extra again for
        // search intents.
        query = intent.getStringExtra("query");
        getSupportActionBar().setTitle(getResources().getString(R.string.hasil_pencarian) + " : " + query);

        Bundle bundle = intent.getBundleExtra("app_data");
        if(bundle != null){
            userLatitude = bundle.getDouble("lat");
            userLongitude = bundle.getDouble("lng");
        }


        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        // Inisialisasi list hasil pencarian dan listnya
        resultList = (ListView)findViewById(R.id.list_search);
        // The shared empty view shows when results is empty. setLoading hides it during a request.
        resultList.setEmptyView(findViewById(android.R.id.empty));
        results = new ArrayList<>();
        adapter = new DestinationAdapter(this, results);

        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(this);


        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a new search intent reuse this screen. performSearch clears the old results first.
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        // Get the intent, verify the action and get the query
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            String searchURL = CoreNative.getSearchContentUrl(query,
                    AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa"));

            performSearch(searchURL);

        }
    }

    /**
     * Volley delivers both callbacks on the main thread, so the clear and show-loading steps after
     * enqueueing still happen before any response is handled.
     */
    public final void performSearch(String searchURL){
        // Melakukan pencarian berdasarkan query
        AppUtils.log("SearchActivity", "searchData : " + searchURL);
        JsonObjectRequest contentRequest = null;
        contentRequest = new JsonObjectRequest(Request.Method.GET, searchURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setLoading(false);
                DialogHelper.dismissProgressDialog(SearchActivity.this);

                AppUtils.log("SearchActivity", "onResponse : " + response.toString());
                try {
                    // Rows are only added for a non-empty "result" array. An empty array leaves
                    // the cleared list, so the empty view shows. A missing key throws a
                    // JSONException, which is only logged.
                    if (response.getJSONArray("result").length() > 0) {
                        // Passes the user's position so each parsed place can carry its distance
                        // from it.
                        List<MapPlace> searchResult = JsonMapper.parseLocations(response.getJSONArray("result"), new LatLng(userLatitude, userLongitude));
                        results.addAll(searchResult);
                        adapter.notifyDataSetChanged();

                    }

                }catch(JSONException e){
                    AppUtils.log("SearchActivity", "getData : " + e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setLoading(false);
                DialogHelper.dismissProgressDialog(SearchActivity.this);

                AppUtils.log("SearchActivity", "onErrorResponse : " + error.toString());
                // Both callbacks undo the loading state before reporting, so the progress dialog
                // is closed on success and on failure alike.
                AppUtils.handleVolleyError(SearchActivity.this, error);
            }
        });

        BaseApplication.getInstance().addToRequestQueue(contentRequest, "searchData");


        results.clear();
        adapter.notifyDataSetChanged();
        setLoading(true);
        DialogHelper.showProgressDialog(SearchActivity.this);
    }

    public final void setLoading(boolean loading){
        // The list and the empty view are hidden together while loading, and both shown again once
        // a callback runs.
        resultList.setVisibility(loading ? View.GONE : View.VISIBLE);
        findViewById(android.R.id.empty).setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated shows an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button acts like the back button.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads each field from the tapped row's MapPlace and packs it under the bundle keys that
     * DetailDestinationActivity is given. The image gallery comes from the place's tags, cast to
     * ArrayList.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int foto = ((MapPlace) adapter.getItem(position)).getRank();
        String judul = ((MapPlace) adapter.getItem(position)).getName();
        String kategori = ((MapPlace) adapter.getItem(position)).getCategory();
        String desc = ((MapPlace) adapter.getItem(position)).getDescription();
        distance = ((MapPlace) adapter.getItem(position)).getPrice();
        double latitude = ((MapPlace) adapter.getItem(position)).getLatitude();
        double longitude = ((MapPlace) adapter.getItem(position)).getLongitude();
        float rating = ((MapPlace) adapter.getItem(position)).getDistance();


        Bundle bundle = new Bundle();
        bundle.putString("title", judul);
        bundle.putString("id", foto + "");
        bundle.putString("img", desc);
        bundle.putString("desc", kategori);
        bundle.putDouble("distance" , distance);
        bundle.putFloat("rating" , rating);
        bundle.putDouble("lat" , latitude);
        bundle.putDouble("lng" , longitude);
        bundle.putInt("cat", 0);
        bundle.putString("type", "0");
        bundle.putStringArrayList("img_gal", (ArrayList<String>) ((MapPlace) adapter.getItem(position)).getTags());




        startActivity(new Intent(this, DetailDestinationActivity.class).putExtras(bundle));

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
