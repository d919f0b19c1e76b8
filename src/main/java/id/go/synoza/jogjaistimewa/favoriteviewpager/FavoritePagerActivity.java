/*
 * Shows the active rows of the local favorite table in a swipeable pager with a title indicator,
 * one page per SQL string in queries. Each page is a DestinationListFragment built from its query.
 * The page titles come from a two-entry array chosen by the stored "bahasa" preference. The titles
 * and the queries must therefore keep the same length and order.
 */
package id.go.synoza.jogjaistimewa.favoriteviewpager;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import id.go.synoza.jogjaistimewa.R;

import unnamed.AppUtils;
import unnamed.DestinationListFragment;

/**
 * The favourites (DatabaseHelper's favourite table), in two pages: the places and the events
 * (content type "1"). The pages read the user's location from the "lat"/"lng" extras.
 */
public class FavoritePagerActivity extends AppCompatActivity {

    /**
     * This is the shared column list and active filter. Each entry of queries appends an extra AND
     * clause, so this string has to end with a WHERE condition.
     */
    public static final String favoriteColumns =
            "SELECT id, category, content_type, name, description, rate, lat, lng, path, path_array, start, end FROM favorite WHERE aktif = '1'";
    /**
     * Index 0 selects every active favorite whose content_type is not '1', and index 1 those whose
     * content_type is '1'. getCount returns this length, so a new query also needs a title in both
     * language arrays.
     */
    public static final String[] queries = new String[]{
            favoriteColumns + " AND content_type <> '1'",
            favoriteColumns + " AND content_type = '1'"};

    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_pager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // 12 is DISPLAY_HOME_AS_UP (4) plus DISPLAY_SHOW_TITLE (8). This shows the up arrow that
        // onOptionsItemSelected handles.
        getSupportActionBar().setDisplayOptions(12);
        // Any value other than "en", ignoring case, picks the Indonesian title and page names.
        final boolean english = AppUtils.getStringFromPrefs(this, "bahasa").equalsIgnoreCase("en");
        getSupportActionBar().setTitle(english ? "Favorites" : "Favorit");
        final String[] titles = english ? new String[]{"Places", "Events"} : new String[]{"Tempat", "Acara"};
        findViewById(R.id.container_layout).setVisibility(View.GONE);

        viewPager = findViewById(R.id.pager);
        // FragmentStatePagerAdapter can drop off-screen pages and rebuild them later through
        // getItem, so each page is recreated from its query string.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return queries.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment getItem(int position) {
                return DestinationListFragment.newInstance(queries[position]);
            }
        });
        ((TitlePageIndicator) findViewById(R.id.indicator)).setViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
