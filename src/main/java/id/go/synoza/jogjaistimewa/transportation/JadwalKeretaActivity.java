/*
 * Shows local train schedules in swipeable tabs, one per station. onCreate enables the up arrow,
 * then setupPager fills a TabAdapter with six TrainScheduleFragment instances, each made from a
 * station code and given a tab title. The TabLayout is then linked to the pager, so the tabs take
 * their labels from getPageTitle.
 */
package id.go.synoza.jogjaistimewa.transportation;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TrainScheduleFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class JadwalKeretaActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_kereta);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Jadwal Kereta Api Lokal");
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager gets its adapter first, so setupWithViewPager can build the tabs from the
        // adapter's titles.
        setupPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    public final void setupPager(ViewPager viewPager) {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());

        TrainScheduleFragment soloBalapan = TrainScheduleFragment.newInstance("SLO");
        TrainScheduleFragment purwosariFragment = TrainScheduleFragment.newInstance("PWS");
        TrainScheduleFragment maguwoharjoFragment = TrainScheduleFragment.newInstance("MGW");
        TrainScheduleFragment lempuyanganFragment = TrainScheduleFragment.newInstance("LPM");
        TrainScheduleFragment yogyakartaFragment = TrainScheduleFragment.newInstance("YK");
        TrainScheduleFragment kutoarjoFragment = TrainScheduleFragment.newInstance("KTA");

        // The order of these calls sets the tab order, and each fragment and its title are stored
        // at the same index.
        adapter.addFragment(soloBalapan, "Solo Balapan");
        adapter.addFragment(purwosariFragment, "Purwosari");
        adapter.addFragment(maguwoharjoFragment, "Maguwoharjo");
        adapter.addFragment(lempuyanganFragment, "Lempuyangan");
        adapter.addFragment(yogyakartaFragment, "Yogyakarta");
        adapter.addFragment(kutoarjoFragment, "Kutoarjo");

        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handles the up arrow enabled in onCreate by acting like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps pages and titles in two parallel lists; addFragment is the only method that adds to
     * them, so both lists always have equal length and one position indexes both.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        // number of pages
        @Override
        public int getCount() {
            return fragments.size();
        }

        // title of the page at the given position
        @Override
        public CharSequence getPageTitle(int position) {
            // The position comes from the pager and ranges from 0 to getCount() minus one.
            return titles.get(position);
        }

        // fragment of the page at the given position
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            // The fragment and its title must be added together, or getPageTitle would return the
            // wrong label for a page.
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
