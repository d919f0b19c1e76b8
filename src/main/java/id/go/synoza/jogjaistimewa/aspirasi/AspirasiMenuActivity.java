/*
 * Hub screen for complaints, with a top list, a category strip and a lookup by tracking code.
 * `onCreate` puts `TopAspirasiAdapter` and `KategoriMenuAdapter` on empty lists and links the two
 * text links to the full list and to category selection. It then requests page 1 of complaints,
 * parsed without consultation entries, and the categories. `onResume` asks for the top items
 * again, so coming back to this screen shows fresh data; on first start this means two top-item
 * requests. The search button encodes the typed code, appends it to the view URL, and
 * `trackAspirasi` opens the detail screen or shows a "not found" toast.
 */
package id.go.synoza.jogjaistimewa.aspirasi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.Aspirasi;
import unnamed.AspirasiJsonParser;
import unnamed.Kategori;
import unnamed.KategoriMenuAdapter;
import unnamed.KategoriMenuClickListener;
import unnamed.TopAspirasiAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class AspirasiMenuActivity extends AppCompatActivity {

    public List<Kategori> categories;
    /**
     * `topItems` is replaced by each top-item response, and the click listener reads the field
     * when tapped, so it always follows the latest list. `trackedResults` holds the last lookup's
     * parsed entries.
     */
    public List<Aspirasi> topItems, trackedResults;
    public KategoriMenuAdapter categoryAdapter;
    public TopAspirasiAdapter topAdapter;
    public RecyclerView topRecyclerView, categoryRecyclerView;
    public TextView listLink, categoryLink;
    public EditText searchInput;
    public Button searchButton;
    public Uri imageUri= null;

    /**
     * Shares `topItems` with its click handler. The handler is set again on every response, and
     * each copy reads the field rather than a captured list.
     */
    public final void fetchTopAspirasi(String endPoint){
        JsonObjectRequest crashesRequest = new JsonObjectRequest(Request.Method.GET,endPoint,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppUtils.log("Onrespon","getAspirsi:"+response);
                        try {
                            // get the result from json response
                            topItems = AspirasiJsonParser.parseAspirasiExcludingConsult(response.getJSONArray("result"));
                            AppUtils.log("Panjang Max",""+topItems.size());
                            // The adapter gets the new list first and is told to redraw after, so
                            // rows are bound from the new data.
                            topAdapter.setItems(topItems);// connecting available items to adapter
                            topAdapter.notifyDataSetChanged();
                            // open the detail screen when a top item is clicked
                            topAdapter.setOnItemClickListener(new TopAspirasiAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {

                                    Bundle bundle = new Bundle();
                                    // The image value goes through `ApiEndpoints.buildUrl`, and
                                    // the detail screen receives the resulting URL, not the raw
                                    // value.
                                    String image = !topItems.get(position).getImage().equals("x")? topItems.get(position).getImage() : "x";
                                    String imageUrl = ApiEndpoints.buildUrl(image);
                                    bundle.putInt("idAsp",topItems.get(position).getId());
                                    bundle.putString("cat",topItems.get(position).getCategory());
                                    bundle.putString("track",topItems.get(position).getTrack());
                                    bundle.putString("titleAsp",topItems.get(position).getTitle());
                                    bundle.putString("desAsp",topItems.get(position).getDescription());
                                    bundle.putString("status",topItems.get(position).getStatus());
                                    bundle.putLong("timeStamp",topItems.get(position).getTimestamp());
                                    bundle.putString("image",imageUrl);
                                    bundle.putString("date",topItems.get(position).getDate());
                                    bundle.putString("time",topItems.get(position).getTime());
                                    bundle.putString("name",topItems.get(position).getName());
                                    bundle.putString("email",topItems.get(position).getEmail());
                                    bundle.putString("phone",topItems.get(position).getPhone());
                                    // As on the list screen, "delegate" and "unit" both come from
                                    // `getUnit()`.
                                    bundle.putString("delegate",topItems.get(position).getUnit());
                                    bundle.putString("media",topItems.get(position).getMedia());
                                    bundle.putString("unit",topItems.get(position).getUnit());

                                    startActivity(new Intent(AspirasiMenuActivity.this,AspirasiDetailActivity.class).putExtras(bundle));

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Top items stay as they were when the request fails; only the user is
                        // notified.
                        AppUtils.handleVolleyError(AspirasiMenuActivity.this, error); // notify user if error occured
                    }
                });
        //add the request object to the queue to be executed
        BaseApplication.getInstance().addToRequestQueue(crashesRequest, "GET ASPIRASI TERATAS");
    }

    /**
     * Same category endpoint and parsing as on the category screen, but the list goes to the menu
     * adapter, whose taps are handled by `KategoriMenuClickListener` with this activity as
     * context.
     */
    public final void fetchCategories(String apiEndPoint){
        JsonObjectRequest categoryRequest = new JsonObjectRequest(Request.Method.GET,apiEndPoint,null,
                response -> {
                    AppUtils.log("Onrespon","getKategori:"+response);
                    try {
                        // A missing "icon_url" or "result" throws a JSONException, so the adapter
                        // keeps its previous items and click listener.
                        String iconUrl = response.getString("icon_url");
                        categories = AspirasiJsonParser.parseKategori(response.getJSONArray("result"), iconUrl);
                        categoryAdapter.setItems(categories);
                        categoryAdapter.notifyDataSetChanged();
                        categoryAdapter.setOnItemClickListener(new KategoriMenuClickListener(AspirasiMenuActivity.this));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    AppUtils.handleVolleyError(AspirasiMenuActivity.this, error); // notify user if error occured
                });
        //add the request object to the queue to be executed
        BaseApplication.getInstance().addToRequestQueue(categoryRequest, "GET KATEGORI TERATAS");
    }

    /**
     * Looks up complaints by tracking code and either opens the detail screen or reports that
     * nothing matched.
     */
    public final void trackAspirasi(String endPoint){
        JsonObjectRequest crashesRequest = new JsonObjectRequest(Request.Method.GET,endPoint,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppUtils.log("Onrespon","getTrackedAspirasi:"+response);

                        // Parsing runs before the message check and is kept in `trackedResults`
                        // whether or not the message reports a match.
                        trackedResults=AspirasiJsonParser.parseTracked(response);

                        try {

                            // The message must equal this text exactly, including its spacing,
                            // ignoring case. Any other message gives the toast, and a missing
                            // "message" key throws a JSONException that is only printed.
                            if(response.getString("message").equalsIgnoreCase("Data  Found")){
                                // The input is cleared only when a match is found, so a failed
                                // code stays in the box for correcting.
                                searchInput.setText("");
                                Bundle bundle = new Bundle();
                                // Every entry writes into the same bundle, so with several results
                                // the keys end up holding the last entry's values. With no results
                                // the bundle stays empty but the detail screen still opens.
                                for(Aspirasi aspirasiList:trackedResults){
                                    String image = !aspirasiList.getImage().equals("x")? aspirasiList.getImage() : "x";
                                    String imageUrl = ApiEndpoints.buildUrl(image);
                                    Log.d("TRACK","NAME: "+ aspirasiList.getName() );
                                    bundle.putInt("idAsp",aspirasiList.getId());
                                    bundle.putString("cat",aspirasiList.getCategory());
                                    bundle.putString("track",aspirasiList.getTrack());
                                    bundle.putString("titleAsp",aspirasiList.getTitle());
                                    bundle.putString("desAsp",aspirasiList.getDescription());
                                    bundle.putString("status",aspirasiList.getStatus());
                                    bundle.putLong("timeStamp",aspirasiList.getTimestamp());
                                    bundle.putString("image",imageUrl);
                                    bundle.putString("date",aspirasiList.getDate());
                                    bundle.putString("time",aspirasiList.getTime());
                                    bundle.putString("name",aspirasiList.getName());
                                    bundle.putString("email",aspirasiList.getEmail());
                                    bundle.putString("phone",aspirasiList.getPhone());
                                    bundle.putString("delegate",aspirasiList.getUnit());
                                    bundle.putString("media",aspirasiList.getMedia());
                                    bundle.putString("unit",aspirasiList.getUnit());

                                }

                                // The detail screen is started once, after the loop, with whatever
                                // the bundle holds.
                                startActivity(new Intent(AspirasiMenuActivity.this,AspirasiDetailActivity.class).putExtras(bundle));
                            }else {
                                Toast.makeText(AspirasiMenuActivity.this,"Data not Found",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                error -> AppUtils.handleVolleyError(AspirasiMenuActivity.this, error));
        //add the request object to the queue to be executed
        BaseApplication.getInstance().addToRequestQueue(crashesRequest, "GET TRACKED ASPIRASI");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aspirasi_main);

        topItems = new ArrayList<>();
        categories = new ArrayList();
        categoryAdapter = new KategoriMenuAdapter(categories, AspirasiMenuActivity.this);
        topAdapter = new TopAspirasiAdapter(topItems, AspirasiMenuActivity.this);

        listLink = findViewById(R.id.listLink);
        categoryLink = findViewById(R.id.categoryLink);
        topRecyclerView = findViewById(R.id.topRecyclerView);
        categoryRecyclerView = findViewById(R.id.categoryRecylerView);
        topRecyclerView.setHasFixedSize(true);
        topRecyclerView.setAdapter(topAdapter);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setAdapter(categoryAdapter);

        trackedResults = new ArrayList<>();
        searchInput = findViewById(R.id.searchInput);
        searchButton = findViewById(R.id.searchButton);

        listLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AspirasiMenuActivity.this,AspirasiListActivity.class));
            }
        });

        categoryLink.setOnClickListener(view -> startActivity(new Intent(AspirasiMenuActivity.this,AspirasiKategoriActivity.class)));

        searchButton.setOnClickListener(view -> {
            // Only an exactly empty field is rejected; input made only of spaces is still sent.
            if(!searchInput.getText().toString().equalsIgnoreCase("")) {
                // `Uri.encode` escapes the typed code so characters such as spaces or slashes
                // can't change the URL path; for example "AB 12" is sent as "AB%2012".
                trackAspirasi(ApiEndpoints.aspirasiViewUrl() + Uri.encode(searchInput.getText().toString()));
            }else {
                Toast.makeText(this,"Harap isi from terlebih dahulu!",Toast.LENGTH_SHORT).show();
            }
        });

        // The two requests are independent and may complete in either order, since each fills its
        // own adapter.
        fetchTopAspirasi(ApiEndpoints.allAspirasiUrl(1));
        fetchCategories(ApiEndpoints.aspirasiCategoryUrl());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after `onCreate` on first launch as well, so the top list is requested twice then.
        // Later returns to this screen reload it once.
        fetchTopAspirasi(ApiEndpoints.allAspirasiUrl(1));

    }
}
