/*
 * Lists up to ten hotels near a coordinate passed in by the caller, shown as a grid of image
 * cards. onCreate takes the coordinate from the intent extras or saved state, fixes category to 2,
 * builds the content-menu URL for that category and calls loadData. loadData queues a Volley GET
 * and toggles the spinner through showLoading. A non-empty "result" array is filtered by category
 * and location and passed to buildCards. Each NearbyHotelCard binds its title, distance, rating
 * and image when the grid draws it, and opens DetailDestinationActivity with a shared-element
 * transition when tapped.
 */
package id.go.synoza.jogjaistimewa.nearby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.BaseActivity;
import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.DetailDestinationActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.SearchActivity;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.ActivityOptionsCompat;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import unnamed.AppUtils;
import unnamed.BaseCard2;
import unnamed.CardListAdapter;
import unnamed.JsonMapper;
import unnamed.MapPlace;
import androidx.core.util.Pair;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class NearbyHotelsActivity extends BaseActivity {
    public CardGridView cardGrid;
    public CardListAdapter cardAdapter;
    public Bundle extras;
    /**
     * Cards handed to the adapter. The list is created in onCreate, and buildCards appends to it.
     */
    public List<BaseCard2> cards;
    public ProgressBar progressBar;
    /**
     * Reference point for the distance filter; onCreate sets it and onSaveInstanceState writes it
     * out.
     */
    public LatLng location;
    public List<MapPlace> destinations;
    /**
     * Set to 2 in onCreate. It serves as the filter in loadData and as the "cat" extra each card
     * sends.
     */
    public int category;
    public String url;

    /**
     * Enqueues a GET on the shared queue under this activity's tag, then shows the spinner. Both
     * callbacks hide the spinner again, so the grid reappears whether the request succeeds, fails
     * or returns bad JSON.
     */
    public final void loadData(String url) {
        AppUtils.log("NearbyHotelsActivity", "getData : " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                showLoading(false);
                AppUtils.log("NearbyHotelsActivity", "onResponse : " + response.toString());
                try {
                    // An empty array leaves the grid visible but empty, and no cards are built.
                    if (response.getJSONArray("result").length() > 0) {
                        destinations = JsonMapper.parseLocationsFiltered(response.getJSONArray("result"), category, location);
                        buildCards(destinations);
                    }
                } catch (JSONException e) {
                    // A JSON error is only logged, and the grid stays shown with nothing added.
                    AppUtils.log("AllLocationActivity", "getData : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoading(false);
                AppUtils.log("NearbyHotelsActivity", "onErrorResponse : " + error.toString());
                AppUtils.handleVolleyError(NearbyHotelsActivity.this, error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "NearbyHotelsActivity");
        showLoading(true);
    }

    /**
     * Turns the first places of the list into cards, wraps the card adapter in a fade-in animation
     * adapter and attaches both to the grid.
     */
    public final void buildCards(List<MapPlace> list) {
        // show at most 10 places
        int max = list.size();
        // Caps the count at 10: a list of 25 gives 10 cards, a list of 4 gives 4, and an empty
        // list gives none while still attaching the adapter.
        if (max < 10) {
            max = list.size();
        } else {
            max = 10;
        }

        for (int x = 0; x < max; x++) {
            // Arguments go to the constructor by position, so the n-th getter feeds the n-th
            // parameter. getDescription becomes the image URL, getCategory the description,
            // getPrice the distance and getDistance the rating.
            cards.add(new NearbyHotelCard(this,
                    list.get(x).getRank(),
                    list.get(x).getDescription(),
                    list.get(x).getName(),
                    list.get(x).getCategory(),
                    list.get(x).getPrice(),
                    list.get(x).getDistance(),
                    list.get(x).getLatitude(),
                    list.get(x).getLongitude(),
                    list.get(x).getTags())
            );
        }

        cardAdapter = new CardListAdapter(NearbyHotelsActivity.this, cards);
        AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(cardAdapter);
        // setAbsListView ties the fade-in to this grid, and it is called before the grid receives
        // the adapters.
        animationAdapter.setAbsListView(cardGrid);
        cardGrid.setExternalAdapter(animationAdapter, cardAdapter);
    }

    /**
     * The grid and the spinner are always in opposite visibility states.
     */
    public final void showLoading(boolean loading) {
        cardGrid.setVisibility(loading ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Created fresh on each bind in setupInnerViewElements; it is not kept on the view.
     */
    public static class ViewHolder {
        public TextView distanceView;
        public TextView titleView;
        public RatingBar ratingBar;
    }

    /**
     * Card for one place. It stores the display data given at construction and registers its tap
     * handler from the constructor.
     */
    public class NearbyHotelCard extends BaseCard2 {
        public String description;
        public String imageUrl;
        public String title;
        public float rating;
        public double distance, latitude, longitude;
        public List<String> gallery;

        public NearbyHotelCard(Context context, int id, String imageResource, String title, String description, double distance, float rating, double latitude, double longitude, List<String> gallery) {
            super(context, R.layout.nearby_hotel_card_simple);
            // The numeric id is stored as text, and onCardClick sends it back as the "id" extra.
            this.setCardId(id + "");
            this.description = description;
            this.imageUrl = imageResource;
            this.title = title;
            this.distance = distance;
            this.rating = rating;
            this.latitude = latitude;
            this.longitude = longitude;
            this.gallery = gallery;
            setupClickListener();
        }

        /**
         * Called when the card view is bound: it starts an asynchronous image load with a
         * placeholder, then fills the title, distance and rating.
         */
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            ViewHolder holder = new ViewHolder();
            holder.distanceView = (TextView) view.findViewById(R.id.distance_view);
            holder.titleView = (TextView) view.findViewById(R.id.title_view);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

            ImageView imageView = (ImageView) view.findViewById(R.id.image_place);
            // This per-card spinner hides the activity's progressBar field inside setupInnerViewElements. The
            // image listener toggles only this one.
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            ImageLoader.getInstance().displayImage(imageUrl, imageView, BaseApplication.getImageOptionsWithPlaceholder(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Hiding the spinner on failure as well keeps it from spinning forever over
                    // the placeholder.
                    progressBar.setVisibility(View.GONE);
                }
            });

            holder.titleView.setText(title);
            // String.format uses the default locale, so 1.234 shows as "1.23 km", or as "1,23 km"
            // where the locale uses a decimal comma.
            holder.distanceView.setText(String.format("%.2f", distance) + " km");
            holder.ratingBar.setRating(rating);
        }

        /**
         * Each tap builds a new bundle from this card's stored fields rather than reusing a shared
         * one.
         */
        public final void setupClickListener() {
            setOnCardClickListener(new OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 card, View view) {
                    Bundle extras = new Bundle();
                    extras.putString("title", title);
                    extras.putString("id", card.getId());
                    extras.putString("img", imageUrl);
                    extras.putString("desc", description);
                    extras.putDouble("distance", distance);
                    extras.putFloat("rating", rating);
                    extras.putDouble("lat", latitude);
                    extras.putDouble("lng", longitude);
                    // Taken from the enclosing activity's category, so every card sends 2.
                    extras.putInt("cat", category);
                    extras.putString("type", "0");
                    // The cast requires the gallery list to be an ArrayList at runtime.
                    extras.putStringArrayList("img_gal", (ArrayList<String>) gallery);

                    // The card's image is the shared element, and its transition name pairs it
                    // with the matching view on the detail screen during the animation.
                    View transitionView = view.findViewById(R.id.image_place);
                    Intent intent = new Intent(NearbyHotelsActivity.this.getApplicationContext(), DetailDestinationActivity.class);
                    intent.putExtras(extras);
                    Pair<View, String> pairs = Pair.create(transitionView, transitionView.getTransitionName());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(NearbyHotelsActivity.this, pairs);
                    NearbyHotelsActivity.this.startActivity(intent, options.toBundle());
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_detail);
        getSupportActionBar().setDisplayOptions(12);

        // On first creation lat/lng come from the launching intent; with no extras, location stays
        // null. After recreation they come from the values onSaveInstanceState stored.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
            if (extras != null) {
                location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            }
        } else {
            location = new LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lng"));
        }

        category = 2;
        // The title language follows the "bahasa" pref: "id" in any case gives the Indonesian
        // title, and anything else gives the English one.
        if (AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            getSupportActionBar().setTitle("Hotel terdekat");
        } else {
            getSupportActionBar().setTitle("Nearby Hotel");
        }
        // Created before loadData so that buildCards has a list to append to when the response
        // arrives.
        cards = new ArrayList<BaseCard2>();
        cardGrid = (CardGridView) findViewById(R.id.list_dest_cards);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        url = CoreNative.getContentMenuUrl(AppUtils.getStringFromPrefs(this, "bahasa"), 2);

        // The request is sent on every creation, including recreation after a configuration
        // change, because nothing here caches results.
        loadData(url);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Category is saved, but onCreate sets it to 2 again without reading it back; only lat/lng
        // are restored from here.
        outState.putInt("category", category);
        outState.putDouble("lat", location.latitude);
        outState.putDouble("lng", location.longitude);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Search opens SearchActivity and then returns the superclass result instead of true.
            case R.id.search:
                Intent i = new Intent(NearbyHotelsActivity.this, SearchActivity.class);
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this activity adds no items of its own to the
        // bar.
        return true;
    }


}
