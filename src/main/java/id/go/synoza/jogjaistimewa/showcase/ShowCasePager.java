/*
 * Shows an introduction pager with one page for each entry in titles. onCreate attaches a
 * state-saving fragment adapter to the ViewPager, then binds the circle indicator to the pager so
 * the indicator follows the current page.
 */
package id.go.synoza.jogjaistimewa.showcase;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import id.go.synoza.jogjaistimewa.R;

import unnamed.ShowCaseFragment;
import unnamed.PageIndicator;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ShowCasePager extends FragmentActivity {
    public static final String[] titles = new String[]{"Welcome", "Deskripsi", "360", "Finish"};
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    public ViewPager viewPager;
    public ShowCasePagerAdapter adapter;
    public PageIndicator pageIndicator;

    public static String[] getTitles() {
        return titles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pager);

        // Create the adapter that will return a fragment for each of the
        // showcase pages.
        adapter = new ShowCasePagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator reads its pages from the pager's adapter, so setAdapter must run first.
        pageIndicator.setViewPager(viewPager);

    }

    public class ShowCasePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Taken from the length of titles once, when the adapter is built.
         */
        public int pageCount = getTitles().length;

        public ShowCasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside titles even if pageCount were larger: with four
            // titles, position 5 maps to index 1, "Deskripsi".
            return getTitles()[position % getTitles().length];
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new ShowCaseFragment built from its title.
            // FragmentStatePagerAdapter may destroy pages and recreate them later, saving their
            // state in between.
            return ShowCaseFragment.newInstance(getTitles()[position % getTitles().length]);
        }

    }

}
