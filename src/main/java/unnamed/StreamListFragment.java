/*
 * Shows a swipe-refreshable list of stream cards for one of four stream types, selected by a
 * numeric string argument. On view creation it parses a stored copy of the JSON list for that type
 * if one exists, and otherwise fetches the list over HTTP with Volley. A non-empty response is
 * stored under a per-type key and parsed. An empty or failed response falls back to the stored
 * copy, or shows the empty view when nothing is stored. Parsed entries become ClusterPlace
 * holders, then StreamCard views whose clicks open a player activity with the entry's stream URL.
 * The connected flag links requestList to parseStreams: it decides whether TV entries get a live
 * status text or "-".
 */
package unnamed;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;
import id.go.synoza.jogjaistimewa.videostream.LiveStreamFrameActivity;
import id.go.synoza.jogjaistimewa.videostream.LiveStreamFrameTVActivity;

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Expects onCreate to run before onCreateView, because the view setup turns typeArg into the
 * numeric type.
 */
public class StreamListFragment extends Fragment {

    private ProgressDialog progressDialog;
    /**
     * Parsed entries for the current type. parseStreams only appends to this list, so a reload
     * must clear it first, as onRefresh does.
     */
    private List<ClusterPlace> streams;
    /**
     * Card models built from streams. showCards appends to this list, so it must be cleared
     * together with streams.
     */
    private List<BaseCard2> cards;
    private CardArrayAdapter adapter;
    private CardListView cardList;

    private LinearLayout emptyView;
    /**
     * Set by the request callbacks: true after a non-empty response, false after an empty one, a
     * bad body or an error. When it is false, parseStreams gives TV entries the status "-" instead
     * of a live status.
     */
    private boolean connected = true;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Decimal text of the stream type, read back from the arguments bundle so it survives fragment
     * re-creation.
     */
    private String typeArg;
    // 0: CCTV, 1: ATCS CCTV, 2: Malioboro CCTV, 3: TV
    private int type;
    /**
     * URL that fetchCurrentUrl reads only when its posted Runnable runs, so it must be set before
     * that call.
     */
    private String currentUrl;
    /**
     * Extras for the player activity. Every card click replaces this with a new Bundle.
     */
    private Bundle args;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them. The
     * type comes from the arguments instead.
     */
    public StreamListFragment(){

    }

    /**
     * Appending a space and then deleting the last character leaves the text of type unchanged,
     * for example "3" becomes "3 " and then "3" again. That text is stored both in the field and
     * in the arguments bundle.
     */
    public static StreamListFragment newInstance(String type){
        StreamListFragment fragment = new StreamListFragment();

        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append(" ");
        sb.deleteCharAt(sb.length()-1);
        fragment.typeArg=sb.toString();
        Bundle args = new Bundle();
        args.putString("typeArg", fragment.typeArg);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field value is only a default here. After re-creation the field is unset and the
        // bundle supplies the type.
        if (getArguments() != null)
            typeArg = getArguments().getString("typeArg", typeArg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_list_card, container, false);

        cardList = (CardListView) view.findViewById(R.id.card_list);
        cards = new ArrayList<>();
        streams = new ArrayList<>();

        emptyView = (LinearLayout) view.findViewById(R.id.empty);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.ColorPrimary, R.color.Orange, R.color.Green);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");

        // typeArg must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException and the view is never returned.
        type = Integer.valueOf(typeArg);

