/*
 * Shows a scrolling list of cards for the videos of one YouTube playlist. Pages are fetched as
 * JSON through the app's shared Volley queue, and tapping a card opens the video in
 * YoutubeVideoActivity. onCreate wires the list, adapter and scroll listener, then requests the
 * first page from CoreNative's playlist URL. Each response is parsed into PlaylistItem objects,
 * which become VideoCard entries appended to the shared cards list, and the next page token is
 * stored. Scrolling to the bottom requests the following page with that token until a response has
 * none, and the loading flag keeps at most one scroll-triggered request in flight.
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

import unnamed.AppUtils;
import unnamed.PlaylistItem;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import unnamed.BaseCard2;
import unnamed.CardArrayAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;


public class PlaylistJitvActivity
        extends BaseActivityToolbar implements AbsListView.OnScrollListener
{

    public CardListView cardList;
    public ProgressBar loadingProgress, pageProgress;
    /**
     * Holds only the items parsed from the latest response; it is cleared at the start of every
     * response, while cards keeps growing.
     */
    public List<PlaylistItem> videos;
    public CardArrayAdapter adapter;
    /**
     * Backing list of the card adapter; cards from each page are appended and never removed.
     */
    public List<BaseCard2> cards;
    /**
     * Reused by every card click to carry that video's fields to the player screen.
     */
    public Bundle extras;

    /**
     * loading is true from queuing a request until its response or error arrives; endReached turns
     * true once a response has no nextPageToken and stops further paging.
     */
    public boolean loading = false, endReached = false;
    /**
     * Keeps its initial empty value until a response supplies a token; while it does, progress is
     * shown with the full-screen spinner instead of the footer one.
     */
    public String nextPageToken="";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daftar_video_jitv);
        Toolbar toolbar=findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        this.cardList=(CardListView)findViewById(R.id.card_list);
        this.loadingProgress=(ProgressBar)findViewById(R.id.loading_progress);
        this.pageProgress=(ProgressBar)findViewById(R.id.page_progress);

        this.cards=new ArrayList<BaseCard2>();
        this.videos=new ArrayList<>();

        this.cardList.setOnScrollListener(this);

        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle("JITV Pemda DIY");

        adapter=new CardArrayAdapter(this, this.cards);

        // Wraps the card adapter so rows animate in from the bottom; the list is given both the
        // animating wrapper and the inner adapter.
        AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(adapter);
        animCardArrayAdapter.setAbsListView(cardList);

        cardList.setExternalAdapter(animCardArrayAdapter, adapter);
        adapter.notifyDataSetChanged();
        // The first request carries no pageToken parameter.
        loadVideos(CoreNative.getYoutubeJitvPlaylistUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches between the whole list and the full-screen spinner; only the first page uses it,
     * and later pages use pageProgress.
     */
    public final void showLoading(boolean show)
    {
        cardList.setVisibility(show ? View.GONE : View.VISIBLE);
        loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed()
    {
        // This runs before the default back handling, so queued page requests are also cancelled
        // when the toolbar home button leads here.
        BaseApplication.getInstance().cancelPendingRequests();
        super.onBackPressed();
    }

    /**
     * Queues one GET for a playlist page and turns on the matching spinner. Both listeners hide
     * that spinner and clear loading, so a failed page can be retried by scrolling to the bottom
     * again.
     */
    public void loadVideos(String url)
    {
        // GET request for one page of playlist items
        JsonObjectRequest req=new JsonObjectRequest(Request.Method.GET,url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The token is updated only further down, so this test still sees the value it had
                // when the request was sent, and the spinner hidden here is the one that was
                // shown.
                if(nextPageToken == "")showLoading(false);
                else pageProgress.setVisibility(View.GONE);
                loading=false;

                try{
                    // Example: page one carries a token, so onScroll may fetch page two; if page
                    // two has none, endReached stops paging.
                    if(response.has("nextPageToken")){
                        nextPageToken = response.getString("nextPageToken");
                    } else{
                        endReached=true;
                    }

                    // Only the new page's items reach addCards, so cards from earlier pages are
                    // not added twice.
                    if(videos != null){
                        videos.clear();
                    }

                    // A missing field in an item throws JSONException, which skips only that item,
                    // so the rest of this page's items are still shown.
                    if(response.getJSONArray("items").length() != 0){
                        // Runs only for a non-empty items array; a missing array throws to the
                        // outer catch and shows the not-found toast, while an empty one leaves the
                        // list unchanged.
                        JSONArray jsonArray = response.getJSONArray("items");
                        AppUtils.log("getListVideo",jsonArray.toString());
                        for(int i=0;i<jsonArray.length();i++){
                            try{
                                JSONObject json = jsonArray.getJSONObject(i).getJSONObject("snippet");
                                PlaylistItem pi = new PlaylistItem();

                                pi.setChannelTitle(json.getString("channelTitle"));
                                pi.setChannelId(json.getString("channelId"));
                                pi.setTitle(json.getString("title"));
                                pi.setPlaylistId(json.getString("playlistId"));
                                pi.setDescription(json.getString("description"));
                                pi.setPublishedAt(json.getString("publishedAt"));
                                // Uses the default-size thumbnail; the video id comes from
                                // resourceId inside the snippet, not from the item's own id.
                                pi.setThumbnailUrl(json.getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                                pi.setVideoId(json.getJSONObject("resourceId").getString("videoId"));

                                videos.add(pi);
                            }catch (JSONException e){
                                AppUtils.log("JSONException",e.toString());
                            }
                        }
                        // Called even if every item failed to parse; addCards then just refreshes
                        // the adapter.
                        addCards(videos);
                    }
                }catch (JSONException e){
                    AppUtils.log("JSONException",e.toString());
                    AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(nextPageToken == "")showLoading(false);
                else pageProgress.setVisibility(View.GONE);
                loading=false;

                AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
            }
        });
        req.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(req, "getListVideo");

        // Runs after queuing, but Volley delivers the result later, so the spinner and loading
        // flag are set before either listener can clear them.
        if(nextPageToken == "")showLoading(true);
        else pageProgress.setVisibility(View.VISIBLE);

        loading=true;
    }

    /**
     * Builds one VideoCard per item, in response order, after any cards already shown, then
     * refreshes the adapter once for the whole batch.
     */
    public final void addCards(List<PlaylistItem> datas){
        for(int i=0;i<datas.size();i++){
            cards.add(new VideoCard(getApplicationContext(),
                    datas.get(i).getChannelId(),
                    datas.get(i).getChannelTitle(),
                    datas.get(i).getPlaylistId(),
                    datas.get(i).getVideoId(),
                    datas.get(i).getTitle(),
                    datas.get(i).getDescription(),
                    datas.get(i).getPublishedAt(),
                    datas.get(i).getThumbnailUrl()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount)
    {
        // Fires when the last row is visible, e.g. first 10 + visible 5 == total 15.
        // totalItemCount != 0 prevents firing on the empty list before the first page, and loading
        // blocks repeat requests, since onScroll runs on every scroll step.
        if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !loading){
            if(!endReached) loadNextPage();
        }
    }

    /**
     * Requests the page after the last one loaded, using the token saved from the latest
     * successful response.
     */
    public final void loadNextPage(){
        String url = CoreNative.getYoutubeJitvPlaylistUrl()+"&pageToken="+nextPageToken;
        loadVideos(url);
    }

    /**
     * Card for one video, holding the fields shown in its row and those forwarded to the player
     * screen. It is an inner class so its click handler can use the activity's extras and
     * startActivity.
     */
    public class VideoCard extends BaseCard2{

        public String channelId, channelTitle, playlistId, videoId, title, description, publishedAt, thumbnailUrl;

        public VideoCard(Context context, String channelId, String channelTitle,
                         String playlistId, String videoId, String title,
                         String description, String publishedAt, String thumbnailUrl)
        {
            super(context, R.layout.item_jitv);
            this.channelId = channelId;
            this.channelTitle = channelTitle;
            this.playlistId = playlistId;
            this.videoId = videoId;
            this.title = title;
            this.description = description;
            this.publishedAt = publishedAt;
            this.thumbnailUrl = thumbnailUrl;
            // Each card registers its own click handler when it is constructed.
            setClickListener();
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View header){
            super.setupInnerViewElements(parent, header);

            TextView titleView = (TextView) header.findViewById(R.id.title);
            TextView channelTitleView = (TextView) header.findViewById(R.id.channel_title);
            ImageView thumbnail = (ImageView) header.findViewById(R.id.thumbnail);

            titleView.setText(title);
            channelTitleView.setText(channelTitle);

            // Picasso loads the thumbnail asynchronously, showing srcset until it arrives and the
            // error drawable if loading fails.
            RequestCreator request = Picasso.get().load(thumbnailUrl);
            request.placeholder(R.drawable.srcset);
            request.error(R.drawable.error  );
            request.into(thumbnail);
        }

        public void setClickListener(){
            setOnCardClickListener(new BaseCard2.OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 card, View view) {
                    // These keys must match those read by YoutubeVideoActivity, which uses chtl,
                    // vid, vitl and vides for display and playback.
                    extras = new Bundle();
                    extras.putString("chid",channelId);
                    extras.putString("chtl",channelTitle);
                    extras.putString("vid",videoId);
                    extras.putString("vitl",title);
                    extras.putString("vides",description);
                    extras.putString("vpub",publishedAt);
                    extras.putString("vthum",thumbnailUrl);
                    extras.putString("playid",playlistId);
                    Intent intent = new Intent(PlaylistJitvActivity.this, YoutubeVideoActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            });
        }
    }
}
