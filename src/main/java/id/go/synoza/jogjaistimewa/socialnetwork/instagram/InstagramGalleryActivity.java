/*
 * Shows a user's Instagram posts as a grid of cards, loading pages of JSON from a remote endpoint
 * with Volley. onCreate reads the username from the intent extras, requests the first page and
 * connects the grid to a card adapter wrapped in a swing-in animation adapter. fetchMedia turns
 * each response into InstagramMedia objects, addMediaCards turns those into ImageCard entries in
 * the shared cards list, and onScroll asks for the next page through loadNextPage once the last
 * row is visible. The loading, noMoreItems, hasMore and nextUrl fields carry paging state from one
 * callback to the next.
 */
package id.go.synoza.jogjaistimewa.socialnetwork.instagram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import unnamed.CircleTransform;
import unnamed.InstagramMedia;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Implements the scroll listener itself so that reaching the bottom of the grid can trigger
 * loading the next page.
 */
public class InstagramGalleryActivity extends ActivityManagePermission implements AbsListView.OnScrollListener {
    public CardGridView gridView;
    public ProgressBar gridProgressBar;
    public ProgressBar moreProgressBar;
    public LinearLayout errorLayout;

    public CardListAdapter adapter;
    /**
     * Holds every card shown so far; the adapter reads this list, so cards are appended to it
     * rather than replaced.
     */
    public List<BaseCard2> cards;
    /**
     * Holds only the items parsed from the latest response, since it is cleared before each page
     * is parsed.
     */
    public List<InstagramMedia> mediaList;

    public String username;
    public Bundle extras;
    public Button photoButton;
    public TextView emptyText;

