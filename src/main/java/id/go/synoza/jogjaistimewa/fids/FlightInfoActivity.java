/*
 * Shows a departures page and an arrivals page as swipeable tabs under a toolbar titled from the
 * launching intent's "title" extra. onCreate reads the intent extras and sets up the toolbar with
 * an up arrow. It then calls setupPages, which gives both FlightBoardFragment pages the same
 * extras bundle as arguments and installs them in a TabAdapter. The TabLayout is linked to the
 * pager only after the pager has its adapter.
 */
package id.go.synoza.jogjaistimewa.fids;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FlightBoardFragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class FlightInfoActivity extends AppCompatActivity {

  public Bundle extras;
  public String title;

  public ViewPager viewPager;
  public TabLayout tabLayout;

  /**
   * The order of the addFragment calls fixes the tab order: position 0 is departures and position
   * 1 is arrivals.
   */
  public final void setupPages(ViewPager viewPager, Bundle extras) {
    TabAdapter adapter = new TabAdapter(getSupportFragmentManager());

    Fragment departure = FlightBoardFragment.newInstance("Keberangkatan");
    departure.setArguments(extras);

    Fragment arrival = FlightBoardFragment.newInstance("Kedatangan");
    arrival.setArguments(extras);

    adapter.addFragment(departure, "Keberangkatan");
    adapter.addFragment(arrival, "Kedatangan");

    viewPager.setAdapter(adapter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_flight_info);
    extras = new Bundle();
    // The empty Bundle is replaced at once; getExtras returns null when the intent carries no
    // extras, which is why the null check below is needed.
    extras = getIntent().getExtras();

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);

    // With no extras, title stays null and the action bar is given a null title.
    if (extras != null) {
      title = extras.getString("title");
    }

    Log.i("FlightInfoActivity", "title: " + title);

    actionBar.setTitle(title);

    tabLayout = findViewById(R.id.tabs);

    viewPager = findViewById(R.id.viewpager);
    setupPages(viewPager, extras);

    // setupWithViewPager builds the tabs from the pager's adapter, so this must come after
    // setupPages has set that adapter.
    tabLayout.setupWithViewPager(viewPager);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Holds pages in two parallel lists indexed by page position; addFragment appends to both so
   * they stay the same length, and getCount uses the fragment list.
   */
  public static class TabAdapter extends FragmentStatePagerAdapter {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles= new ArrayList<>();

    public TabAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }
  }
}
