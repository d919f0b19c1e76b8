/*
 * Shows the signed-in member's own complaint submissions as an animated card list, fetched page by
 * page from the member-area endpoint using the email stored in preferences. The first load on
 * creation, swipe-to-refresh and loads triggered by scrolling all send Volley requests. Their
 * callbacks parse the "result" array, turn each record into a card and notify the shared adapter.
 * The fields items, results, page, isLoading and noMoreData are state shared by these paths:
 * reload resets them, onScroll reads them to decide whether to fetch more, and the callbacks
 * update them. Tapping a card opens a detail screen with the record's fields, and the floating
 * button opens category selection.
 */
package id.go.synoza.jogjaistimewa.aspirasi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.Aspirasi;
import unnamed.AspirasiJsonParser;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import unnamed.BaseCard2;
import unnamed.CardArrayAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The activity is its own scroll listener, so reaching the bottom of the list can start the next
 * page request.
 */
public class RiwayatAduanActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

    /* Listview Adapter */
    private CardArrayAdapter adapter;

    /* Collection of items in listview */
    private List<BaseCard2> items;

    /**
     * Holds only the most recently parsed page, because each successful response replaces it;
     * items keeps every card loaded so far.
     */
    private List<Aspirasi> results;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * isLoading blocks overlapping page requests, noMoreData stops paging after an empty page, and
     * userTouched stays false until the user drags the list, so a short first page whose last card
     * is already visible does not start a load on its own.
     */
    private boolean isLoading = false, noMoreData = false, userTouched = false;
    private ProgressBar progressBar;
    private ImageLoader configManager;
    private ProgressDialog progressDialog;
    private CardListView cardList;
    private FloatingActionButton addButton;
    private RelativeLayout emptyView;
    /**
     * One-based page number sent to the endpoint; loadMore raises it before each next-page
     * request, and a failed request lowers it again.
     */
    private int page = 1;

    /* Trigger Request */
    public void reload(){
        // Clearing both lists and the adapter before fetching again stops the fresh first page
        // from being added after old cards.
        if(!items.isEmpty()){
            items.clear();
            results.clear();
            adapter.clear();
        }
        // Cancelling pending requests with this tag stops a late next-page response from adding
        // cards to the list that was just cleared.
        BaseApplication.getInstance().getRequestQueue().cancelAll("GET MEMBER ASPIRASI");
        isLoading = false;
        page = 1;
        noMoreData = false;
        AppUtils.log("onRefresh","Do Refresh");
        AppUtils.log("visitor",AppUtils.getStringFromPrefs(this,"member_email"));
        // This first-page load starts paging afresh and shows the empty view only when that
        // page is empty.
        fetchAllAspirasi(ApiEndpoints.memberAreaUrl(AppUtils.getStringFromPrefs(this,"member_email"),page));

    }

    /* Send Request Data to Server
     * param : URL
     * */
    private void fetchMemberAspirasi(String url){

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Clearing the flag on success lets onScroll ask for the next page.
                isLoading = false;
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.GONE);
                AppUtils.log("Onrespon", "getAspirsi:" + response);

                try {
                    // A response without a "result" array throws JSONException, which is handled
                    // below by showing the empty view.
                    results = AspirasiJsonParser.parseAspirasiUnmaskedPhone(response.getJSONArray("result"));

                    progressBar.setVisibility(View.GONE);

                    AppUtils.log("Panjang Max",""+results.size());
                    // An empty page ends paging until the next refresh resets noMoreData.
                    // The empty view appears only if nothing at all has been loaded.
                    if(results.size()==0){
                        noMoreData = true;
                        if(items.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Appends rather than replaces, so each page appears below the pages already
                    // shown.
                    appendItems( results);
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

                AppUtils.handleVolleyError(RiwayatAduanActivity.this, error);

                // Undoes the increment made in loadMore, so the next scroll to the bottom asks for
                // the same page again. The guard keeps page at 1 or above. Example: a failed
                // request for page 3 leaves page at 2, and the next loadMore asks for page 3
                // again.
                if (page > 1) {
                    page--;
                }
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);

            }
        });

        // Sent with the tag that reload cancels.
        BaseApplication.getInstance().addToRequestQueue(jsonObjReq,"GET MEMBER ASPIRASI");

    }


    /* Append items into CardList Adapter */
    private void appendItems(List<Aspirasi> results){

        // Each parsed record becomes one AduanItem card added to items; the adapter shows it after
        // the caller calls notifyDataSetChanged.
        for (int i = 0; i < results.size(); i++) {
            String x = "x";
            // Either branch leaves x equal to the record's image value, and buildUrl then turns
            // that value into the photo URL.
            if(results.get(i).getImage().equals(x)) {x = "x";} else {x = results.get(i).getImage();}

            String Photo = ApiEndpoints.buildUrl(x);
            items.add(new AduanItem(getApplicationContext(),results.get(i).getId(),
                    results.get(i).getTrack(),
                    results.get(i).getTitle(),
                    results.get(i).getDescription(),
                    results.get(i).getStatus(),
                    results.get(i).getCategory(),
                    results.get(i).getTimestamp(),
                    Photo,
                    results.get(i).getDate(),
                    results.get(i).getTime(),
                    results.get(i).getName(),
                    results.get(i).getEmail(),
                    results.get(i).getPhone(),
                    results.get(i).getUnit(),
                    results.get(i).getMedia(),
                    results.get(i).getUnit()));

            isLoading = false;

        }

    }

    /* Load More Data Function for Additional Data */
    private void loadMore() {
        // The pre-increment moves page on before it is used, so from page 1 the request is for
        // page 2. maxCount is page times ten (20 in that case) and is only logged.
        int maxCount = ++page * 10;
        // Set before sending the request, so more scroll events at the bottom are ignored until a
        // callback clears the flag.
        isLoading = true;

        AppUtils.log("Load from API", "data limit " + maxCount);

        // Goes through fetchMemberAspirasi, whose callbacks set noMoreData on an empty page and
        // step page back on error.
        fetchMemberAspirasi(ApiEndpoints.memberAreaUrl(AppUtils.getStringFromPrefs(this,"member_email"),page));
        adapter.notifyDataSetChanged();

    }

    /* Reload the first page after a refresh */
    private void fetchAllAspirasi(String url){

        // Unlike fetchMemberAspirasi, these callbacks never change noMoreData or page; reload has
        // already reset both before this request.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                swipeRefresh.setRefreshing(false);

                AppUtils.log("Onrespon", "getAspirsi:" + response);
                emptyView.setVisibility(View.GONE);

                try {
                    results = AspirasiJsonParser.parseAspirasiUnmaskedPhone(response.getJSONArray("result"));

                    progressBar.setVisibility(View.GONE);

                    appendItems( results);
                    adapter.notifyDataSetChanged();

                    if(results.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Runs after both the success path and the JSONException path, so a malformed
                // first page still lets scrolling load more.
                isLoading = false;



            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure isLoading is left as it is; reload already set it to false before
                // sending this request.
                swipeRefresh.setRefreshing(false);

                AppUtils.handleVolleyError(RiwayatAduanActivity.this, error);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            }
        });

        BaseApplication.getInstance().addToRequestQueue(jsonObjReq,"GET ALL ASPIRASI");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aspirasi_transaction);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        // Shows the up arrow, which onOptionsItemSelected handles, next to the title.
        ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        ab.setTitle("Riwayat Aduan Anda");

        /* CardList Items in Activity */
        cardList = findViewById(R.id.card_list);

        /* Empty Place Holder */
        emptyView = findViewById(R.id.empty_view);

        /* Add Item Despatcher Button */
        addButton = findViewById(R.id.fab);

        /* SwipeRefresh Component & Progressbar Bottom */
        swipeRefresh = findViewById(R.id.swipe_refresh);
        progressBar = findViewById(R.id.progress_bar);

        /* Adapter Configuration & Infinity Scroll */
        items = new ArrayList<>();
        // Both lists must exist before the posted runnable and the adapter below use them.
        results = new ArrayList<>();

        /* Progress Dialog */
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Memuat..");

        configManager = ImageLoader.getInstance();
        // Sets up the shared ImageLoader instance with default settings built from the application
        // context.
        configManager.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        swipeRefresh.setColorSchemeResources(R.color.colorGreen, R.color.colorRed, R.color.colorOrange);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        // Posting delays the first load until the view is attached, so setRefreshing can show the
        // spinner. The runnable runs after onCreate returns, by which time adapter, which it uses,
        // has been assigned further down.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                if(!items.isEmpty()){
                    items.clear();
                    results.clear();
                    adapter.clear();
                }
                // The first load uses fetchMemberAspirasi with page still 1, so an empty first
                // page also sets noMoreData and shows the empty view.
                fetchMemberAspirasi(ApiEndpoints.memberAreaUrl(AppUtils.getStringFromPrefs(getApplicationContext(),"member_email"),page));
            }
        });

        /* Button Function */
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AspirasiKategoriActivity.class));
            }
        });

        cardList.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                // Only ACTION_MOVE events set userTouched. Returning false lets the list still
                // handle the touch, so normal scrolling and card clicks keep working.
                if (arg0 == cardList && arg1.getAction() == MotionEvent.ACTION_MOVE)
                {
                    userTouched = true;
                }
                return false;
            }

        });
        // Scroll events from the list reach this activity's onScroll.
        cardList.setOnScrollListener(this);

        //make card
        adapter = new CardArrayAdapter(this, items);

        //with animation
        //--- USE THE CardListView external adapter to make animations work
        AnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        // The animation wrapper is bound to the list first, then handed to cardList together with
        // the card adapter it wraps.
        animationAdapter.setAbsListView(cardList);
        cardList.setExternalAdapter(animationAdapter, adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like the Back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* OnScrollListener Method */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last item is visible. Example: first visible 5, 5 visible, 10 in total
        // gives 5 + 5 == 10. totalItemCount != 0 skips an empty list, and the three flags block
        // overlapping requests, paging after an empty page, and loads before the user has dragged
        // the list.
        if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount!=0 && !isLoading && !noMoreData && userTouched) {
            AppUtils.log("Loading Status", "isLoading on Scroll = " + isLoading);
            progressBar.setVisibility(View.VISIBLE);
            AppUtils.log("Do Load More", "Reach Last Item and ready loadmore");
            // loadMore sets isLoading back to true straight away, before it sends its request.
            isLoading = false;
            loadMore();
        }

    }


    /* Page Source Card */
    public class AduanItem extends BaseCard2 {

        /**
         * Holds one record's fields for the card and for the detail screen's extras. It is an
         * inner class, so its click handler can call the activity's startActivity.
         */
        private String track,title,description,status,image,date,time;
        private int id;
        private String name,email,phone,delegate,media,unit,category;
        private long timeStamp;


        protected AduanItem(final Context context,
                            int movieInt, String track, String title, String description,String status,
                            String category, long timeStamp, String imageURL,
                            String date, String time,
                            String name, String email, String phone,
                            String delegate, String media, String unit){
            // Gives card_riwayat_aduan to BaseCard2 as the layout whose views
            // setupInnerViewElements fills.
            super(context, R.layout.card_riwayat_aduan);

            //init values
            this.id = movieInt;
            this.track=track;
            this.title = title;
            this.description = description;
            this.status=status;
            this.image = imageURL;
            this.timeStamp=timeStamp;

            this.date=date;
            this.time=time;
            this.name=name;
            this.email=email;
            this.phone=phone;
            this.delegate=delegate;
            this.media=media;
            this.unit=unit;
            this.category=category;

            // The click listener is attached during construction, so every card opens the detail
            // screen.
            setOnClickAction();
        }


        @Override
        public void setupInnerViewElements(ViewGroup group, View view){
            super.setupInnerViewElements(group, view);

            TextView t = view.findViewById(R.id.aduHead);
            TextView g = view.findViewById(R.id.aduDetail);
            t.setText(title);

            // Jsoup.parse(...).text() removes any HTML markup so the preview shows plain text,
            // while the click bundle passes the description unchanged.
            g.setText(Jsoup.parse(description).text());
            if(status.equalsIgnoreCase("open") || status.equalsIgnoreCase("didelegasikan")){

            } else if(status.equalsIgnoreCase("ditutup")){



            }
        }

        public void setOnClickAction(){
            setOnCardClickListener(new BaseCard2.OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 card, View view) {
                    // The detail screen reads these values under keys such as idAsp, titleAsp and
                    // desAsp, taken from this card's fields at the moment of the click.
                    Bundle value = new Bundle();
                    value.putInt("idAsp",id);
                    value.putString("cat",category);
                    value.putString("track",track);
                    value.putString("titleAsp",title);
                    value.putString("desAsp",description);
                    value.putString("status",status);
                    value.putLong("timeStamp",timeStamp);
                    value.putString("image",image);
                    value.putString("date",date);
                    value.putString("time",time);
                    value.putString("name",name);
                    value.putString("email",email);
                    value.putString("phone",phone);
                    value.putString("delegate",delegate);
                    value.putString("media",media);
                    value.putString("unit",unit);


                    // RiwayatAduanActivity.this is needed because inside the anonymous listener,
                    // this refers to the listener.
                    startActivity(new Intent(RiwayatAduanActivity.this, AspirasiDetailActivity.class).putExtras(value));


                }
            });
        }

    }
}
