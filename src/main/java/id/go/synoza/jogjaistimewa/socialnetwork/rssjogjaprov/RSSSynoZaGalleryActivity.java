/*
 * Shows a JSON feed as a grid of cards and opens each card's link in an outside app. onCreate sets
 * up the views and calls loadFeed with the URL from CoreNative.getRssUrl. The Volley listeners
 * parse the reply's "data" array into items, and addCards turns items into RssCard objects in
 * cards, the list the CardListAdapter draws. loadFeed, its listeners and onScroll share the
 * loading flag and the spinners, retry panel and grid. A failed or unreadable reply shows the
 * retry panel, whose button calls loadFeed again with the same URL.
 */
package id.go.synoza.jogjaistimewa.socialnetwork.rssjogjaprov;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.BaseCard2;
import unnamed.CardListAdapter;
import unnamed.RssItem;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class RSSSynoZaGalleryActivity extends ActivityManagePermission implements AbsListView.OnScrollListener  {

    /**
     * Holds the parsed entries of the latest reply only. Each successful parse clears it first.
     */
    public List<RssItem> items;
    /**
     * The cards the adapter draws. The adapter is built on this same list object, so it must be
     * changed in place and never reassigned after onCreate.
     */
    public List<BaseCard2> cards;
    public CardGridView         gridView;
    public CardListAdapter      adapter;
    public ProgressBar          progressBar;
    public ProgressBar          footerProgress;
    public LinearLayout         loadingLayout;
    public Button               retryButton;
    /**
     * True from queueing a request until one of its listeners runs. onScroll reads it.
     */
    public boolean              loading     = false;
    public boolean              reachedEnd  = false;
    /**
     * Starts at 1 and nothing in this class changes it, so loadFeed and its listeners take the
     * footer-spinner or progress-dialog branch.
     */
    public int                  page        = 1;
    public boolean              finished    = false;

    /**
     * A card for one feed entry, inflated from card_cprov_gallery. Its four strings are fixed at
     * construction and shown by setupInnerViewElements.
     */
    public class RssCard extends BaseCard2 {
        public String title;
        public String description;
        public String publishedDate;
        public String url;

        public RssCard(Context context, String title, String description, String publishedDate, String url) {
            super(context, R.layout.card_cprov_gallery);
            this.title          = title;
            this.description    = description;
            this.publishedDate  = publishedDate;
            this.url            = url;
            setupClick();
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);

            TextView txtTitle       = (TextView) view.findViewById(R.id.loker_title);
            TextView txtDesc        = (TextView) view.findViewById(R.id.loker_desc);
            TextView txtPublished   = (TextView) view.findViewById(R.id.loker_subtitle);
            TextView txtUrl         = (TextView) view.findViewById(R.id.loker_url);

            txtTitle.setText(title);
            txtDesc.setText(description);
            txtPublished.setText(publishedDate);
            txtUrl.setText(url);
        }

        public void setupClick(){
            setOnCardClickListener(new BaseCard2.OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 card, View view) {
                    // Hands the card's url to whatever app handles ACTION_VIEW for it. If no app
                    // is installed for it, the ActivityNotFoundException is only logged and the
                    // tap has no visible effect.
                    Intent openLoker;
                    openLoker = new Intent(Intent.ACTION_VIEW);
                    openLoker.setData(Uri.parse(RssCard.this.url));
                    try {
                        startActivity(openLoker);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.log("RSS", "openLoker : " + e);
                    }
                }
            });
        }

    }

    /**
     * Queues one GET and sets the matching spinner. loading stays true from queueing until either
     * listener runs. For the first page the grid is swapped for the centre spinner. For later
     * pages the footer spinner is shown, or the progress dialog when no card exists yet. Each listener
     * undoes whichever indicator was shown.
     */
    public final void loadFeed(String url) {
        // Captured so the anonymous listeners can reach this activity's fields and pass it as a
        // Context.
        final RSSSynoZaGalleryActivity that      = this;
        // request method 0 is GET
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // A reply arrived, so the retry panel is hidden. The catch below shows it again if
                // the body can't be parsed.
                loadingLayout.setVisibility(View.GONE);

                that.loading = false;
                // Undoes the indicator loadFeed showed. With page at 1 this hides the footer
                // spinner and dismisses the progress dialog, whichever of the two was shown.
                if (page == 0) {
                    showGridOrProgress(false);
                } else {
                    footerProgress.setVisibility(View.GONE);
                    DialogHelper.dismissProgressDialog(RSSSynoZaGalleryActivity.this);
                }
                try {
                    // getJSONArray and each getString throw if a key is missing, which sends the
                    // whole reply to the catch. Example: if the third entry lacks "url", items
                    // keeps the first two, cards stays as it was because its clear comes after the
                    // loop, and the retry panel appears.
                    JSONArray array = response.getJSONArray("data");
                    that.items.clear();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject feed = array.getJSONObject(i);
                        RssItem rssItem = new RssItem();
                        rssItem.setTitle(feed.getString("judul"));
                        rssItem.setDescription(feed.getString("deskripsi"));
                        rssItem.setPublished(feed.getString("publish"));
                        rssItem.setUrl(feed.getString("url"));
                        that.items.add(rssItem);
                    }

                    // Each reply holds the whole feed, so its cards replace the earlier ones
                    // instead of being added to them.
                    cards.clear();
                    // addCards ends with notifyDataSetChanged, so the grid redraws with the new
                    // list.
                    addCards(that.items);

                } catch (JSONException e) {
                    AppUtils.log("RSS", "getRSS : " + e);
                    loadingLayout.setVisibility(View.VISIBLE);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Same indicator clean-up as on success. Then the retry panel is shown and the
                // error goes to AppUtils.handleVolleyError.
                if (page == 0) {
                    showGridOrProgress(false);
                } else {
                    footerProgress.setVisibility(View.GONE);
                    DialogHelper.dismissProgressDialog(RSSSynoZaGalleryActivity.this);
                }

                loadingLayout.setVisibility(View.VISIBLE);

                AppUtils.handleVolleyError(that, error);
                that.loading = false;
            }
        });
        // The request is tagged "GET RSS" and queued on the application's shared queue. Its
        // listeners run later, so the indicator and loading flag set below are in place before
        // either listener clears them.
        BaseApplication.getInstance().addToRequestQueue(request, "GET RSS");

        if (page == 0) {
            showGridOrProgress(true);
        } else {
            // With no cards there is nothing to put a footer under, so a blocking progress dialog
            // is shown instead. Example: the first call from onCreate finds cards empty and shows
            // the dialog. A retry after a good reply finds cards filled and shows the footer
            // spinner.
            if (cards.size() == 0) {
                DialogHelper.showProgressDialog(this);
            } else {
                footerProgress.setVisibility(View.VISIBLE);
            }
        }

        that.loading = true;
    }

    /**
     * Appends one RssCard per item, copying title, description, publish date and url, then tells
     * the adapter the list changed. Needs adapter set, which onCreate does right after its first
     * loadFeed call.
     */
    public void addCards(final List<RssItem> $items) {
        for (int i=0; i < $items.size(); i++) {
            cards.add(new RssCard(this, $items.get(i).getTitle(), $items.get(i).getDescription(), $items.get(i).getPublished(), $items.get(i).getUrl()));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * true hides the grid and shows the centre spinner. false does the reverse.
     */
    public final void showGridOrProgress(boolean isLoading) {
        gridView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Pending requests are cancelled through the application before the normal back handling.
        BaseApplication.getInstance().cancelPendingRequests();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cover animation on entry. onPause plays the uncover pair, and both are skipped when
        // AppConfig.skipTransitions is set.
        if (!AppConfig.skipTransitions) {
            overridePendingTransition(R.anim.mi_trans_cover_in, R.anim.mi_trans_cover_out);
        }

        setContentView(R.layout.act_cprov_gallery);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        footerProgress = (ProgressBar) findViewById(R.id.progressbar_footer);
        loadingLayout   = (LinearLayout) findViewById(R.id.loading_layout);
        retryButton     = (Button) findViewById(R.id.btn_load_retry);

        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle("RSS Feed portal.example");

        // Retry repeats the same GET. Each good reply replaces the cards, so a retry after a good
        // reply doesn't duplicate them.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFeed(CoreNative.getRssUrl());
            }
        });

        gridView        = (CardGridView) findViewById(R.id.myGrid);
        progressBar     = (ProgressBar) findViewById(R.id.loading);
        cards = new ArrayList<>();
        items = new ArrayList<>();
        // The reply's listener needs adapter, which is assigned below. The listener runs after
        // onCreate returns, so this order holds.
        loadFeed(CoreNative.getRssUrl());
        gridView.setOnScrollListener(this);

        adapter = new CardListAdapter(this, cards);
        // Wraps adapter so cards slide in from the bottom. setAbsListView ties the animation to
        // this grid.
        AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(adapter);
        animCardArrayAdapter.setAbsListView(gridView);
        gridView.setExternalAdapter(animCardArrayAdapter, adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's home button. It goes through onBackPressed, so
        // pending requests are cancelled there too.
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!AppConfig.skipTransitions) {
            overridePendingTransition(R.anim.mi_trans_uncover_in, R.anim.mi_trans_uncover_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing beyond the default is saved, so a recreated activity starts with empty lists and
        // fetches the feed again in onCreate.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int scrollOffset, int visibleCount, int totalCount) {
        // True when the last row is on screen, the grid isn't empty and no request is in flight.
        // Example: first visible 12 plus 6 visible equals 18 total, so the bottom is reached.
        if (scrollOffset + visibleCount == totalCount && totalCount != 0 && !loading) {
            if (!reachedEnd) {
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing
    }

}