        loadStreams(type);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears both lists and notifies the adapter, so the old cards disappear while the
                // new request runs.
                streams.clear();
                cards.clear();
                if(adapter!=null) adapter.notifyDataSetChanged();
                // Maps the type to its list URL in the same way loadStreams does. For a type
                // outside 0 to 3 no request is sent.
                if(type==3)
                    requestList(CoreNative.getJogjaTvJsonUrl());
                else if(type==1)
                    requestList(CoreNative.getAtcsCctvUrl());
                else if(type==2)
                    requestList(CoreNative.getMalioboroCctvUrl());
                else if(type==0)
                    requestList(CoreNative.getCctvStreamUrl());
            }
        });

        return view;
    }

    private void parseStreams(JSONObject response) {
        try {
            // If the "data" array is missing, a JSONException skips all parsing and showCards. The
            // same happens if any entry lacks a key that is read below, but entries added before
            // it stay in streams.
            JSONArray data = response.getJSONArray("data");
            if(type==3) {
                for (int i = 0; i < data.length(); i++) {
                    ClusterPlace store = new ClusterPlace();
                    JSONObject storeJson = data.getJSONObject(i);

                    // ClusterPlace is used as a holder: address holds the name, phone the stream
                    // URL, image the status text, category the thumbnail URL and id a path.
                    store.setAddress(storeJson.getString("name"));
                    // Uses the index as the id, for example "0" or "1". Such an id never starts
                    // with "cam", so the card shows this entry's status.
                    store.setId(""+i);
                    store.setPhone(storeJson.getString("smilPath"));
                    // When connected is true, an entry's "isConnected" value of "true" in any
                    // letter case gives the connected status, any other value gives disconnected,
                    // and a missing key gives unknown.
                    if(connected){
                        if(storeJson.has("isConnected")){
                                if(storeJson.getString("isConnected").equalsIgnoreCase("true"))
                                    store.setImage(getResources().getString(R.string.tv_status_connected));
                                else
                                    store.setImage(getResources().getString(R.string.tv_status_disconnected));
                        } else {
                            store.setImage(getResources().getString(R.string.tv_status_unknown));
                        }
                    } else {
                        store.setImage("-");
                    }
                    // Builds the thumbnail URL by prefixing the relative thumbnailPath with the
                    // base from CoreNative.getJogjisStreamUrl().
                    store.setCategory(CoreNative.getJogjisStreamUrl() + storeJson.getString("thumbnailPath"));

                    streams.add(store);
                }
                if (streams.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            } else if(type==1) {
                for (int i = 0; i < data.length(); i++) {
                    ClusterPlace store = new ClusterPlace();
                    JSONObject storeJson = data.getJSONObject(i);

                    store.setAddress(storeJson.getString("name"));
                    store.setId(""+i);
                    // The rtspPath is stored as given, with no base URL prefixed, unlike the types
                    // 0 and 2 branches.
                    store.setPhone(storeJson.getString("rtspPath"));
                    store.setImage("-");
                    store.setCategory(CoreNative.getJogjisStreamUrl() + storeJson.getString("thumbnailPath"));

                    streams.add(store);
                }
                if (streams.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            } else if(type==2) {
                for (int i = 0; i < data.length(); i++) {
                    ClusterPlace store = new ClusterPlace();
                    JSONObject storeJson = data.getJSONObject(i);

                    store.setAddress(storeJson.getString("name"));
                    // Here the id is realPath. When it starts with "cam", the card shows "-" in
                    // orange whatever the status is.
                    store.setId(storeJson.getString("realPath"));
                    // Both the stream URL and the thumbnail are relative to the base from
                    // getUptMalioboroUrl.
                    store.setPhone(CoreNative.getUptMalioboroUrl() + storeJson.getString("rtspPath"));
                    store.setImage("-");
                    store.setCategory(CoreNative.getUptMalioboroUrl() + storeJson.getString("thumbnailPath"));

                    streams.add(store);
                }
                if (streams.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            } else if(type==0) {
                for (int i = 0; i < data.length(); i++) {
                    ClusterPlace store = new ClusterPlace();
                    JSONObject storeJson = data.getJSONObject(i);
                    // ATCS cameras are listed separately
                    if (!(storeJson.getString("name").toLowerCase().matches(".*atcs.*"))) {
                        store.setAddress(storeJson.getString("name"));
                        store.setId("" + i);
                        // Only this branch builds the stream URL from rtmpPath, prefixed with
                        // CoreNative.stringMAMRTMPServer().
                        store.setPhone(CoreNative.stringMAMRTMPServer() + storeJson.getString("rtmpPath"));
                        store.setImage("-");
                        store.setCategory(CoreNative.getJogjisStreamUrl() + storeJson.getString("thumbnailPath"));

                        streams.add(store);
                    }
                }
                if (streams.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }

            // Runs even when streams is empty, in which case no card is added.
            showCards(streams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showCards(List<ClusterPlace> basePlaces) {
        // Turns every entry in the list into a card, appending to cards. Each pass also builds a
        // new adapter over the whole list and attaches it to cardList through the swing-in
        // animation wrapper.
        for (int i = 0; i< basePlaces.size(); i++){
            String place = basePlaces.get(i).getAddress();
            String postfix = basePlaces.get(i).getPhone();
            String status = basePlaces.get(i).getImage();
            String url = basePlaces.get(i).getCategory();
            String path = basePlaces.get(i).getId();

            // The order of these arguments maps each holder field onto a StreamCard parameter:
            // category to thumbnail, address to title, id to path, image to status and phone to
            // url.
            cards.add(new StreamCard(getActivity(), url, place, path, status, postfix, type));

            adapter = new CardArrayAdapter(getActivity(), cards);
            AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(adapter);
            animCardArrayAdapter.setAbsListView(cardList);

            cardList.setExternalAdapter(animCardArrayAdapter, adapter);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses a stored response when one exists, and then sends no request here, so fresh data comes
     * only from a swipe refresh. Any type other than 1, 2 or 3 uses the type-0 key and URL.
     */
    private void loadStreams(int type) {
        if(type==3){
            if(!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "tv_url"))){
                try {
                    // A stored value that is not valid JSON is only logged, which leaves the list
                    // and the empty view unchanged.
                    JSONObject res = new JSONObject(AppUtils.getStringFromPrefs(getActivity(), "tv_url"));
                    parseStreams(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                currentUrl = CoreNative.getJogjaTvJsonUrl();
                fetchCurrentUrl();
            }
        } else if(type==2){
            if(!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "cctv_url_malio"))){
                try {
                    JSONObject res = new JSONObject(AppUtils.getStringFromPrefs(getActivity(), "cctv_url_malio"));
                    parseStreams(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                currentUrl = CoreNative.getMalioboroCctvUrl();
                fetchCurrentUrl();
            }
        } else if(type==1){
            if(!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "cctv_url_atcs"))){
                try {
                    JSONObject res = new JSONObject(AppUtils.getStringFromPrefs(getActivity(), "cctv_url_atcs"));
                    parseStreams(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                currentUrl = CoreNative.getAtcsCctvUrl();
                fetchCurrentUrl();
            }
        } else {
            if(!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "cctv_url"))){
                try {
                    JSONObject res = new JSONObject(AppUtils.getStringFromPrefs(getActivity(), "cctv_url"));
                    parseStreams(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                currentUrl = CoreNative.getCctvStreamUrl();
                fetchCurrentUrl();
            }
        }
    }

    private void fetchCurrentUrl() {
        // Posting puts the request behind pending work on the view's message queue, so it runs on
        // the UI thread after onCreateView has returned the view.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestList(currentUrl);
            }
        });
    }

    /**
     * Sends an uncached GET for URL. The callbacks decide between parsing the response and falling
     * back to the stored copy for the current type.
     */
    public void requestList(String URL) {
        AppUtils.log("getListStreamList", "" + type);
        AppUtils.log("getListStreamList : ", URL);
        // method 0 is GET
        Request<JSONObject> jsonObjReq = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A detached fragment has no activity, so the callback returns before
                        // touching views or preferences.
                        if (getActivity() == null) {
                            return;
                        }
                        // Parsing json object response
                        // response will be a json object
                        refreshLayout.setRefreshing(false);
                        try {
                            // A missing "data" array throws and goes to the catch below. An empty
                            // array counts as no data and falls back like an error.
                            if(response.getJSONArray("data").length()!=0) {
                                emptyView.setVisibility(View.GONE);

                                // Set before parsing, so TV entries get their live status from
                                // this response.
                                connected=true;
                                // Stores the raw response under the type's key, which loadStreams
                                // and showFallback read later. Storing is skipped for a type
                                // outside 0 to 3.
                                if(type==3)
                                    AppUtils.saveStringToPrefs(getActivity(),"tv_url",response.toString());
                                else if(type==0)
                                    AppUtils.saveStringToPrefs(getActivity(),"cctv_url",response.toString());
                                else if(type==1)
                                    AppUtils.saveStringToPrefs(getActivity(),"cctv_url_atcs",response.toString());
                                else if(type==2)
                                    AppUtils.saveStringToPrefs(getActivity(),"cctv_url_malio",response.toString());

                                parseStreams(response);
                            } else {
                                // For example, an empty TV response with a stored copy shows the
                                // stored channels, each with the status "-" in orange.
                                connected=false;
                                showFallback(type);
                            }
                        } catch (JSONException e) {
                            connected=false;
                            e.printStackTrace();
                            showFallback(type);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        // hide the refresh indicator
                        refreshLayout.setRefreshing(false);
                        // Passes the Volley error to AppUtils.handleVolleyError before falling
                        // back to the stored copy.
                        AppUtils.handleVolleyError(getActivity(), error);
                        connected=false;
                        showFallback(type);
                    }
                });

        // Indicator is turned on after queueing. Both the response and error callbacks turn it
        // off, unless the screen is gone by then.
        jsonObjReq.setShouldCache(false);

        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(jsonObjReq, "getListStreamList");
        // Turns the indicator on even when the call comes from fetchCurrentUrl, which has already
        // turned it on.
        refreshLayout.setRefreshing(true);
    }

    /**
     * Works like loadStreams but never fetches. With no stored copy it shows the empty view, and
     * for a type outside 0 to 3 it does nothing.
     */
    private void showFallback(int type) {
        if(type==3){
            if(!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "tv_url"))){
                try {
                    JSONObject res = new JSONObject(AppUtils.getStringFromPrefs(getActivity(), "tv_url"));
                    parseStreams(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if(type==0){
            if(!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "cctv_url"))){
                try {
                    JSONObject res = new JSONObject(AppUtils.getStringFromPrefs(getActivity(), "cctv_url"));
                    parseStreams(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if(type==1){
            if(!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "cctv_url_atcs"))){
                try {
                    JSONObject res = new JSONObject(AppUtils.getStringFromPrefs(getActivity(), "cctv_url_atcs"));
                    parseStreams(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if(type==2){
            if(!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "cctv_url_malio"))){
                try {
                    JSONObject res = new JSONObject(AppUtils.getStringFromPrefs(getActivity(), "cctv_url_malio"));
                    parseStreams(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the views of one card. A new holder is made each time a card's views are set up.
     */
    public static class ViewHolder {
        public TextView titleView, statusView;
        public RelativeLayout tvLayout, cctvLayout;
        public ImageView thumbnail, icon;
    }

    /**
     * Card for one stream entry. It chooses the TV or CCTV inner layout by type and opens the
     * matching player activity on click.
     */
    public class StreamCard extends BaseCard2 {
        private String title, path, thumbnail, status, url;
        /**
         * Holds the same value as the fragment's type, passed in by showCards.
         */
        private int type;

        public StreamCard(Context context, String thumbnail, String address, String id, String image, String phone, int type) {
            super(context, R.layout.base_card_stream_item);
            this.title = address;
            this.path = id;
            this.thumbnail = thumbnail;
            this.status = image;
            this.url = phone;
            this.type = type;
            // Registers the click listener once, when the card is built.
            initClickListener();
        }

        @Override
        public void setupInnerViewElements(ViewGroup viewGroup, View view) {
            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.cctvLayout = (RelativeLayout) view.findViewById(R.id.cctv_layout);
            viewHolder.tvLayout = (RelativeLayout) view.findViewById(R.id.tv_layout);

            // The layout holds both the TV and the CCTV views. Only the chosen one is shown, and
            // the holder is bound to its views.
            if(type==3) {
                viewHolder.cctvLayout.setVisibility(View.GONE);
                viewHolder.tvLayout.setVisibility(View.VISIBLE);

                viewHolder.titleView = (TextView) view.findViewById(R.id.txt_stream_title_tv);
                viewHolder.statusView = (TextView) view.findViewById(R.id.txt_stream_status_tv);
                viewHolder.thumbnail = (ImageView) view.findViewById(R.id.image_stream_tv);
                viewHolder.icon = (ImageView) view.findViewById(R.id.image_stream_status_tv);
            } else {
                viewHolder.cctvLayout.setVisibility(View.VISIBLE);
                viewHolder.tvLayout.setVisibility(View.GONE);

                viewHolder.titleView = (TextView) view.findViewById(R.id.txt_stream_title);
                viewHolder.statusView = (TextView) view.findViewById(R.id.txt_stream_status);
                viewHolder.thumbnail = (ImageView) view.findViewById(R.id.image_stream);
                viewHolder.icon = (ImageView) view.findViewById(R.id.image_stream_status);
            }

            viewHolder.titleView.setText(title);

            // Only a path starting with "cam" (a type-2 realPath) hides the status. Index paths
            // like "0" always show it.
            if(!path.startsWith("cam")){
                viewHolder.statusView.setText(status);

                // "-" is orange. Any other text except the disconnected string is green, so
                // "unknown" is also green. The disconnected string is red.
                if (status.equalsIgnoreCase("-")) {
                    viewHolder.statusView.setTextColor(ContextCompat.getColor(getActivity(), R.color.Orange));
                } else if (!status.equalsIgnoreCase(getResources().getString(R.string.tv_status_disconnected))) {
                    viewHolder.statusView.setTextColor(ContextCompat.getColor(getActivity(), R.color.Green));
                } else {
                    viewHolder.statusView.setTextColor(ContextCompat.getColor(getActivity(), R.color.Red));
                }

            } else {
                viewHolder.statusView.setText("-");
                viewHolder.statusView.setTextColor(ContextCompat.getColor(getActivity(), R.color.Orange));
            }
            // Picasso shows the placeholder while the thumbnail loads and the error drawable if
            // the load fails. TV and CCTV use different drawables.
            if(type==3) {
                RequestCreator request = Picasso.get().load(thumbnail);
                request.placeholder(R.drawable.ic_tv_placeholder);
                request.error(R.drawable.ic_tv_error);
                request.into(viewHolder.thumbnail);
            } else {
                RequestCreator request = Picasso.get().load(thumbnail);
                request.placeholder(R.drawable.ic_camera_placeholder);
                request.error(R.drawable.ic_camera_off);
                request.into(viewHolder.thumbnail);
            }
        }

        public void initClickListener(){
            setOnCardClickListener(new BaseCard2.OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 card, View view) {
                    // The player activity receives the stream URL and the type as extras.
                    args=new Bundle();
                    args.putString("url", url);
                    args.putInt("type", type);

                    // The network check comes first. With no network, only a toast is shown,
                    // whatever the status is.
                    if(AppUtils.isNetworkConnected(getActivity())){
                        // Compares the status with the literal "Not Connected", ignoring case. A
                        // match shows the maintenance message instead of opening the player.
                        if(!status.equalsIgnoreCase("Not Connected")) {
                            if(type==3)
                                startActivity(new Intent(getActivity(), LiveStreamFrameTVActivity.class).putExtras(args));
                            else
                                startActivity(new Intent(getActivity(), LiveStreamFrameActivity.class).putExtras(args));
                        } else {
                            AppUtils.showLongToast(getActivity(),getResources().getString(R.string.error_service_maintenance));
                        }
                    } else {
                        AppUtils.showNoConnectionToast(getActivity());
                    }
                }
            });
        }
    }
}