    /**
     * Set to true as soon as a request is queued and back to false in either callback, so onScroll
     * cannot start a second request while one is in flight.
     */
    public boolean loading = false;
    /**
     * Set once a response returns an empty items array, and after that onScroll stops paging for
     * good.
     */
    public boolean noMoreItems = false;
    /**
     * Only a response that has a "next" key can set this to true; without that key it is reset to
     * false, which also stops paging.
     */
    public boolean hasMore = false;
    public String nextUrl;
    /**
     * Incremented by loadNextPage before each further request; fetchMedia picks its loading
     * indicator from this value and from whether any cards exist.
     */
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry animation runs only when the app config does not skip transitions; onPause
        // applies the matching exit animation.
        if (!AppConfig.skipTransitions) {
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
        setContentView(R.layout.activity_instagram_media);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        moreProgressBar = findViewById(R.id.moreProgressBar);
        errorLayout     = findViewById(R.id.errorLayout);
        photoButton     = findViewById(R.id.photoButton);
        emptyText       = findViewById(R.id.emptyText);

        extras = new Bundle();
        extras = getIntent().getExtras();

        // With no extras, username stays null, so the title reads "IG : @null" and the URL is
        // built from null.
        if (extras != null) {
            username        = extras.getString("username");
        }

        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle("IG : @" + username);

        // The button requests a different endpoint from CoreNative; its results are appended to
        // the existing cards, and page and paging state are not reset.
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchMedia(CoreNative.stringInstagramPhoto());
            }
        });

        gridView            = findViewById(R.id.grid_view);
        gridProgressBar     = findViewById(R.id.materialSpinner);
        cards               = new ArrayList<BaseCard2>();
        mediaList           = new ArrayList<>();

        // The request is queued before the adapter exists. The response comes back later through
        // the request queue, so adapter is already assigned when addMediaCards calls
        // notifyDataSetChanged.
        String pathUrl = CoreNative.getInstagramPhotoUrl(username);
        fetchMedia(pathUrl);

        gridView.setOnScrollListener(this);
        adapter                     = new CardListAdapter(this, cards);
        AnimationAdapter animAdapter= new SwingBottomInAnimationAdapter(adapter);
        animAdapter.setAbsListView(gridView);

        // The grid gets both the animation wrapper for display and the plain adapter that owns the
        // cards list.
        gridView.setExternalAdapter(animAdapter, adapter);
    }

    /**
     * Queues one GET and then shows loading UI. While page is not 0 and no cards exist yet,
     * showProgressDialog here is paired with dismissProgressDialog in both callbacks. Once cards exist, the
     * footer spinner and emptyText are shown instead. Each successful response appends to cards,
     * and earlier cards are kept.
     */
    public final void fetchMedia(String pathUrl) {
        JsonObjectRequest instagramPhotoReq = new JsonObjectRequest(Request.Method.GET,
                pathUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                errorLayout.setVisibility(View.GONE);
                loading = false;
                // The loading indicator shown before the request is hidden here, whether or not
                // the body parses.
                if (page==0) {
                    setLoadingState(false);
                } else {
                    moreProgressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    DialogHelper.dismissProgressDialog(InstagramGalleryActivity.this);
                }
                try {
                    // A response that has a "data" key is treated as a message: its "response"
                    // string is shown as a toast, and no items are read.
                    if (response.has("data")) {
                        String errMsg = response.getString("response");
                        AppUtils.showLongToast(InstagramGalleryActivity.this, errMsg);
                    } else {
                        if (response.has("next")) {
                            nextUrl = response.getString("next");
                            // When "next" is present but "more_available" is not, hasMore keeps
                            // whatever value it had from the previous page.
                            if (response.has("more_available"))
                                hasMore = response.getBoolean("more_available");
                        } else {
                            hasMore = false;
                        }
                        // A response with an "empty" key leaves the cards and noMoreItems
                        // untouched.
                        if (!response.has("empty")) {
                            JSONArray media = response.getJSONArray("items");
                            if (media.length() > 0) {
                                // Clearing here means addMediaCards receives only this page. For
                                // example, a first page of 12 and a second of 12 leave 12 items in
                                // mediaList but 24 cards.
                                if (mediaList.size() > 0) {
                                    mediaList.clear();
                                }
                                for (int i = 0; i < media.length(); i++) {
                                    //get single media
                                    JSONObject data = media.getJSONObject(i);
                                    //get user object
                                    JSONObject user = data.getJSONObject("user");
                                    // Any missing key in an item throws JSONException, which goes
                                    // to the catch below. Items parsed so far stay in mediaList,
                                    // but addMediaCards is never called for that page.
                                    InstagramMedia item = new InstagramMedia();
                                    item.setId(user.getString("id"));
                                    item.setFullName(user.getString("full_name"));
                                    item.setUsername(user.getString("username"));
                                    item.setProfilePictureUrl(user.getString("profile_picture"));

                                    JSONObject images = data.getJSONObject("images");
                                    JSONObject standardResolution = images.getJSONObject("standard_resolution");
                                    // The standard-resolution URL is stored as both the image URL
                                    // and the display URL.
                                    item.setImageUrl(standardResolution.getString("url"));
                                    item.setDisplayUrl(standardResolution.getString("url"));
                                    item.setCreatedTime(data.getString("created_time"));

                                    JSONObject captionObject = data.getJSONObject("caption");
                                    item.setCaption(captionObject.getString("text"));
                                    // The like and comment counts arrive as integers and are kept
                                    // as strings for direct display in the card.
                                    int likeCount = data.getJSONObject("likes").getInt("count");
                                    item.setLikeCount(String.valueOf(likeCount));
                                    int commentCount = data.getJSONObject("comments").getInt("count");

                                    item.setCommentCount(String.valueOf(commentCount));
                                    item.setLink(data.getString("link"));
                                    mediaList.add(item);
                                }
                                addMediaCards(mediaList);
                            } else {
                                // The toast appears only when nothing had been parsed before.
                                // Either way, an empty array marks the end of paging.
                                if (mediaList.size() == 0)
                                AppUtils.showLongToast(InstagramGalleryActivity.this, "Ups Something wrong! ");
                                noMoreItems = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    AppUtils.log("InstagramGallery", "getListImage : " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path hides the same indicator as the success path and also shows the
                // error layout and a toast.
                if (page==0) {
                    setLoadingState(false);
                } else {
                    moreProgressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    DialogHelper.dismissProgressDialog(InstagramGalleryActivity.this);
                }
                errorLayout.setVisibility(View.VISIBLE);
                Toast.makeText(InstagramGalleryActivity.this, "Volley Error", Toast.LENGTH_SHORT).show();
                AppUtils.handleVolleyError(InstagramGalleryActivity.this, error);
                // Clearing the flag lets a later scroll retry the same nextUrl, because nextUrl
                // and hasMore are unchanged.
                loading = false;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Builds an HTTP Basic credential from "user:password" as the two CoreNative
                // strings. NO_WRAP keeps Base64 from adding a line break, which would corrupt the
                // header value.
                String credentials = String.format("%s:%s", CoreNative.stringAPIUSERSAS(), CoreNative.stringAPIPASSSAS());
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // The tag groups this request so the application can cancel it along with other pending
        // requests.
        BaseApplication.getInstance().addToRequestQueue(instagramPhotoReq, "GetInstagramMedia");

        //call loading state function
        if (page==0) {
            setLoadingState(true);
        } else if (cards.size() == 0) {
            DialogHelper.showProgressDialog(InstagramGalleryActivity.this);
        } else {
            moreProgressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }
        loading = true;
    }
    /**
     * Creates one card per item in the given page and appends it to cards, then notifies the
     * adapter once for the whole batch.
     */
    public void addMediaCards(List<InstagramMedia> mediaList) {
        for (int i = 0; i < mediaList.size(); i++) {
            ImageCard card;
            card = new ImageCard(this,
                    mediaList.get(i).getId(),
                    mediaList.get(i).getFullName(),
                    mediaList.get(i).getProfilePictureUrl(),
                    mediaList.get(i).getUsername(),
                    mediaList.get(i).getCommentCount(),
                    mediaList.get(i).getImageUrl(),
                    mediaList.get(i).getCreatedTime(),
                    mediaList.get(i).getCaption(),
                    mediaList.get(i).getLikeCount(),
                    mediaList.get(i).getLink());
            cards.add(card);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inner class so the click handler can start the browser intent through the enclosing
     * activity.
     */
    public class ImageCard extends BaseCard2 {
        public String avatarUrl;
        public String username;
        public String imageUrl;
        public String createdTime;
        public String caption;
        public String likeCount;
        public String linkUrl;

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);
            ImageView layoutContentImage    = view.findViewById(R.id.layout_content_image);
            ImageView layoutHeaderImage     = view.findViewById(R.id.card_header_photo);
            ProgressBar imageProgressBar    = view.findViewById(R.id.materialSpinner);
            TextView imageCaption           = view.findViewById(R.id.text_caption);
            TextView mediaLikeCount         = view.findViewById(R.id.like_count);
            TextView timeStamp              = view.findViewById(R.id.timestamp);
            TextView usernameText           = view.findViewById(R.id.username);

            // The main image shows a placeholder while loading and an error drawable if loading
            // fails.
            RequestCreator contentImageRequest = Picasso.get().load(this.imageUrl);
            contentImageRequest.placeholder(R.drawable.instagram_placeholder);
            contentImageRequest.error(R.drawable.no_image_placeholder_aspect3);
            contentImageRequest.into(layoutContentImage);

            // The avatar is cropped by CircleTransform and has no placeholder, so the view keeps
            // its previous content until the load finishes.
            RequestCreator avatarImageRequest = Picasso.get().load(this.avatarUrl);
            avatarImageRequest.transform(new CircleTransform());
            avatarImageRequest.into(layoutHeaderImage);

            mediaLikeCount.setText(this.likeCount);
            imageCaption.setText(this.caption);
            timeStamp.setText(this.createdTime);
            usernameText.setText(this.username);
        }

        /**
         * Only the avatar, username, image, time, caption, likes and link are kept for display;
         * the other arguments are not stored.
         */
        public ImageCard(Context context, String id, String fullname, String imageAvatar,String username, String commentcount, String imageMedia, String createdTime, String caption, String likeCount, String linkUrl) {
            super(context, R.layout.cardlayout_instagram);
            this.avatarUrl= imageAvatar;
            this.username = username;
            this.imageUrl = imageMedia;
            this.createdTime = createdTime;
            this.caption = caption;
            this.likeCount = likeCount;
            this.linkUrl = linkUrl;

            // The listener is attached while the card is built, so every card opens its link on
            // click without extra setup.
            initClickAction();

        }

        public void initClickAction() {
            setOnCardClickListener(new OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 card, View view) {
                    // ACTION_VIEW with the post link lets the system pick an app that can open the
                    // URL.
                    Intent implicit = new Intent(Intent.ACTION_VIEW);
                    implicit.setData(Uri.parse(linkUrl));
                    InstagramGalleryActivity.this.startActivity(implicit);
                }
            });
        }
    }

    /**
     * Increments page before fetching, so fetchMedia takes its later-page branch and shows the
     * footer spinner once cards exist.
     */
    public final void loadNextPage(String next_url) {
        page++;
        AppUtils.log("URL", next_url);
        fetchMedia(next_url);

    }
    /**
     * Switches between the grid and the central spinner, so exactly one of them is visible.
     */
    public final void setLoadingState(boolean state) {
        gridView.setVisibility(state ? View.GONE : View.VISIBLE);
        gridProgressBar.setVisibility(state ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onBackPressed() {
        // Asks the application to cancel queued requests before the normal back handling closes
        // the screen.
        BaseApplication.getInstance().cancelPendingRequests();
        super.onBackPressed();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the default state is saved; cards, page and nextUrl are not, so a recreated
        // activity starts again from the first request.
        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // The toolbar home button goes through onBackPressed, so pending requests are cancelled on
        // that path too.
        this.onBackPressed();
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last item is visible. For example, first 18, visible 6 and total 24 gives
        // 24, which triggers; the zero check stops an empty grid from triggering.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
            // All three conditions must hold: no request in flight, no empty page seen yet, and
            // the last response said more items exist.
            if (!loading && !noMoreItems && hasMore) {
                loadNextPage(nextUrl);
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Plays the exit animation as the screen leaves, under the same config switch as the entry
        // animation.
        if (!AppConfig.skipTransitions) {
            overridePendingTransition(R.anim.nothing, R.anim.slide_in_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
