/*
 * Shows a grid of 360-degree panorama cards built from a bundled JSON resource and opens the
 * panorama viewer for the card that is tapped. onCreate wires up the toolbar, the grid and its
 * adapter around the shared items list, then calls loadGallery. loadGallery parses the resource
 * into GalleryItem cards and appends them to that same list. Each card loads its own image and,
 * when clicked, sends its id, image URL and title to VRPanoActivity. A scroll listener counts
 * pages in page each time the end of the grid comes into view.
 */
package id.go.synoza.jogjaistimewa.vr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import unnamed.AppConfig;
import unnamed.CardListAdapter;
import unnamed.AppUtils;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import unnamed.BaseCard2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class VRGalleryActivity extends AppCompatActivity implements AbsListView.OnScrollListener {
    /**
     * The adapter is built on this same list instance, so cards that loadGallery appends appear
     * once notifyDataSetChanged is called.
     */
    public List<BaseCard2> items;
    /**
     * If either this flag or allLoaded is true, onScroll does not advance page.
     */
    public boolean isLoading = false;
    public boolean allLoaded = false;
    /**
     * Starts at 0 and goes up by one, through incrementPage, on each onScroll call that finds the
     * end of the grid visible.
     */
    public int page = 0;
    public ProgressBar pageBar;

    public CardListAdapter adapter;

    public CardGridView gridView;
    public ProgressBar loadingBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_gallery);

        // The entry animation is skipped when AppConfig.skipTransitions is set; onPause applies
        // the matching exit animation under the same check.
        if (!AppConfig.skipTransitions) {
            overridePendingTransition(R.anim.fade_in, R.anim.left_in);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pageBar = findViewById(R.id.pageBar);

        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow next to the title; a tap on the arrow reaches onOptionsItemSelected
        // as android.R.id.home.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle("360 Virtual Tour");

        gridView = findViewById(R.id.kamusGridView);
        // This empty view is shown while the adapter holds no cards, for example when the resource
        // yields no entries.
        gridView.setEmptyView(findViewById(android.R.id.empty));
        loadingBar = findViewById(R.id.loadingBar);

        items = new ArrayList<>();
        final ArrayList<BaseCard2> itemList = new ArrayList<>();


        gridView.setOnScrollListener(this);

        // The adapter must exist before loadGallery runs, because loadGallery calls
        // adapter.notifyDataSetChanged.
        adapter = new CardListAdapter(this, items);

        // The grid draws through this animation wrapper but is also handed the plain adapter;
        // setAbsListView ties the wrapper to this grid.
        AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(adapter);
        animCardArrayAdapter.setAbsListView(gridView);
        gridView.setExternalAdapter(animCardArrayAdapter, adapter);

        loadGallery();

    }

    /**
     * Reads json_vr_gallery fully into memory and parses it as an object whose "result" array
     * holds one entry per card. Each entry becomes a GalleryItem appended to items.
     */
    public void loadGallery() {
        InputStream kamus = getResources().openRawResource(id.go.synoza.jogjaistimewa.R.raw.json_vr_gallery);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            int ctr;
            // Copies one byte per read() until -1 marks the end of the stream; on IOException the
            // trace is printed and parsing goes on with whatever bytes were read.
            ctr = kamus.read();
            while (ctr != -1) {
                byteArrayOutputStream.write(ctr);
                ctr = kamus.read();
            }
            kamus.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // toString() decodes the collected bytes with the platform default charset.
            JSONObject jsonObjectkamus = new JSONObject(byteArrayOutputStream.toString());
            JSONArray kamus_array = jsonObjectkamus.getJSONArray("result");
            for (int i = 0; i < kamus_array.length(); i++) {
                // Each entry needs an integer vr_gallery_id and the strings vr_gallery_photo and
                // title_pano. A missing or mistyped field throws JSONException, which ends the
                // loop, keeps the cards already added and skips the notifyDataSetChanged below.
                JSONObject c = kamus_array.getJSONObject(i);

                // The photo value is passed through CoreNative.getPanoramaImageUrl, and that result is what gets
                // loaded and forwarded as "img".
                items.add(new GalleryItem(this, c.getInt("vr_gallery_id"), CoreNative.getPanoramaImageUrl(c.getString("vr_gallery_photo")), c.getString("title_pano")));


            }
            // A single notification after the loop refreshes the grid once for all the cards.
            adapter.notifyDataSetChanged();

        } catch (JSONException js) {
            AppUtils.log("JSONHelper", "getVRGallery : " + js.getMessage());
        }

    }

    /**
     * An inner, non-static class, so its click handler can start the viewer from the enclosing
     * activity. Each card is inflated from item_place, and its id, URL and title are fixed at
     * construction.
     */
    public class GalleryItem extends BaseCard2 {
        public int galleryId;
        public String imageUrl;
        public String title;

        public GalleryItem(Context context, int galleryId, String imageUrl, String title) {

            super(context, R.layout.item_place);

            this.galleryId = galleryId;
            this.imageUrl = imageUrl;
            this.title = title;

            // Registers the click listener once, when the card is constructed.
            setupClick();


        }

        @Override
        public void setupInnerViewElements(ViewGroup viewGroup, View view) {
            super.setupInnerViewElements(viewGroup, view);

            ImageView header = view.findViewById(R.id.place_header);
            ProgressBar loadingBar = view.findViewById(R.id.loadingBar);
            TextView text = view.findViewById(R.id.pano_title);

            ImageLoader.getInstance().displayImage(imageUrl, header, BaseApplication.getImageOptionsWithPlaceholder(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    super.onLoadingStarted(s, view);
                    loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Hides the spinner on failure as well as on success, so it does not stay
                    // visible when no image arrives.
                    loadingBar.setVisibility(View.GONE);
                }
            });
            text.setText(title);
        }

        public void setupClick() {
            setOnCardClickListener(new BaseCard2.OnCardClickListener() {
                @Override
                public void onCardClick(BaseCard2 baseCard, View view) {


                    // The keys "id", "img" and "title" must match the keys VRPanoActivity.onCreate
                    // reads.
                    Bundle extras = new Bundle();
                    extras.putInt("id", getGalleryId(GalleryItem.this));
                    extras.putString("img", getImageUrl(GalleryItem.this));
                    extras.putString("title", getTitle(GalleryItem.this));
                    startActivity(new Intent(VRGalleryActivity.this, VRPanoActivity.class).putExtras(extras));


                }
            });
        }

        /**
         * These getters read the item passed to them; the click handler passes GalleryItem.this,
         * so they return this card's own values.
         */
        public int getGalleryId(GalleryItem item) {
            return item.galleryId;
        }

        public String getImageUrl(GalleryItem item) {
            return item.imageUrl;
        }

        public String getTitle(GalleryItem item) {
            return item.title;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!AppConfig.skipTransitions) {
            overridePendingTransition(R.anim.right_out, R.anim.left_out);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Count the next page once the end of the list is visible
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
            if (!isLoading && !allLoaded) {


                incrementPage();


            }
        }

    }

    /**
     * This is the only place where page changes.
     */
    public final void incrementPage() {
        page = page + 1;
    }

}
