/*
 * Lists the videos of a playlist as animated cards and loads more pages as the user scrolls to the
 * bottom. onCreate sets up the list and fetches the first page from
 * CoreNative.getYoutubePlayListUrl. fetchVideos parses each reply's items into videos, and
 * addVideoCards appends a VideoCard per video to cards. pageToken keeps each reply's
 * nextPageToken, and onScroll calls loadNextPage with it once the last row shows, no request is
 * running and no reply has lacked a token. Tapping a card opens YoutubeVideoActivity with that
 * video's details as extras.
 */
package id.go.synoza.jogjaistimewa.socialnetwork.youtube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.BaseActivityToolbar;
import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import unnamed.AppUtils;
import unnamed.BaseCard2;
import unnamed.CardArrayAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import unnamed.VideoItem;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PlayListActivity  extends BaseActivityToolbar implements AbsListView.OnScrollListener{

    /**
     * Holds the videos from the latest reply only. It is cleared before each page is parsed.
     */
    public List<VideoItem> videos;
    /**
     * Holds every card shown so far. Pages are added here, never replaced, and the adapter is
     * built on this list.
     */
    public List<BaseCard2> cards;
    public CardListView listView;
    public CardArrayAdapter adapter;
    public ProgressBar progressBar;
    public ProgressBar footerProgress;
    /**
     * True from queueing a request until one of its listeners runs. onScroll won't fetch while it
     * is set, so one page at a time is in flight.
     */
    public boolean loading = false;
    /**
     * Set once a reply has no nextPageToken. Nothing resets it, so no later pages are fetched.
     */
    public boolean reachedEnd = false;
    /**
     * Empty until the first reply brings a nextPageToken. While it still holds this starting
     * value, the centre spinner is used instead of the footer spinner.
     */
    public String pageToken = "";
    /**
     * Rebuilt on each card tap and sent as the extras for YoutubeVideoActivity.
     */
    public Bundle extras;

    /**
     * A card for one video, inflated from live_custom_card, holding the eight strings it shows or
     * passes on when tapped.
     */
    public class VideoCard extends BaseCard2 {
        public String channelId;
        public String channelTitle;
        public String playlistId;
        public String videoId;
        public String videoTitle;
        public String videoDesc;
        public String published;
        public String thumbnail;

        public VideoCard(Context context, String channelId, String channelTitle, String playlistId, String videoId, String videoTitle,
                         String videoDesc, String published, String thumbnail) {
            super(context, R.layout.live_custom_card);
            this.channelId = channelId;
            this.channelTitle = channelTitle;
            this.playlistId = playlistId;
            this.videoId = videoId;
            this.videoTitle = videoTitle;
            this.videoDesc = videoDesc;
            this.published = published;
            this.thumbnail = thumbnail;

            setupClick();
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);

            TextView headlineTv = (TextView)view.findViewById(R.id.videoTitle);
            TextView subheadTv = (TextView)view.findViewById(R.id.ChannelTitle);
            ImageView headIv = (ImageView)view.findViewById(R.id.ThumbImage);

            headlineTv.setText(videoTitle);
            subheadTv.setText(channelTitle);

            RequestCreator request = Picasso.get().load(thumbnail);
            request.placeholder(R.drawable.placeholder);
            request.error(R.drawable.image_error);
            request.into(headIv);
        }

        public void setupClick(){

            setOnCardClickListener(new BaseCard2.OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 card, View view) {
                    // YoutubeVideoActivity receives these eight keys, so it must read the same
                    // names.
                    extras = new Bundle();
                    extras.putString("chid", channelId);
                    extras.putString("chtl", channelTitle);
                    extras.putString("vid", videoId);
                    extras.putString("vitl", videoTitle);
                    extras.putString("vides", videoDesc);
                    extras.putString("vpub", published);
                    extras.putString("vthum", thumbnail);  // alamat gambar di http
                    extras.putString("playid", playlistId);

                    startActivity(new Intent(PlayListActivity.this, YoutubeVideoActivity.class).putExtras(extras));
                }
            });
        }

    }

    public void fetchVideos(String url) {
        final PlayListActivity that = this;
        // request method 0 is GET
        Request<JSONObject> plusApiRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Undoes the indicator fetchVideos showed: the centre spinner on the first
                        // page, the footer spinner after that.
                        if (pageToken == "") {
                            showListOrProgress(false);
                        } else {
                            footerProgress.setVisibility(View.GONE);
                        }

                        that.loading = false;

                        try {
                            // A reply without nextPageToken sets reachedEnd, which stops onScroll
                            // from asking for more.
                            if (response.has("nextPageToken")) {
                                pageToken = response.getString("nextPageToken");
                            } else {
                                reachedEnd = true;
                            }
                            // Only videos is cleared. cards keeps earlier pages, so addVideoCards
                            // appends. Example: two replies of 50 items each give 100 cards.
                            if(videos != null) {
                                videos.clear();
                            }

                            // Expects items[].snippet with channelTitle, channelId, title,
                            // playlistId, description, publishedAt, thumbnails.default.url and
                            // resourceId.videoId. A missing key skips only that item. A missing
                            // "items" throws and adds no cards for the page, even though pageToken
                            // has already moved forward.
                            if(response.getJSONArray("items").length() != 0) {
                                JSONArray arrItems = response.getJSONArray("items");
                                AppUtils.log("getListVideo", arrItems.toString());
                                for(int i=0;i<arrItems.length();i++){
                                    try {
                                        JSONObject snippet = arrItems.getJSONObject(i).getJSONObject("snippet");
                                        VideoItem vil =new VideoItem();

                                        vil.setChannelTitle(snippet.getString("channelTitle"));
                                        vil.setChannelId(snippet.getString("channelId"));
                                        vil.setTitle(snippet.getString("title"));
                                        vil.setPlaylistId(snippet.getString("playlistId"));
                                        vil.setDescription(snippet.getString("description"));
                                        vil.setPublishedAt(snippet.getString("publishedAt"));
                                        vil.setThumbnail(snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                        vil.setVideoId(snippet.getJSONObject("resourceId").getString("videoId"));
                                        videos.add(vil);
                                    } catch (JSONException e) {
                                        AppUtils.log("JSONException", e.toString());
                                    }
                                }
                                // Called once per page with that page's parsed videos.
                                addVideoCards(videos);
                            }

                        } catch (JSONException e) {
                            AppUtils.log("JSONException", e.toString());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure pageToken and reachedEnd stay as they were, so scrolling to the
                // bottom again retries the same page. After a failed first page the list is empty,
                // and onScroll's check on tItemCount blocks that retry.
                if (pageToken == "") {
                    showListOrProgress(false);
                } else {
                    footerProgress.setVisibility(View.GONE);
                }
                that.loading = false;
                AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
            }
        });
        // Caching is off, so each page request goes to the network and isn't answered from
        // Volley's cache.
        plusApiRequest.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(plusApiRequest, "getListVideo");

        // The request is queued before the spinner and loading flag are set. The listeners run
        // later and clear both.
        if (pageToken == "") {
            showListOrProgress(true);
        } else {
            footerProgress.setVisibility(View.VISIBLE);
        }

        that.loading = true;
    }

    /**
     * Appends one VideoCard per video, built with the application context, then tells the adapter
     * to redraw.
     */
    public final void addVideoCards(final List<VideoItem> videos) {
        for (int i = 0; i < videos.size(); i++) {
            cards.add(new VideoCard(getApplicationContext(), videos.get(i).getChannelId(),videos.get(i).getChannelTitle(), videos.get(i).getPlaylistId(), videos.get(i).getVideoId(), videos.get(i).getTitle(), videos.get(i).getDescription(), videos.get(i).getPublished(), videos.get(i).getThumbnail()));
        }
        adapter.notifyDataSetChanged();
    }

    public final void loadNextPage() {
        // The "&" assumes the base URL already carries a query string. Example: with pageToken X,
        // the request goes to the base URL followed by &pageToken=X.
        fetchVideos(CoreNative.getYoutubePlayListUrl() + "&pageToken=" + pageToken);
    }

    /**
     * true hides the list and shows the centre spinner. false does the reverse.
     */
    public final void showListOrProgress(boolean isLoading) {
        listView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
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
        setContentView(R.layout.layout_youtube_playlist);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listView = (CardListView)findViewById(R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        footerProgress = (ProgressBar)findViewById(R.id.progressbar_footer);

        cards = new ArrayList<BaseCard2>();
        videos = new ArrayList<VideoItem>();

        listView.setOnScrollListener(this);
        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle("Media Center");
        adapter = new CardArrayAdapter(this,cards);
        AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(adapter);
        animCardArrayAdapter.setAbsListView(listView);
        listView.setExternalAdapter(animCardArrayAdapter, adapter);
        adapter.notifyDataSetChanged();

        // Queued after the adapter exists, so addVideoCards in the listener has an adapter to
        // notify.
        fetchVideos(CoreNative.getYoutubePlayListUrl());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's home button acts like back, which also cancels pending requests.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScroll(AbsListView view, int fVisibleItem, int vItemCount, int tItemCount) {
        // Fires when the last row is visible and the list isn't empty. Example: first visible 42
        // plus 8 visible equals 50 total, so with loading and reachedEnd both false the next page
        // is requested. If a whole page fits on screen, 0 + 8 == 8 fires at once.
        if (fVisibleItem + vItemCount == tItemCount && tItemCount != 0) {
            if (!loading) {
                if (!reachedEnd) {
                    loadNextPage();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing
    }

}
