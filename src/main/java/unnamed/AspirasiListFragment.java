/*
 * Shows a pageable list of cards for one query, fetched as JSON with Volley. onCreateView builds
 * the views and posts a first load of page 1. onScroll calls loadMore when the last row is on
 * screen, and loadAspirasiFor parses the response's "result" array while updateItems appends one
 * AspirasiCard per item to cards before the adapter is notified. The fields loading, endReached
 * and page are shared by these callbacks to keep requests from overlapping or running past the
 * end, and refresh resets them and reloads page 1 through requestPage. Tapping a card opens
 * AspirasiDetailActivity with the card's fields as extras.
 */
package unnamed;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.aspirasi.AspirasiDetailActivity;

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Registers itself as the list's scroll listener in onCreateView; only onScroll does work.
 */
public class AspirasiListFragment extends Fragment implements AbsListView.OnScrollListener {

    public SwipeRefreshLayout refreshLayout;
    public ImageLoader presenter;

    /**
     * Replaced with the latest parsed page on each response, not accumulated; every card shown so
     * far lives in cards.
     */
    public List<Aspirasi> items;

    public CardListView cardList;
    public List<BaseCard2> cards;
    public CardArrayAdapter adapter;

    public ProgressBar progressBar;
    public RelativeLayout emptyView;

    /**
     * True from loadMore until that page's response or error arrives; onScroll starts no load
     * while it is set.
     */
    public boolean loading = false;
    /**
     * Set once a page comes back empty, after which scrolling asks for no more pages until refresh
     * clears it.
     */
    public boolean endReached = false;

    /**
     * Last page number requested, starting at 1; loadMore raises it and a failed loadAspirasiFor
     * lowers it again.
     */
    public int page = 1;
    /**
     * Passed to ApiEndpoints.aspirasiByUnitUrl for every page, and restored from the arguments
     * Bundle in onCreateView.
     */
    public String query;

    /**
     * Last request queued by loadAspirasiFor, kept so refresh can cancel it; requestPage does not
     * store its request here.
     */
    private JsonObjectRequest pendingRequest;

    public static AspirasiListFragment newInstance(String query) {
        AspirasiListFragment fragment = new AspirasiListFragment();
        // The format appends one trailing space, so "abc" is stored as "abc ", and that same
        // string goes into the arguments so it survives re-creation of the fragment.
        fragment.query = String.format("%s ", query);
        Bundle args = new Bundle();
        args.putString("query", fragment.query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        final View rootView = inflater.inflate(R.layout.fragment_aspirasi_list, viewGroup,
                false);
        // Arguments win over the field, so a fragment re-created by the system without going
        // through newInstance still gets its query.
        if (getArguments() != null) {
            query = getArguments().getString("query");
        }

        cardList = (CardListView) rootView.findViewById(R.id.list_cards);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyView);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ptr_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        // Both lists are new for each created view, so a re-created view starts empty.
        cards = new ArrayList<>();
        items = new ArrayList<>();

        // Initializes the shared ImageLoader singleton with default settings for this activity.
        presenter = ImageLoader.getInstance();
        final ImageLoaderConfiguration options = ImageLoaderConfiguration.createDefault(getActivity());
        presenter.init(options);
        getActivity();

        refreshLayout.setColorSchemeResources(R.color.primary,
                R.color.occasionalColor, R.color.secondaryColor);
        refreshLayout.setOnRefreshListener(() -> refresh());

        // Posting defers the first load until after onCreateView returns, by which time adapter
        // has been assigned below, so adapter.clear here has a target.
        refreshLayout.post(() -> {
            refreshLayout.setRefreshing(true);
            if (!cards.isEmpty()) {
                cards.clear();
                items.clear();
                adapter.clear();
            }
            // The first load goes through loadAspirasiFor, so an empty first page sets endReached
            // and shows the empty view.
            loadAspirasiFor(ApiEndpoints.aspirasiByUnitUrl(query, 1));
        });

        cardList.setOnScrollListener(this);
        // The adapter is given the cards list; later code appends to cards and then calls
        // notifyDataSetChanged rather than adding to the adapter.
        adapter = new CardArrayAdapter(getActivity(), cards);

        // Wraps the adapter so new rows swing in from the bottom; the list is given both the
        // wrapper and the plain adapter.
        final AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(adapter);
        animCardArrayAdapter.setAbsListView(cardList);
        cardList.setExternalAdapter(animCardArrayAdapter, adapter);
        adapter.notifyDataSetChanged();

        return rootView;
    }

