/*
 * Hosts the streaming section as a ViewPager of four titled tabs served by TabPagerAdapter, with a
 * styled TitlePageIndicator bound to the pager. The refresh menu action removes four stored URL
 * preferences and replaces the adapter with a new one. Back, whether from the hardware key or the
 * home arrow, first cancels pending Volley requests. Enter and leave animations are skipped when
 * AppConfig.skipTransitions is set.
 */
package id.go.synoza.jogjaistimewa.videostream;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionMenu;
import com.viewpagerindicator.TitlePageIndicator;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.SearchActivity;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.TabPagerAdapter;
import unnamed.PageIndicator;
import androidx.core.content.ContextCompat;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

public class VideoStreamPager extends ActivityManagePermission {
    public FloatingActionMenu actionMenu;
    public RelativeLayout contentLayout;
    public PageIndicator indicator;

    /**
     * The array's order and length define the tabs the adapter creates.
     */
    public String[] tabTitles = {"CCTV Example Province", "CCTV ATCS (Dishub)", "CCTV UPT Malioboro", "TV Stream"};
    public TabPagerAdapter pagerAdapter;
    public TitlePageIndicator pageIndicator;
    public ViewPager viewPager;


    @Override
    public void onBackPressed() {
        // Cancels queued network requests so their callbacks do not run after this screen is left.
        BaseApplication.getInstance().cancelPendingRequests();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_personalize);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (!AppConfig.skipTransitions) {
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        actionMenu = findViewById(R.id.menu_floating_button);
        contentLayout = findViewById(R.id.content_layout);
        // The content layout and floating action menu of this shared layout are hidden; only the
        // toolbar and pager are used.
        contentLayout.setVisibility(View.INVISIBLE);
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP | androidx.appcompat.app.ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Jogja Streaming");

        viewPager = findViewById(R.id.view_pager);

        actionMenu.setVisibility(View.GONE);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);

        pageIndicator = findViewById(R.id.indicator);
        // The same indicator view is also stored under its interface type.
        indicator = pageIndicator;
        pageIndicator.setViewPager(viewPager);


        // Sizes are given in dp and scaled to pixels, so on a density of 2.0 the footer line is 2
        // px and the underline 6 px.
        float density = getResources().getDisplayMetrics().density;
        pageIndicator.setFooterColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryInverse));
        pageIndicator.setFooterLineHeight(1 * density);
        pageIndicator.setFooterIndicatorHeight(3 * density);
        pageIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
        pageIndicator.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
        pageIndicator.setSelectedColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryInverse));
        pageIndicator.setSelectedBold(true);
    }


    /**
     * Removes the four stored stream URL preference keys, so pages created after this do not find
     * their earlier values.
     */
    public final void clearCachedUrls() {

        AppUtils.removeStringFromPrefs(getApplicationContext(), "tv_url");
        AppUtils.removeStringFromPrefs(getApplicationContext(), "cctv_url");
        AppUtils.removeStringFromPrefs(getApplicationContext(), "cctv_url_atcs");
        AppUtils.removeStringFromPrefs(getApplicationContext(), "cctv_url_malio");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.stream_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Search and refresh fall through to the superclass result, while home returns true at
        // once after running onBackPressed.
        switch (id) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case android.R.id.home:
                this.onBackPressed();
                return true;
            case R.id.action_refresh:
                if (pagerAdapter != null) {
                    // The old adapter gets notifyDataSetChanged() and is detached before the stored URLs are cleared.
                    // The new adapter is then attached, and the indicator must be rebound to the
                    // pager so it follows the new adapter.
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setAdapter(null);
                }
                // Runs whether or not an adapter existed, so a refresh always clears the stored
                // URLs before the new adapter is created.
                clearCachedUrls();
                pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles);
                viewPager.setAdapter(pagerAdapter);
                pageIndicator.setViewPager(viewPager);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (!AppConfig.skipTransitions) {
            // Uses the reverse of the enter animations set in onCreate.
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }
}
