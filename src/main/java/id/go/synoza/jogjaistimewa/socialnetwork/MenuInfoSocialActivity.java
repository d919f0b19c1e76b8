/*
 * Shows a menu of social and media destinations and opens a screen for the tapped entry. onCreate
 * sets up the toolbar and copies any lat and lng extras into a fresh bundle. It then builds a
 * RecyclerView whose touch callback starts an activity for each position and passes that bundle to
 * CategoryPager. A second switch on position, in onItemClick, serves the AdapterView listener
 * interface and builds bundles for TweetJogjaActivity. onOptionsItemSelected maps the home button
 * to back navigation.
 */
package id.go.synoza.jogjaistimewa.socialnetwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.BaseActivityToolbar;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.contentviewpager.CategoryPager;
import id.go.synoza.jogjaistimewa.socialnetwork.hotspot.MapInfoHotspot;
import id.go.synoza.jogjaistimewa.socialnetwork.rssjogjaprov.RSSSynoZaGalleryActivity;
import id.go.synoza.jogjaistimewa.socialnetwork.twitter.TweetJogjaActivity;
import id.go.synoza.jogjaistimewa.socialnetwork.youtube.PlayListActivity;
import id.go.synoza.jogjaistimewa.socialnetwork.youtube.PlaylistJitvActivity;

import unnamed.ItemTouchListener;
import unnamed.MenuAdapter;

public class MenuInfoSocialActivity extends BaseActivityToolbar implements AdapterView.OnItemClickListener {

    /**
     * titleIds and iconIds are read by index as pairs, so entry 0 is the hotspot title with the
     * wifi icon. Both arrays must keep the same length and order.
     */
    public int[] titleIds = new int[]{R.string.title_socialhotspot, R.string.title_social_berita, R.string.title_social_jitv, R.string.title_social_twitterdisparbud};
    public int[] iconIds = new int[]{R.drawable.ic_menu_wifi, R.drawable.ic_menu_tvvideo, R.drawable.ic_menu_tv, R.drawable.ic_twitter_blue};

    public boolean[] selected = new boolean[]{false, false, false, false, false, false, false};
    public RecyclerView recyclerView;
    public MenuAdapter adapter;

    public LinearLayout contentLayout;
    public ProgressBar progressBar;

    public Double lat, lng;
    /**
     * Holds the extras passed on to launched screens; onCreate and both click handlers create,
     * replace or add to it.
     */
    public Bundle args;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_info_social_main);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_social));

        args = getIntent().getExtras();
        if (args != null) {
            // getDouble returns 0.0 when a key is missing, so extras without coordinates still
            // give a position of 0,0.
            lat = args.getDouble("lat");
            lng = args.getDouble("lng");

            // The new bundle keeps only the two coordinates and drops any other extras of the
            // incoming intent.
            args = new Bundle();
            args.putDouble("lat", lat);
            args.putDouble("lng", lng);

            LatLng postion = new LatLng(lat, lng);
        }

        recyclerView = (RecyclerView) findViewById(R.id.menu_lst2);
        adapter = new MenuAdapter(titleIds, iconIds, selected);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(new ItemTouchListener(getApplicationContext(), new ItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        // With no incoming extras, args is still null here, so the category bundle
                        // is created on demand.
                        if (args == null) {
                            args = new Bundle();
                        }
                        // category is written into the shared args, so it stays there for later
                        // launches that reuse this bundle.
                        args.putInt("category", 5);
                        startActivity(new Intent(getApplicationContext(), CategoryPager.class)
                                .putExtras(args));
                        break;
                    case 1:
                        startActivity(new Intent(MenuInfoSocialActivity.this, PlayListActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(MenuInfoSocialActivity.this, PlaylistJitvActivity.class));
                        break;
                    // Position 3 opens nothing, and positions that are not listed are ignored.
                    case 3:
                        break;
                    case 6:
                        startActivity(new Intent(MenuInfoSocialActivity.this, RSSSynoZaGalleryActivity.class));
                        break;
                }
            }
        }));

        contentLayout = (LinearLayout) findViewById(R.id.lnl_content);
        progressBar = (ProgressBar) findViewById(R.id.progressbar2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Treats the toolbar's home button like the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 3 to 5 replace args with a bundle that holds only a username, so the
        // coordinates copied in onCreate are lost after one of these taps.
        switch (position) {
            case 0:
                startActivity(new Intent(this, MapInfoHotspot.class));
                break;
            case 1:
                startActivity(new Intent(this, PlayListActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, PlaylistJitvActivity.class));
                break;
            case 3:
                args = new Bundle();
                args.putString("username", "example_info_account");
                startActivity(new Intent(this, TweetJogjaActivity.class).putExtras(args));
                break;
            case 4:
                args = new Bundle();
                args.putString("username", "example_pr_account");
                startActivity(new Intent(this, TweetJogjaActivity.class).putExtras(args));
                break;
            case 5:
                args = new Bundle();
                args.putString("username", "example_tax_account");
                startActivity(new Intent(this, TweetJogjaActivity.class).putExtras(args));
                break;
            case 6:
                startActivity(new Intent(this, RSSSynoZaGalleryActivity.class));
                break;
        }
    }
}
