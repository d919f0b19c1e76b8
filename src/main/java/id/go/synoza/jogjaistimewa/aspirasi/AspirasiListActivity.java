/*
 * Shows every complaint in a paged list that grows as the user scrolls. `onCreate` binds
 * `AspirasiListAdapter` to `items` and requests page 1 through `fetchPage`. When the list settles
 * at the bottom and `endReached` is false, `loadNextPage` advances `page` and appends the next
 * page. Pull-to-refresh runs `refreshList`, which cancels the stored page request, resets the
 * paging state, empties the adapter and reloads page 1 through `fetchList`. A tap on a row copies
 * that row's fields into a bundle for the detail screen.
 */
package id.go.synoza.jogjaistimewa.aspirasi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.Aspirasi;
import unnamed.AspirasiJsonParser;
import unnamed.AspirasiListAdapter;
import unnamed.ItemTouchListener;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

public class AspirasiListActivity extends AppCompatActivity {
    public FloatingActionButton addButton;
    public LinearLayoutManager layoutManager;
    public List<Aspirasi> items;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    public AspirasiListAdapter adapter;
    public TextView titleView;
    public SwipeRefreshLayout refreshLayout;
    public RelativeLayout emptyLayout;
    public ProgressBar progressBar;
    /**
     * Set once a response's "result" parses to zero items, after which scrolling no longer
     * requests pages. Only `refreshList` resets it.
     */
    public boolean endReached = false;
    /**
     * The 1-based page the last request asked for. `loadNextPage` raises it before the request and
     * a failed `fetchPage` lowers it again, so the next bottom scroll retries the same page. For
     * example, a failed page 3 puts it back to 2, and the next scroll asks for 3 again.
     */
    public int page = 1;
    /**
     * Assigned only in `fetchPage`, so `refreshList` can cancel the latest initial or scroll
     * request before reloading.
     */
    public JsonObjectRequest pendingRequest;
    /**
     * Resets paging to its starting state before reloading. `adapter.clearItems()` runs before the
     * fetch so the page-1 response, which `addItems` appends, doesn't land after the old rows.
     */
    public void refreshList() {
        if (!items.isEmpty()){
            items.clear();
            items.clear();
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        page= 1;
        endReached = false;
        adapter.clearItems();
        AppUtils.log("onRefresh","Do Refresh");
        fetchList(ApiEndpoints.allAspirasiUrl(page));

    }

    public final void loadNextPage() {
        page++;
        // Used only in the log: page 2 gives 20, page 3 gives 30.
        int limit = page * 10;
        AppUtils.log("Load from API","data limit "+limit);
        fetchPage(ApiEndpoints.allAspirasiUrl(page));
    }

    public final void fetchPage(String endPoint){
        JsonObjectRequest crashesRequest = new JsonObjectRequest(Request.Method.GET,endPoint,null,
                response -> {
                    // The spinner and empty layout are reset before parsing, so they update even
                    // if parsing fails.
                    refreshLayout.setRefreshing(false);
                    emptyLayout.setVisibility(View.GONE);
                    AppUtils.log("Onrespon","getAspirsi:"+response);
                    try {
                        adapter.addItems(AspirasiJsonParser.parseAspirasi(response.getJSONArray("result")));
                        // From here on, `items` is the adapter's own list, so the touch handler
                        // indexes the same rows the user sees.
                        items = adapter.items;
                        progressBar.setVisibility(View.GONE);
                        // The check uses the accumulated list, so an empty later page keeps the
                        // earlier rows visible. The empty layout appears only when nothing has
                        // been loaded at all.
                        if(!adapter.items.isEmpty()){
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        AppUtils.log("Panjang Max",""+items.size());
                        // The result is parsed again to count this page alone, because the
                        // adapter's list holds every page so far. For example, with 20 rows
                        // already shown, an empty page 3 sets `endReached` and scrolling stops
                        // requesting.
                        if(AspirasiJsonParser.parseAspirasi(response.getJSONArray("result")).size()==0){
                            endReached = true;
                        }
                    } catch (JSONException e) {
                        // A malformed response shows the empty layout but does not change the
                        // RecyclerView's visibility.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);

                    }

                },
                error -> {
                    AppUtils.handleVolleyError(this, error); // notify user if error occured
                    // Only pages above 1 are rolled back, so `page` never drops below 1.
                    if (page > 1) {
                        page--;
                    }
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                });
        // Stored before enqueueing so that a refresh can cancel it even while it is still queued.
        pendingRequest = crashesRequest;
        //add the request object to the queue to be executed
        BaseApplication.getInstance().addToRequestQueue(crashesRequest, "GET ALL ASPIRASI");
    }
    /**
     * Handles the response the same way `fetchPage` does, but its request is not kept in
     * `pendingRequest`, and on error it doesn't touch `page`, which `refreshList` has just set to
     * 1.
     */
    public final void fetchList(String endPoint){
    JsonObjectRequest crashesRequest = new JsonObjectRequest(Request.Method.GET,endPoint,null,
            response -> {
                refreshLayout.setRefreshing(false);
                AppUtils.log("Onrespon","getAspirsi:"+response);
                emptyLayout.setVisibility(View.GONE);
                try {
                    // get the result from json response
                    adapter.addItems(AspirasiJsonParser.parseAspirasi(response.getJSONArray("result")));
                    items = adapter.items;
                    progressBar.setVisibility(View.GONE);
                    if(!adapter.items.isEmpty()){
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    AppUtils.log("Panjang Max",""+items.size());

                    if(AspirasiJsonParser.parseAspirasi(response.getJSONArray("result")).size()==0){
                        endReached = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);

                }

            },
            error -> {
                refreshLayout.setRefreshing(false);
                AppUtils.handleVolleyError(this, error); // notify user if error occured
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            });
    //add the request object to the queue to be executed
    BaseApplication.getInstance().addToRequestQueue(crashesRequest, "GET ALL ASPIRASI");
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_aspirasi);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(view -> finish());

        // Header name
        titleView = findViewById(R.id.title);
        titleView.setText("List Pengaduan");

        //Recycler View
        recyclerView =findViewById(R.id.recycler_view);

        // Views
        emptyLayout = findViewById(R.id.empty_item);
        addButton = findViewById(R.id.add_button);

        refreshLayout = findViewById(R.id.refresh);
        progressBar = findViewById(R.id.progressBar);
        // Starts empty and is handed to the adapter; the first response rebinds it to the
        // adapter's own list.
        items = new ArrayList<>();
        refreshLayout.setColorSchemeResources(R.color.crimsonLight, R.color.colorPrimaryDark, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this::refreshList);


        // The add button leads to category selection, which is the first step of filing a new
        // complaint.
        addButton.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), AspirasiKategoriActivity.class)));


        adapter = new AspirasiListAdapter(this, items);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager); // set layout manager
        recyclerView.setAdapter(adapter); // connecting available items to adapter
        // The first page goes through `fetchPage`, so its request becomes `pendingRequest` and can
        // be cancelled by an early refresh.
        fetchPage(ApiEndpoints.allAspirasiUrl(page));

        // load the next page once the list is scrolled to the bottom
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // `canScrollVertically(1)` is false only when no content lies below. Also
                // requiring the idle state means one load per time the list comes to rest at the
                // bottom, not one per scroll event.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!endReached) {
                        loadNextPage();
                    }
                }
            }
        });


        recyclerView.addOnItemTouchListener(new ItemTouchListener(getApplicationContext(), (view, position) -> {
            // `position` indexes `items`, which by now aliases the adapter's list, so the row
            // tapped and the data read agree.
            String image = !items.get(position).getImage().equals("x")? items.get(position).getImage() : "x";
            String imageUrl = ApiEndpoints.buildUrl(image);
            Bundle bundle = new Bundle();
            bundle.putInt("idAsp",items.get(position).getId());
            bundle.putString("cat",items.get(position).getCategory());
            bundle.putString("track",items.get(position).getTrack());
            bundle.putString("titleAsp",items.get(position).getTitle());
            bundle.putString("desAsp",items.get(position).getDescription());
            bundle.putString("status",items.get(position).getStatus());
            // The timestamp is the only field sent as a long; the rest are strings apart from the
            // int id.
            bundle.putLong("timeStamp",items.get(position).getTimestamp());
            bundle.putString("image",imageUrl);
            bundle.putString("date",items.get(position).getDate());
            bundle.putString("time",items.get(position).getTime());
            bundle.putString("name",items.get(position).getName());
            bundle.putString("email",items.get(position).getEmail());
            bundle.putString("phone",items.get(position).getPhone());
            // "delegate" and "unit" both carry `getUnit()`, so the detail screen gets the same
            // value under both keys.
            bundle.putString("delegate",items.get(position).getUnit());
            bundle.putString("media",items.get(position).getMedia());
            bundle.putString("unit",items.get(position).getUnit());



            startActivity(new Intent(this, AspirasiDetailActivity.class).putExtras(bundle));
        }));
    }
}
