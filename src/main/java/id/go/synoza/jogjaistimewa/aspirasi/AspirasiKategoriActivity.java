/*
 * Shows the complaint categories as a searchable list and sends the chosen one on to the report
 * form. `onCreate` fetches the category JSON, and so does each pull-to-refresh. Each successful
 * response is parsed into `categories`, and `setupAdapter` then puts a fresh `KategoriListAdapter`
 * on the RecyclerView. The search menu filters whichever adapter is current. The activity itself
 * is the adapter's selection listener, so a tap arrives in `onKategoriSelected`. That method
 * checks a saved login flag and opens either the report screen or the login screen.
 */
package id.go.synoza.jogjaistimewa.aspirasi;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AspirasiJsonParser;
import unnamed.ApiEndpoints;
import unnamed.Kategori;
import unnamed.KategoriListAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class AspirasiKategoriActivity extends AppCompatActivity implements KategoriListAdapter.OnKategoriSelectedListener{

    /**
     * Replaced wholesale by each successful response, and emptied by the refresh listener before
     * it fetches again.
     */
    public List<Kategori> categories;
    /**
     * Stays null until the first successful category response arrives, which is why both search
     * callbacks check it before filtering.
     */
    public KategoriListAdapter adapter;
    public RecyclerView recyclerView;
    public CardGridView categoryGrid;
    public SearchView searchView;
    /**
     * Starts null, and whatever it holds when a category is tapped goes out under the "img" extra.
     */
    public Uri imageUri= null;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Overwritten at the end of `onCreate` by the launching intent's extras, which is null when
     * the intent carried none.
     */
    public  Bundle extras = new Bundle();


    public final void setupAdapter(List<Kategori> categories){
        // A new adapter is built on every call, so any filter applied to the previous adapter is
        // dropped and the search box text no longer matches the list until the user types again.
        // Passing this activity wires taps to `onKategoriSelected`.
        adapter= new KategoriListAdapter(categories,AspirasiKategoriActivity.this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public final void fetchCategories (String apiEndPoint){
        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        // Both paths stop the refresh spinner, so a swipe never leaves it spinning.
        JsonObjectRequest categoryRequest = new JsonObjectRequest(Request.Method.GET,apiEndPoint,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppUtils.log("Onrespon","getKategori:"+response);
                        // The spinner is stopped before parsing, so it still stops if the JSON
                        // turns out to be malformed.
                        refreshLayout.setRefreshing(false);
                        try {
                            // The response must hold both "icon_url" and a "result" array. If
                            // either is missing, a JSONException is printed and the list and
                            // adapter stay as they were.
                            String iconUrl = response.getString("icon_url");
                            categories = AspirasiJsonParser.parseKategori(response.getJSONArray("result"), iconUrl);
                            setupAdapter(categories);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.handleVolleyError(AspirasiKategoriActivity.this, error); // notify user if error occured
                        refreshLayout.setRefreshing(false);
                    }
                });
        //add the request object to the queue to be executed
        BaseApplication.getInstance().addToRequestQueue(categoryRequest, "GET KATEGORI");
    }

    @Override
    public void onKategoriSelected(Kategori category) {
        Bundle bundle = new Bundle();
        bundle.putInt("idCat",category.getId());
        bundle.putString("cat",category.getName());
        bundle.putParcelable("img",imageUri);

        boolean isLogin = AppUtils.getBooleanFromPrefs(this,"islogin");


        // When logged in, the category bundle goes to the report screen. Otherwise the login
        // screen gets only the "fromElapor" marker, and the chosen category is not passed along.
        if (isLogin){
            startActivity(new Intent(AspirasiKategoriActivity.this,AspirasiReportActivity.class).putExtras(bundle));
        }else {
            startActivity(new Intent(AspirasiKategoriActivity.this,MemberLoginActivity.class).putExtra("fromElapor","StateElapor"));
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle("Pilih Topik Aduan");

        //categoryGrid
        categoryGrid = findViewById(R.id.cat_grid);
        // The grid shows the layout's `android.R.id.empty` view whenever its adapter has no items.
        categoryGrid.setEmptyView(findViewById(android.R.id.empty));

        refreshLayout = findViewById(R.id.refresh);


        //Cards
        List cards;
        cards= new ArrayList<>();
        categories = new ArrayList<>();

        recyclerView = findViewById(R.id.recycler_cat_view);

        // This first load runs before the refresh listener is attached, and the listener only
        // reacts to user swipes, so the order does not matter.
        fetchCategories(ApiEndpoints.aspirasiCategoryUrl());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before the new request, so the data shown until the response
                // arrives is the adapter's own state, not this field.
                if (categories != null){
                    categories.clear();
                }
                fetchCategories(ApiEndpoints.aspirasiCategoryUrl());
            }
        });

        // Read last, after the views and the first request are set up.
        extras = getIntent().getExtras();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // Links the SearchView to this activity's searchable configuration, looked up through its
        // component name.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view with the query
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view with the query
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch ((id)) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            // The search item is consumed here because its expanded action view handles the
            // interaction itself.
            case R.id.action_search:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
