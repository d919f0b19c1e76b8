/*
 * Shows a paged list of CCTV streams fetched as JSON from a URL passed in the launching Intent,
 * and opens the chosen stream in a player screen. loadPage queues a Volley GET; its listener reads
 * the page numbers and prev/next links, sets the paging controls, parses each data item into a
 * CctvStream, and hands the list to bindCards. bindCards turns each stream into a StreamCard, an
 * inner card that fills its row view and starts a playback activity on click. The streams and
 * cards lists are created once in onCreate and reused on every page load.
 */
package id.go.synoza.jogjaistimewa.videostream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DialogHelper;
import unnamed.CctvStream;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import unnamed.BaseCard2;
import unnamed.CardArrayAdapter;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class MamStreamActivity extends AppCompatActivity {

    public List<BaseCard2> cards;
    public CardArrayAdapter cardAdapter;
    public CardListView cardList;
    public List<CctvStream> streams;
    public TextView pageInfoText, pageNumberText;
    public ImageView prevButton, nextButton, backButton;
    public LinearLayout emptyView;

    /**
     * Only prevUrl starts as an empty string; nextUrl stays null until a response carries
     * links.next. Each keeps its last value when a later page lacks that link.
     */
    public String nextUrl, prevUrl = "";
    /**
     * Both are overwritten from meta.page in every successful response and decide which paging
     * controls are shown.
     */
    public int lastPage, currentPage;

    public Bundle extras;


    /**
     * Clears the current streams, queues the request under the tag "getListCCTVList" and shows a
     * progress dialog; both the success and the error listener dismiss that dialog. The result
     * arrives asynchronously, so the list is only rebuilt inside onResponse.
     */
    public void loadPage(String url) {
        if (streams != null) {
            streams.clear();
        }
        Request<JSONObject> httpRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper.dismissProgressDialog(MamStreamActivity.this);
                AppUtils.log("result cctv : ", response.toString());
                try {

                    // A missing meta, page or link key throws JSONException, which the catch below
                    // turns into a ParseError.
                    currentPage = response.getJSONObject("meta").getJSONObject("page").getInt("current-page");
                    lastPage = response.getJSONObject("meta").getJSONObject("page").getInt("last-page");

                    AppUtils.log("Current Page : ", currentPage + "");

                    // Example, page 2 of 5: this block shows prev and hides the info text, the
                    // else branch below shows next and the info text but sets prev INVISIBLE, and
                    // the links.prev check then makes prev visible again. On page 1 of 1 neither
                    // prev nor next is shown.
                    if (currentPage != 1) {
                        prevButton.setVisibility(View.VISIBLE);
                        pageNumberText.setVisibility(View.VISIBLE);
                        pageInfoText.setVisibility(View.GONE);
                    }

                    if (currentPage == lastPage) {
                        nextButton.setVisibility(View.GONE);
                        pageInfoText.setVisibility(View.GONE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                        pageInfoText.setVisibility(View.VISIBLE);
                        prevButton.setVisibility(View.INVISIBLE);
                    }

                    JSONObject links = response.getJSONObject("links");

                    JSONArray streamsArray = response.getJSONArray("data");

                    // The prev button's final visibility rests on this check, since the branch
                    // above may have hidden it.
                    if (links.has("prev")) {
                        prevButton.setVisibility(View.VISIBLE);
                        prevUrl = response.getJSONObject("links").getString("prev");
                    }
                    if (links.has("next")) {
                        nextUrl = response.getJSONObject("links").getString("next");

                    }
                    // Each item needs type, id, attributes.stream-name, stream-url and connection,
                    // and relationships.cctvapplication.meta.name. The last of these becomes the
                    // app name that StreamCard uses to pick its label and logo.
                    for (int i = 0; i < streamsArray.length(); i++) {
                        JSONObject streamObject = streamsArray.getJSONObject(i);
                        CctvStream stream = new CctvStream(streamObject.getString("type"), streamObject.getString("id"), streamObject.getJSONObject("attributes").getString("stream-name"), streamObject.getJSONObject("attributes").getString("stream-url"), streamObject.getJSONObject("attributes").getBoolean("connection"), streamObject.getJSONObject("relationships").getJSONObject("cctvapplication").getJSONObject("meta").getString("name"));
                        streams.add(stream);
                    }
                    bindCards(streams);
                } catch (JSONException e) {
                    e.printStackTrace();
                    streams.clear();
                    AppUtils.handleVolleyError(getApplicationContext(), new ParseError(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgressDialog(MamStreamActivity.this);
                AppUtils.handleVolleyError(getApplicationContext(), error);
            }
        });
        // Caching is off, so each page fetch goes to the network.
        httpRequest.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(httpRequest, "getListCCTVList");
        // Shown after queuing; dismissing it is left to the listeners above.
        DialogHelper.showProgressDialog(MamStreamActivity.this);
    }


    /**
     * Empties the shared cards list and toggles the empty view by list size. An empty list
     * therefore leaves only the empty view to show.
     */
    public final void bindCards(List<CctvStream> listPlaylist) {

        if (cards != null) {
            cards.clear();
        }

        if (listPlaylist.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        for (int i = 0; i < listPlaylist.size(); i++) {
            String streamType = listPlaylist.get(i).getType();
            String stName = listPlaylist.get(i).getName();
            String stUrl = listPlaylist.get(i).getUrl();
            String stApp = listPlaylist.get(i).getAppName();

            // The card type is always 5 here and is passed on to the player in the click bundle;
            // streamType is accepted by StreamCard but not stored.
            StreamCard stcard = new StreamCard(getApplicationContext(), streamType, stName, stUrl, stApp, 5);


            cards.add(stcard);
            // The adapter is rebuilt and attached through a swing-in animation adapter after each
            // card is added, so the list ends up showing all the cards once the loop finishes.
            cardAdapter = new CardArrayAdapter(getApplicationContext(), cards);
            AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(cardAdapter);
            animCardArrayAdapter.setAbsListView(cardList);
            cardList.setExternalAdapter(animCardArrayAdapter, cardAdapter);
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below must exist in this layout; loadPage and bindCards use them
        // without null checks.
        setContentView(R.layout.activity_mam_stream);
        extras = new Bundle();
        extras = getIntent().getExtras();
        cardList = findViewById(R.id.card_list_view);
        cards = new ArrayList<BaseCard2>();
        streams = new ArrayList<CctvStream>();
        emptyView = findViewById(R.id.empty_view);
        prevButton = findViewById(R.id.prev_button);
        nextButton = findViewById(R.id.next_button);
        pageInfoText = findViewById(R.id.page_info_text);
        pageNumberText = findViewById(R.id.page_number_text);
        backButton = findViewById(R.id.back_button);

        loadPage(extras.getString("id").replaceFirst("^http://", "https://"));

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever nextUrl the last response stored.
                loadPage(nextUrl);
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(prevUrl);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A new holder is filled on every setupInnerViewElements call; it is not reused between rows.
     */
    public static class CardViewHolder {
        public TextView titleView, agencyView;
        public RelativeLayout container;
        public ImageView thumbView, logoView;
    }

    /**
     * Inner class so its click listener can start activities through the enclosing screen.
     */
    public class StreamCard extends BaseCard2 {

        public String title, url, category;
        public int type;

        public StreamCard(Context context, String streamType, String title, String url, String category, int type) {
            super(context, R.layout.native_stream_card_cctv);
            this.title = title;
            this.url = url;
            this.category = category;
            this.type = type;
            this.setupClickListener();
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {

            CardViewHolder viewHolder = new CardViewHolder();
            viewHolder.container = view.findViewById(R.id.cctv_container);
            // The thumbnail is the same fixed image for every card, with placeholder and error
            // drawables while it loads or if it fails.
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.titleView = view.findViewById(R.id.cctv_title);
            viewHolder.agencyView = view.findViewById(R.id.cctv_agency);
            viewHolder.thumbView = view.findViewById(R.id.cctv_thumbnail);
            viewHolder.logoView = view.findViewById(R.id.cctv_logo);
            RequestCreator imgReq = Picasso.get().load("https://media.example/img/vid-thumb-720p.jpg");
            imgReq.placeholder(R.drawable.streaming_thumbnail_loading);
            imgReq.error(R.drawable.streaming_thumbnail_error);
            imgReq.into(viewHolder.thumbView);
            viewHolder.titleView.setText(title);

            // The category is matched case-insensitively against known source keys to choose the
            // agency label and logo; any other value is shown as text with a default logo.
            if (category.equalsIgnoreCase("cctv-public")) {
                viewHolder.agencyView.setText("Example Province Media Office");
                viewHolder.logoView.setImageResource(R.drawable.logo_diy);
            } else if (category.equalsIgnoreCase("cctv-kp")) {
                viewHolder.agencyView.setText("Diskominfo Kabupaten Kulon Progo");
                viewHolder.logoView.setImageResource(R.drawable.logo_kulonprogo);
            } else if (category.equalsIgnoreCase("cctv-uptmalioboro")) {
                viewHolder.agencyView.setText("UPT Malioboro");
                viewHolder.logoView.setImageResource(R.drawable.logo_malioboro);
            } else if (category.equalsIgnoreCase("cctv-sungai")) {
                viewHolder.agencyView.setText("BPBD Kota Yogyakarta");
                viewHolder.logoView.setImageResource(R.drawable.logo_jogjakota);
            } else if (category.equalsIgnoreCase("atcs-kota")) {
                viewHolder.agencyView.setText("Kota Yogyakarta");
                viewHolder.logoView.setImageResource(R.drawable.logo_bpad);
            } else if (category.equalsIgnoreCase("cctv-sleman")) {
                viewHolder.agencyView.setText("Dishub Sleman");
                viewHolder.logoView.setImageResource(R.drawable.logo_sleman);
            } else if (category.equalsIgnoreCase("atcs")) {
                viewHolder.agencyView.setText("Example Province Transport Office");
                viewHolder.logoView.setImageResource(R.drawable.logo_dishub);
            } else if (category.equalsIgnoreCase("cctv-bantul")) {
                viewHolder.agencyView.setText("Kabupaten Bantul");
                viewHolder.logoView.setImageResource(R.drawable.logo_bantul);
            } else {
                viewHolder.agencyView.setText(category);
                viewHolder.logoView.setImageResource(R.drawable.no_warna);
            }

        }

        public void setupClickListener() {

            // The bundle passes the stream url and card type under "url" and "type", the keys the
            // player screens read.
            this.setOnCardClickListener(new BaseCard2.OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 card, View view) {
                    Bundle tokenActivityBundle = new Bundle();
                    tokenActivityBundle.putString("url", url);
                    tokenActivityBundle.putInt("type", type);

                    if (AppUtils.isNetworkConnected(MamStreamActivity.this.getApplicationContext())) {
                        // A connection check comes first; TV devices get the TV frame activity and
                        // other devices the standard one.
                        if (AppUtils.isTv()) {
                            MamStreamActivity.this.startActivity(new Intent(MamStreamActivity.this.getApplicationContext(), LiveStreamFrameTVActivity.class).putExtras(tokenActivityBundle));
                        } else {
                            MamStreamActivity.this.startActivity(new Intent(MamStreamActivity.this.getApplicationContext(), LiveStreamFrameActivity.class).putExtras(tokenActivityBundle));
                        }
                    } else {
                        AppUtils.showNoConnectionToast(MamStreamActivity.this.getApplicationContext());
                    }
                }
            });

        }
    }

}
