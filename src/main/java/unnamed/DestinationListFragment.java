/*
 * Shows the destinations that match a search query as a grid of cards, and each card opens a
 * detail screen when tapped. onCreate reads the query from the fragment arguments and the user's
 * position from the host activity's intent or from saved state. onCreateView builds the views and
 * the database helper, then loadDestinations counts and fetches the matching rows, and
 * populateCards turns each row into a DestinationCard. The cards list is shared with
 * CardListAdapter, so every reload clears and refills that same list and then notifies the
 * adapter. Swipe-to-refresh, the retry button and a resume that finds a changed row count all run
 * the same load.
 */
package unnamed;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.util.Pair;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.DetailDestinationActivity;
import id.go.synoza.jogjaistimewa.R;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DestinationListFragment extends Fragment
{
    public CardListAdapter adapter;
    /**
     * Created in onCreateView and handed to CardListAdapter, so the adapter and this fragment
     * share one list. That is why reloads change it in place instead of replacing it.
     */
    public List<BaseCard2> cards;

    /**
     * Overwritten for every row in populateCards, so after a load these hold the id and category
     * of the last row.
     */
    public int destinationId, categoryId;
    public SwipeRefreshLayout refreshLayout;
    public DatabaseHelper db;
    public CardGridView cardGrid;

    public Button retryButton;
    public LinearLayout emptyView;
    public ProgressBar progressBar;
    public LinearLayout containerLayout;

    /**
     * Origin for every card's distance. It is set in onCreate from the intent extras or the saved
     * state.
     */
    public LatLng userLocation;
    public double distance;
    public String query;
    /**
     * Set in onPause so that onResume only rechecks the database after the fragment has really
     * been paused, not on the first resume that follows creation.
     */
    public boolean paused = false;
    public Bundle extras;

    public DestinationListFragment()
    {
    }

    /**
     * Builds the fragment with the query stored both in the field and in the arguments Bundle. The
     * arguments survive recreation, and onCreate reads the query back from them.
     */
    public static DestinationListFragment newInstance(String q)
    {
        DestinationListFragment f = new DestinationListFragment();

        StringBuilder builder = new StringBuilder();
        builder.append(q);
        builder.append(" ");
        // Appending a space and then deleting the last character leaves exactly the text of q. A
        // null q becomes the string "null", because StringBuilder.append writes that for null.
        builder.deleteCharAt(builder.length() - 1);
        f.query = builder.toString();
        Bundle args = new Bundle();
        args.putString("query", f.query);
        f.setArguments(args);

        return f;
    }

    /**
     * Empties the shared list and notifies first, so the grid never shows stale cards while the
     * new rows are fetched. On the first call from onCreateView the adapter is still null, and the
     * adapter is later built over the already filled list.
     */
    public final void loadDestinations()
    {
        cards.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        int total = db.countByQuery(query);
        ArrayList<ArrayList<Object>> tb = db.queryCards(query);
        // The count from countByQuery, not the size of tb, decides whether cards are built or the
        // empty view is shown.
        if (total > 0) {
            populateCards(tb);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            /** empty view */
            emptyView.setVisibility(View.VISIBLE);
        }

        // Stops the swipe spinner whether or not rows were found. This covers loads started by
        // onRefresh.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Each row is read by position: 0 id, 1 category, 2 type, 3 title, 4 description, 5 rating, 6
     * latitude, 7 longitude, 8 image URL, 9 gallery, 10 start date, 11 end date. The row's text is
     * parsed into numbers, so a non-numeric cell in 0, 1, 5, 6 or 7 throws NumberFormatException.
     */
    public final void populateCards(ArrayList<ArrayList<Object>> tb)
    {
        for (int i = 0; i < tb.size(); i++) {
            List<String> imgGall = new ArrayList<>();
            ArrayList<Object> rows = tb.get(i);

            AppUtils.log("Table", rows.toString());

            double lat = Double.valueOf(rows.get(6).toString());
            double lng = Double.valueOf(rows.get(7).toString());
            // The result is kept in the shared distance field and passed to the card, which
            // divides it by 1000. For example, 2500 becomes 2.5 and is shown as "2.50 km".
            distance = AppUtils.distanceInMeters(userLocation, new LatLng(lat, lng));
            String.format("%.2f", Double.valueOf(distance / 1000.0));

            destinationId = Integer.valueOf(rows.get(0).toString());
            categoryId = Integer.valueOf(rows.get(1).toString());
            String imgUrl = rows.get(8).toString();
            String title = rows.get(3).toString();
            String desc = rows.get(4).toString();
            float rating = Float.valueOf(rows.get(5).toString());
            // "x" means there is no gallery, so the main image is used instead
            if (!rows.get(9).toString().equalsIgnoreCase("x"))
            {
                // Strips one leading '[' and one trailing ']' before splitting on commas. For
                // example, "[a.jpg,b.jpg]" becomes the list [a.jpg, b.jpg]. Both branches yield an
                // ArrayList, which the click handler relies on when it casts the gallery.
                String trimmed = rows.get(9).toString().replaceAll("^\\[|]$", "");
                AppUtils.log("imgTrim", trimmed);
                imgGall = new ArrayList<>(Arrays.asList(trimmed.split(",")));
            }
            else {
                imgGall.add(imgUrl);
            }

            AppUtils.log("imgGall", imgGall.toString());
            String startDate = rows.get(10).toString();
            String endDate = rows.get(11).toString();
            String type = rows.get(2).toString();
            cards.add(new DestinationCard(getActivity(), categoryId, destinationId, imgUrl, title, desc, distance, rating, lat, lng, imgGall, startDate, endDate, type));
        }
    }

    /**
     * Holds the child views looked up for one card while setupInnerViewElements binds it.
     */
    public static class ViewHolder{
        public TextView title;
        public TextView distance, rating;
        public RatingBar ratingBar;
        public ImageView distIcon;
    }

    /**
     * An inner, non-static class, so the click handler can call the fragment's getActivity and
     * startActivity. Distance is stored in kilometres here.
     */
    public class DestinationCard extends BaseCard2 {
        public String imageUrl;
        public String title;
        public String description;
        public String startDate, endDate, type;
        public double distance, latitude, longitude;
        public int category;
        public float rating;
        public List<String> gallery;

        public DestinationCard(Context context, int category, int id, String img, String title, String desc, double dist, float rating, double lat, double lng, List<String> gall, String start, String end, String type) {
            super(context, R.layout.popular_destination_list);
            // The numeric id is stored as the card title text.
            setCardTitle("" + id);
            this.category = category;
            this.description = desc;
            this.imageUrl = img;
            this.title = title;
            // metres to kilometres
            this.distance = dist/1000;
            this.rating = rating;
            this.latitude = lat;
            this.longitude = lng;
            this.gallery = gall;
            this.startDate = start;
            this.endDate = end;
            this.type = type;

            setupClick();
        }

        /**
         * Registered once from the constructor. Each tap packs the card's fields into a Bundle and
         * starts DetailDestinationActivity with the card's image as a shared element.
         */
        public final void setupClick() {
            this.setOnCardClickListener(new OnCardClickListener()
            {
                @Override
                public void onCardClick(BaseCard2 baseCard, View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", DestinationCard.getTitle(DestinationCard.this));
                    bundle.putString("id", baseCard.getId());
                    bundle.putString("img", DestinationCard.getImageUrl(DestinationCard.this));
                    bundle.putString("desc", DestinationCard.getDescription(DestinationCard.this));
                    bundle.putDouble("distance", DestinationCard.getDistance(DestinationCard.this));
                    bundle.putFloat("rating", DestinationCard.getRating(DestinationCard.this));
                    bundle.putDouble("lat", DestinationCard.getLatitude(DestinationCard.this));
                    bundle.putDouble("lng", DestinationCard.getLongitude(DestinationCard.this));
                    bundle.putInt("cat", DestinationCard.this.category);
                    bundle.putString("type", DestinationCard.getType(DestinationCard.this));
                    // The cast holds because populateCards always passes an ArrayList.
                    bundle.putStringArrayList("img_gal", (ArrayList<String>) gallery);

                    final View imageView = view.findViewById(R.id.img);

                    // Only type "1" carries start and end dates into the detail screen. Other
                    // types send none.
                    if(DestinationCard.getType(DestinationCard.this).equalsIgnoreCase("1"))
                    {
                        bundle.putString("startDate", DestinationCard.getStartDate(DestinationCard.this));
                        bundle.putString("endDate", DestinationCard.getEndDate(DestinationCard.this));
                    }

                    Intent intent = new Intent(getActivity(), DetailDestinationActivity.class);
                    intent.putExtras(bundle);

                    // On Lollipop and later, the framework scene transition pairs the image view
                    // with its transition name. Otherwise TransitionHelper is given the same view.
                    if (!AppUtils.isBelowLollipop()) {
                        Pair<View, String> pair = Pair.create(imageView, imageView.getTransitionName());
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair);
                        startActivity(intent, options.toBundle());
                    } else {
                        TransitionHelper transitionHelper = TransitionHelper.with(getActivity());
                        transitionHelper.addSharedElement(imageView);
                        transitionHelper.startActivity(intent);
                    }
                }
            });
        }

        /**
         * Runs for each card view it is given, creating a new ViewHolder each time. It starts the
         * image download and fills in the title, distance and rating.
         */
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view)
        {
            final ViewHolder vh = new ViewHolder();

            vh.title = (TextView) view.findViewById(R.id.card_title);
            vh.distance = (TextView) view.findViewById(R.id.distance);
            vh.rating = (TextView) view.findViewById(R.id.tv_rating);
            vh.distIcon = (ImageView) view.findViewById(R.id.calc_icon);
            vh.ratingBar = (RatingBar) view.findViewById(R.id.ssb_rating);

            final ImageView imageView = (ImageView) view.findViewById(R.id.img);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

            // The card's progress bar is shown when loading starts and hidden on either success or
            // failure, so it does not stay visible after an error.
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
                    progressBar.setVisibility(View.GONE);
                }
            });

            vh.title.setText(title);

            switch(category)
            {
                // Category 6 hides the distance, its icon and both rating views. Every other
                // category shows the distance to two decimals with " km", plus the rating as stars
                // and as text.
                case 6:
                    (vh.distance).setVisibility(View.GONE);
                    (vh.ratingBar).setVisibility(View.GONE);
                    (vh.rating).setVisibility(View.GONE);
                    vh.distIcon.setVisibility(View.GONE);
                    break;
                default:
                    (vh.distance).setText(String.format("%.2f", distance) + " km");
                    (vh.ratingBar).setRating(rating);
                    (vh.rating).setText("" + rating);
                    break;
            }
        }

        /**
         * Static accessors that take the card explicitly. The click listener reads each field
         * through them.
         */
        public static String getTitle(DestinationCard card) {
            return card.title;
        }

        public static String getImageUrl(DestinationCard card) {
            return card.imageUrl;
        }

        public static String getDescription(DestinationCard card) {
            return card.description;
        }

        public static double getDistance(DestinationCard card) {
            return card.distance;
        }

        public static float getRating(DestinationCard card) {
            return card.rating;
        }

        public static double getLatitude(DestinationCard card) {
            return card.latitude;
        }

        public static double getLongitude(DestinationCard card) {
            return card.longitude;
        }

        public static String getStartDate(DestinationCard card) {
            return card.startDate;
        }

        public static String getEndDate(DestinationCard card) {
            return card.endDate;
        }

        public static String getType(DestinationCard card) {
            return card.type;
        }
    }

    /**
     * The single entry point shared by the retry button and swipe-to-refresh.
     */
    public static void reload(DestinationListFragment fragment) {
        fragment.loadDestinations();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            query = getArguments().getString("query", query);

        extras = new Bundle();

        // On a fresh start the position comes from the activity's intent extras, and without
        // extras userLocation stays null. On recreation it comes from the saved state; if nothing
        // was saved there, Bundle.getDouble returns 0.0 and the position becomes (0, 0).
        if (savedInstanceState == null)
        {
            extras = getActivity().getIntent().getExtras();
            if (extras != null)
            {
                userLocation = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            }
        }
        else
        {
            userLocation = new LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lng"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the position only when it is known. This is the counterpart to the saved-state
        // branch of onCreate.
        if (userLocation != null)
        {
            outState.putDouble("lat", userLocation.latitude);
            outState.putDouble("lng", userLocation.longitude);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_cards, container, false);
        // The database helper must exist before loadDestinations runs a few lines below.
        db = new DatabaseHelper(getActivity());
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.blue_normal, R.color.green_light, R.color.red);
        AppUtils.getStringFromPrefs(getActivity(), "bahasa");

        cards = new ArrayList<>();
        cardGrid = (CardGridView) view.findViewById(R.id.cardsList);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        emptyView = (LinearLayout) view.findViewById(R.id.layout_empty);
        retryButton = (Button) view.findViewById(R.id.btn_retry);
        containerLayout = (LinearLayout) view.findViewById(R.id.layout_container);

        // Runs before the adapter is created, so notifications inside the load are skipped and the
        // adapter is constructed over the filled list.
        loadDestinations();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload(DestinationListFragment.this);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                reload(DestinationListFragment.this);
            }
        });

        adapter = new CardListAdapter(getActivity().getApplication(), cards);
        // Wraps the real adapter so that rows animate in from the bottom. The grid gets both the
        // wrapper and the inner adapter.
        SwingBottomInAnimationAdapter wrapper = new SwingBottomInAnimationAdapter(adapter);

        wrapper.setAbsListView(cardGrid);
        cardGrid.setExternalAdapter(wrapper, adapter);
        adapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the database's row count for the query differs from the number of
        // cards shown. Rows changed without a change in count are not picked up here.
        if(paused)
        {
            int total = db.countByQuery(query);
            if(total != cards.size())
            {
                loadDestinations();
            }
        }
    }
}
