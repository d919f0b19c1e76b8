/*
 * Shows the places marked as favorite in the local database as swipeable cards, each with its
 * distance from a location passed in through the intent extras. onCreate reads that location,
 * wires pull-to-refresh, fills the shared cards list through loadFavorites and then binds the list
 * to the adapter. Tapping a card copies that card's category, id and distance into activity
 * fields. requestDetail then fetches the place over Volley and opens DetailDestinationActivity
 * with the result. Swiping a card sets its favorite flag to 0, and a long press sets it back to 1.
 */
package id.go.synoza.jogjaistimewa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.utils.CoreNative;

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import unnamed.AppUtils;
import unnamed.BaseCard2;
import unnamed.CardArrayAdapter;
import unnamed.JsonMapper;
import unnamed.DatabaseHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FavoritedActivity_old extends BaseActivity {
    private LatLng userLocation;
    private double latitude, longitude;
    private ProgressDialog progressDialog;
    private DatabaseHelper dbHelper;
    private String placeId, categoryId, imageUrl;
    private CardListView cardListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Bundle extras;
    private CardArrayAdapter cardArrayAdapter;
    private List<BaseCard2> cards;
    private double distanceNum;
    private int category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorited);

        getSupportActionBar().setDisplayOptions(12);
        // Any stored language other than "id" (case-insensitive) gets the English title.
        if (AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa").equalsIgnoreCase("id"))
            getSupportActionBar().setTitle("Favoritku");
        else
            getSupportActionBar().setTitle("My Favorite");

        // Location Data
        extras = new Bundle();
        extras = getIntent().getExtras();

        // check if data exists
        if (extras != null) {
            // Bundle.getDouble returns 0.0 when a key is absent, so a missing "lat" or "lng"
            // becomes 0.0.
            latitude = extras.getDouble("lat");
            longitude = extras.getDouble("lng");
            userLocation = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));

            AppUtils.log("Bundle Location", "lat: " + latitude + ", long: " + longitude);
        } else {
            AppUtils.log("Bundle Location", "Location is null.");
        }
        // Rebuilt in every case, so when there are no extras the distances are measured from (0,
        // 0).
        userLocation = new LatLng(latitude, longitude);
        new JsonMapper();

        cardListView = (CardListView) findViewById(R.id.card_listview);
        // The empty view takes the list's place whenever the cards list has no items.
        cardListView.setEmptyView(findViewById(android.R.id.empty));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh reloads from the database, and loadFavorites itself stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadFavorites();
                    }
                }
        );

        cards = new ArrayList<>();

        dbHelper = new DatabaseHelper(getApplicationContext());
        // Runs before the adapter exists, so loadFavorites skips its notify call; the adapter
        // picks up the filled list when it is built below.
        loadFavorites();

        progressDialog = new ProgressDialog(FavoritedActivity_old.this);
        progressDialog.setMessage("Loading...");

        cardArrayAdapter = new CardArrayAdapter(this, cards);
        cardArrayAdapter.setEnableUndo(true);
        // The fade-in wrapper and the inner adapter are both handed to the list view, which needs
        // the inner one for card handling.
        AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(cardArrayAdapter);
        animationAdapter.setAbsListView(cardListView);
        cardListView.setExternalAdapter(animationAdapter, cardArrayAdapter);
        cardArrayAdapter.notifyDataSetChanged();
        cardArrayAdapter.setEnableUndo(true);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search:
                // After opening search, control falls through to the superclass handler.
                startActivity(new Intent(FavoritedActivity_old.this, SearchActivity.class));
                break;
            case android.R.id.home:
                // Closes the helper here as well; onDestroy closes it again.
                onBackPressed();
                dbHelper.close();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows are read by position: 0 place id, 1 category id, 3 title, 4 description, 5 latitude, 6
     * longitude, 7 image URL. When the favorite count is 0, the list stays empty and the adapter
     * shows the empty view.
     */
    private void loadFavorites() {
        cards.clear();
        int count = dbHelper.getFavoriteCount();
        ArrayList<ArrayList<Object>> data = dbHelper.getAllRows();

        if (count > 0) {
            for (int i = 0; i < data.size(); i++) {
                ArrayList<Object> row = data.get(i);
                distanceNum = AppUtils.distanceInMeters(userLocation, new LatLng(Double.valueOf(row.get(5).toString()), Double.valueOf(row.get(6).toString())));
                // Meters become kilometers with two decimals, e.g. 1534.7 m gives 1.5347 and then
                // "1.53". The default locale decides the decimal mark.
                String distance = String.format("%.2f", distanceNum / 1000);

                // These activity fields are overwritten on each row. Each card keeps its own
                // copies through its constructor.
                categoryId = row.get(1).toString();
                placeId = row.get(0).toString();
                FavoriteCard card = new FavoriteCard(FavoritedActivity_old.this, placeId, categoryId, row.get(3).toString(), distance, row.get(4).toString(), row.get(7).toString());
                // Set after construction because the constructor takes only the formatted string;
                // the click handler forwards this raw value.
                card.distanceNum = distanceNum;
                cards.add(card);
                AppUtils.log("Des", row.get(4).toString());
            }
        }

        if (cardArrayAdapter != null)
            cardArrayAdapter.notifyDataSetChanged();

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * One favorite row as a card. Its placeId, categoryId, imageUrl and distanceNum fields shadow
     * the activity's fields of the same names, so unqualified uses inside the card mean the card's
     * own values.
     */
    private class FavoriteCard extends BaseCard2 {
        private String placeId;
        private String title;
        private String distance;
        private String description;
        private String categoryId;
        private String imageUrl;
        private double distanceNum;

        public FavoriteCard(Context context, String placeId, String categoryId, String title, String distance, String description, String imageUrl) {
            super(context, R.layout.row_favorite_navigation_drawer);
            this.placeId = placeId;
            this.categoryId = categoryId;
            this.title = title;
            this.distance = distance;
            this.description = description;
            this.imageUrl = imageUrl;

            // Runs after the fields are stored so that the listeners and the card id see this
            // card's placeId.
            setupCard();
        }

        @Override
        public void setupInnerViewElements(ViewGroup view, View convertView) {
            // A fresh holder on every bind; it is never attached to the view, so the lookups
            // repeat each time.
            CardViewHolder holder = new CardViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.card_item_favorite_title);
            holder.distanceView = (TextView) convertView.findViewById(R.id.card_item_favorite_distance);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.card_item_favorite_description);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.card_item_favorite_image);

            if (holder.titleView != null)
                holder.titleView.setText(title);
            if (holder.distanceView != null)
                holder.distanceView.setText(distance + " Km");
            if (holder.descriptionView != null)
                holder.descriptionView.setText(Jsoup.parse(description.substring(0, Math.min(60, description.length()))).text() + "...");
            // Loads asynchronously with the app's placeholder options; a failed load is ignored.
            ImageLoader.getInstance().displayImage(imageUrl, imageView, BaseApplication.getImageOptionsWithPlaceholder(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View loadedView) {
                    super.onLoadingStarted(imageUri, loadedView);
                }

                @Override
                public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, loadedView, loadedImage);
                }
            });
        }

        private void setupCard() {
            setSwipeable(true);
            // The place id doubles as the card id.
            setCardId(placeId);
            setOnSwipeListener(new SwipeListener() {
                @Override
                public void onSwipe(BaseCard2 card, boolean checked) {
                    // Swiping clears the favorite flag in the database for this place.
                    dbHelper.updateFavoriteFlag(placeId, 0);
                }
            });

            setOnLongClickListener(new LongClickListener() {
                @Override
                public void onLongClick(BaseCard2 card) {
                    // A long press sets the flag back to 1.
                    dbHelper.updateFavoriteFlag(placeId, 1);
                }
            });

            setOnCardClickListener(new OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 card, View view) {

                    // The response callback in requestDetail reads these activity fields, so they
                    // must be set before the request. A non-numeric category or place id throws
                    // NumberFormatException here.
                    category = Integer.valueOf(categoryId);
                    FavoritedActivity_old.this.placeId = placeId;
                    FavoritedActivity_old.this.distanceNum = distanceNum;

                    int mId = Integer.valueOf(placeId);


                    final String bahasa = AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa");

                    // The detail URL is built from the numeric id and the stored language.
                    final String url = CoreNative.getContentByIdUrl(mId, bahasa);
                    requestDetail(url);
                }
            });
        }
    }

    /**
     * The parameter is the full URL. Both the success and the error callbacks dismiss the dialog
     * shown at the end of this method.
     */
    private void requestDetail(String pid) {
        AppUtils.log("FavoritedActivity", "URL : " + pid);

        // method 0 = GET
        final JsonObjectRequest getDetailSearch = new JsonObjectRequest(Request.Method.GET, pid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                AppUtils.log("FavoritedActivity", "getDetailSearch : " + response.toString());

                try {
                    JSONObject result = response.getJSONObject("result");
                    // The "images" value of the result is turned into a full file URL and also
                    // kept in the activity field.
                    imageUrl = CoreNative.getContentFileUrl(result.getString("images"));

                    Bundle extras = new Bundle();
                    extras.putInt("cat", category);
                    extras.putString("id", placeId);
                    // The JSON rating is narrowed from double to float.
                    extras.putFloat("rating", (float) result.getDouble("rating"));
                    extras.putString("title", result.getString("name"));
                    // Passed as unrounded kilometers, e.g. 1534.7 m gives 1.5347.
                    extras.putDouble("distance", distanceNum / 1000.0);
                    extras.putString("desc", result.getString("description"));
                    extras.putDouble("lat", result.getDouble("lat"));
                    extras.putDouble("lng", result.getDouble("lng"));
                    extras.putString("img", imageUrl);

                    startActivity(new Intent(FavoritedActivity_old.this, DetailDestinationActivity.class).putExtras(extras));
                } catch (JSONException ex) {
                    AppUtils.log("FavoritedActivity", "onResponse : " + ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.log("FavoritedActivity", "getDetailSearch : " + error.getMessage());
            }
        });
        // Queued under the tag "Detail".
        BaseApplication.getInstance().addToRequestQueue(getDetailSearch, "Detail");

        // Volley delivers callbacks on the main thread, so this show runs before the dismiss in
        // either callback.
        progressDialog.show();
    }

    /**
     * Groups the three text views a card binds. The image view is looked up separately.
     */
    static class CardViewHolder {
        TextView titleView;
        TextView distanceView;
        TextView descriptionView;
    }
}