    /**
     * Starts over from page 1: clears shown cards, cancels an in-flight loadAspirasiFor request so
     * Volley does not deliver its response, resets the paging flags and loads page 1 through
     * requestPage.
     */
    public void refresh() {
        if (!cards.isEmpty()) {
            cards.clear();
            items.clear();
            adapter.clear();
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        loading = false;
        endReached = false;
        page = 1;
        AppUtils.log("onRefresh", "Do Refresh");
        requestPage(ApiEndpoints.aspirasiByUnitUrl(query, page));
    }


    /**
     * Queues a GET for one page and on success appends its items as cards; used for the first load
     * and for every loadMore page. On failure it rolls page back so the next scroll asks for the
     * same page again.
     */
    public final void loadAspirasiFor(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        emptyView.setVisibility(View.GONE);
                        AppUtils.log("Onrespon", "getAspirsi:" + response);
                        try {
                            // Throws JSONException when the response has no "result" array; the
                            // catch then hides the spinner and shows the empty view.
                            items = AspirasiJsonParser.parseAspirasi(response.getJSONArray("result"));
                            progressBar.setVisibility(View.GONE);
                            AppUtils.log("Panjang Max", items.size() + "");
                            // An empty page ends paging; the empty view appears only when no cards
                            // are shown yet, so scrolling past the last real page keeps the list
                            // on screen.
                            if (items.size() == 0) {
                                endReached = true;
                                if (cards.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                            // Let's update the List items
                            updateItems(items);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.handleVolleyError(getActivity(), error);
                // Undoes loadMore's increment: with page at 4 after a failed load it returns to 3,
                // so the next loadMore asks for 4 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                loading = false;
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        pendingRequest = request;
        // The tag names these requests in the application's queue; requestPage uses the same tag.
        BaseApplication.getInstance().addToRequestQueue(request, "GET ALL ASPIRASI");
    }

    /**
     * Appends one AspirasiCard per item to cards in list order without clearing it, so callers
     * clear first when they want a fresh list and notify the adapter afterwards.
     */
    public final void updateItems(List<Aspirasi> items) {
        for (int c = 0; c < items.size(); c++) {
            BaseCard2 card;
            final String imageUrl = ApiEndpoints.buildUrl(!items.get(c).getImage().equals("x") ?
                    items.get(c).getImage() : "x");
            card = new AspirasiCard(getActivity(), items.get(c).getId(),
                    items.get(c).getTrack(), items.get(c).getTitle(),
                    items.get(c).getDescription(), items.get(c).getStatus(),
                    items.get(c).getCategory(), items.get(c).getTimestamp(),
                    imageUrl, items.get(c).getDate(),
                    items.get(c).getTime(), items.get(c).getName(),
                    items.get(c).getEmail(), items.get(c).getPhone(),
                    items.get(c).getUnit(), items.get(c).getMedia(),
                    items.get(c).getUnit());
            loading = false;
            cards.add(card);
        }
    }

    /**
     * Card for one item: holds its fields for display and passes all of them to the detail screen
     * when tapped. As an inner class it uses the fragment's getActivity and startActivity.
     */
    public class AspirasiCard extends BaseCard2 {

        public String email;
        public String image;
        public String phone;

        public long timestamp;

        public String name;
        public String time;
        public String date;
        public String media;
        public String track;
        public String title;
        public String status;
        public String delegate;
        public int id;
        public String unit;
        public String category;
        public String description;

        /**
         * The click listener is set in the constructor, so every card responds to taps from
         * creation.
         */
        public AspirasiCard(Context context, int id, String track, String title,
                            String description, String status, String category,
                            long timestamp, String image, String date, String time, String name,
                            String email, String phone, String delegate, String media, String unit) {
            super(context, R.layout.inner_content_aspirasi_holder);
            this.id = id;
            this.track = track;
            this.title = title;
            this.description = description;
            this.status = status;
            this.image = image;
            this.timestamp = timestamp;
            this.date = date;
            this.time = time;
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.delegate = delegate;
            this.media = media;
            this.unit = unit;
            this.category = category;
            setupClick();
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);
            TextView headTitle = (TextView) view.findViewById(R.id.title_aspirasi);
            TextView desAspirasi = (TextView) view.findViewById(R.id.textDes);

            headTitle.setText(title);
            // Jsoup parses description as HTML and text() keeps only its plain text, so markup
            // tags do not show on the card.
            Document document = Jsoup.parse(description);
            desAspirasi.setText(document.text());

            // status must not be null here, or equalsIgnoreCase throws; the comparisons ignore
            // case.
            if (status.equalsIgnoreCase("open")) {

            } else if (status.equalsIgnoreCase("didelegasikan")) {

            } else if (status.equalsIgnoreCase("ditutup")) {

            }
        }


        public void setupClick() {
            setOnCardClickListener(new OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 card, View view) {
                    // Each field goes under its own key; renaming a key changes the extra that
                    // AspirasiDetailActivity receives under that name.
                    Bundle bundle = new Bundle();

                    bundle.putInt("idAsp", id);
                    bundle.putString("cat", category);
                    bundle.putString("track", track);
                    bundle.putString("titleAsp", title);
                    bundle.putString("desAsp", description);
                    bundle.putString("status", status);
                    bundle.putLong("timeStamp", timestamp);
                    bundle.putString("image", image);
                    bundle.putString("date", date);
                    bundle.putString("time", time);
                    bundle.putString("name", name);
                    bundle.putString("email", email);
                    bundle.putString("phone", phone);
                    bundle.putString("delegate", delegate);
                    bundle.putString("media", media);
                    bundle.putString("unit", unit);
                    Intent intent = new Intent(getActivity(), AspirasiDetailActivity.class)
                            .putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Requests the next page: with page at 2 it sets 3 and builds that URL. loading is set before
     * the request so onScroll starts no second request while this one is in flight.
     */
    public final void loadMore() {
        page++;
        loading = true;
        String url = ApiEndpoints.aspirasiByUnitUrl(query, page);
        loadAspirasiFor(url);
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads one page for refresh. Unlike loadAspirasiFor, an empty result shows the empty view but
     * does not set endReached, and a failure leaves page unchanged.
     */
    public final void requestPage(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        refreshLayout.setRefreshing(false);
                        AppUtils.log("Onrespon", "getAspirsi:" + response);
                        emptyView.setVisibility(View.GONE);
                        try {
                            items = AspirasiJsonParser.parseAspirasi(response.getJSONArray("result"));
                            progressBar.setVisibility(View.GONE);
                            // Let's update the List items
                            updateItems(items);
                            adapter.notifyDataSetChanged();
                            // Checked after updateItems, so an empty page adds no cards and the
                            // empty view covers the list.
                            if (items.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // Cleared after both the success branch and the parse-failure branch.
                        loading = false;
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                AppUtils.handleVolleyError(getActivity(), error);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "GET ALL ASPIRASI");
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // First 10, 5 visible and 15 total means the last row is on screen. totalItemCount != 0
        // keeps an empty list, where 0 + 0 == 0, from triggering.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) { // Check Views to display equals total items
            // Skips the load while a request is in flight or after an empty page; otherwise shows
            // the progress bar and fetches the next page.
            if (!loading && !endReached) {
                AppUtils.log("Loading Status", "isLoading on Scroll = " + loading);
                progressBar.setVisibility(View.VISIBLE);
                AppUtils.log("Do Load More", "Reach Last Item and ready loadmore");
                loading = false;
                loadMore();
            }
        }
    }
}
