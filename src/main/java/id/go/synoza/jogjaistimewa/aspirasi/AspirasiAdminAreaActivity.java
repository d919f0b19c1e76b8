/*
 * Builds the admin screen from user JSON stored in preferences under "asp_udata". If that JSON is
 * present, parseAspirasiData saves the user id, registers the device once per unit and stores all
 * unit ids as one comma-encoded string, and only then is the two-tab pager built. If it is absent,
 * the login flag is cleared and the menu activity opened. The first tab reads the stored unit ids
 * back from preferences when its fragment is created, so parsing has to come before the pager
 * loads its pages.
 */
package id.go.synoza.jogjaistimewa.aspirasi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.AppUtils;
import unnamed.AspirasiListFragment;
import androidx.fragment.app.FragmentManager;
import unnamed.ProfileFragment;

public class AspirasiAdminAreaActivity extends AppCompatActivity {
    public static final String[] TAB_NAMES = new String[]{"Aspirasi", "Profil"};
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FragmentStatePagerAdapter adapter;
    /**
     * userId and lastUnitId end up holding the last user and last unit parsed, unitIds is the
     * encoded string also saved as "asp_unitid", and userData is the raw JSON read from
     * preferences.
     */
    public String userId, unitIds, lastUnitId, userData;
    /**
     * Collects unit ids from every user in the result and is only ever added to, so a second parse
     * would append to the ids of the first.
     */
    public List<String> unitingId = new ArrayList<>();

    public static String[] getTabNames() {
        return TAB_NAMES;
    }

    /**
     * Expects {"result":[{"user_id":..., "units":[{"id":...}]}]}; an empty result array writes
     * nothing. Each user overwrites "asp_auid", so the last user's id is kept. A JSONException
     * stops the loops but leaves any preferences already written in place.
     */
    public final void parseAspirasiData(JSONObject dataObj) {
        JSONObject objects;
        JSONArray userArray;
        AppUtils.log("This Fuckin", "Was Called");
        try {
            if (dataObj.getJSONArray("result").length() > 0) {
                userArray = dataObj.getJSONArray("result");
                AppUtils.log("This Fuckin", AppUtils.getStringFromPrefs(getApplicationContext(), "fcm_id"));
                for (int i = 0; i < userArray.length(); i++) {
                    objects = userArray.getJSONObject(i);

                    JSONArray unitsArray = objects.getJSONArray("units");
                    userId = objects.getString("user_id");
                    AppUtils.saveStringToPrefs(getApplicationContext(), "asp_auid", userId);
                    for (int n = 0; n < unitsArray.length(); n++) {
                        objects = unitsArray.getJSONObject(n);
                        unitingId.add(objects.getString("id"));
                        lastUnitId = objects.getString("id");
                        // Called once per unit, with an empty first argument, the current user id
                        // and this unit's id.
                        AppUtils.sendMCityRegistration(getApplicationContext(), ApiEndpoints.registerDeviceUrl(), "", userId, lastUnitId);
                    }
                    // unit ids joined with a URL-encoded comma
                    unitIds = unitingId.toString().replace("[", "").replace("]", "").replaceAll("\\s+", "").replaceAll(",", "%2C");
                    // Example: ids 12 and 34 give "[12, 34]", then "12,34", then "12%2C34". The
                    // string is rebuilt from the whole list after each user, so the last save
                    // holds every unit.
                    AppUtils.saveStringToPrefs(getApplicationContext(), "asp_unitid", unitIds);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_area);
        if (!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getApplicationContext(), "asp_udata"))) {
            userData = AppUtils.getStringFromPrefs(getApplicationContext(), "asp_udata");
            AppUtils.log("getdata", userData);
            try {
                parseAspirasiData(new JSONObject(userData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.saveBooleanToPrefs(getApplicationContext(), "asp_islogin", false);
            AppUtils.removeStringFromPrefs(getApplicationContext(), "asp_udata");
            startActivity(new Intent(getApplicationContext(), AspirasiMenuActivity.class));
            // finish() does not end onCreate, so the toolbar and pager below are still set up
            // before the activity closes.
            finish();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Admin Area");


        // Created after parsing, so "asp_unitid" already holds this user's units when the first
        // page's fragment is built.
        adapter = new AdminPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs 0 and 1 exist because setupWithViewPager created one tab per adapter page, and the
        // adapter reports two.
        tabLayout.getTabAt(0).setText(TAB_NAMES[0 % TAB_NAMES.length]);
        tabLayout.getTabAt(1).setText(TAB_NAMES[1 % TAB_NAMES.length]);
    }

    public class AdminPagerAdapter extends FragmentStatePagerAdapter {
        public AdminPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getTabNames().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabNames()[position % getTabNames().length];
        }

        @Override
        public Fragment getItem(int position) {
            // Picks the fragment by comparing tab names. Position 0 ("Aspirasi") gets the unit id
            // string from preferences, and position 1 ("Profil") gets a profile fragment given its
            // tab name. Any other name would get a list fragment given that name.
            if (getTabNames()[position % getTabNames().length].equals(getTabNames()[0])) {
                return AspirasiListFragment.newInstance(AppUtils.getStringFromPrefs(getApplicationContext(), "asp_unitid"));
            } else if (getTabNames()[position % getTabNames().length].equals(getTabNames()[1])) {
                return ProfileFragment.newInstance(getTabNames()[position % getTabNames().length]);
            } else {
                return AspirasiListFragment.newInstance(getTabNames()[position % getTabNames().length]);
            }
        }
    }
}
