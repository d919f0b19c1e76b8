/*
 * Builds one pager page per sub-category id, and getItem decides the page type from the id alone.
 * Each list page is a PlaceListFragment that gets its id and source through fragment arguments, so
 * those values survive the fragment being recreated. The fragment works out a reference location,
 * then either shows the cached JSON for its category and language or fetches that JSON, stores it
 * and shows it. showPlaces is the one place that parses the answer and refreshes the list.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.gms.maps.model.LatLng;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.DetailDestinationNewActivity;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * The pages of a category pager: one page per sub-category, titled with its name. The transport
 * codes (177 airports, 141 trains, 139 Transjogja) get TransportFragment; every other sub-category
 * gets the list of its places.
 */
public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * ids and names are parallel lists: page i has id ids[i] and title names[i]. names must be at
     * least as long as ids, because the page count comes from ids.
     */
    public final List<String> ids;
    public final List<String> names;
    /** Handed to JsonMapper.parseLocationsFiltered as the source of the places. */
    public final int sourceId;

    public CategoryPagerAdapter(FragmentManager fm, List<String> ids, List<String> names, int sourceId) {
        super(fm);
        this.ids = ids;
        this.names = names;
        this.sourceId = sourceId;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        String id = ids.get(position);
        // Compared as strings, so an id such as "0177" gets the place list, not TransportFragment.
        if (id.equals("177") || id.equals("141") || id.equals("139")) {
            return TransportFragment.newInstance(id);
        }
        return PlaceListFragment.newInstance(id, sourceId);
    }

    /**
     * The places of one sub-category. They come from the content cache of DatabaseHelper (the rows
     * the pagers' maps read too), else from the server, whose answer is cached. A tap opens the
     * place.
     */
    public static class PlaceListFragment extends Fragment {

        public String categoryId;
        public int sourceId;
        public String language;
        public LatLng userLocation;
        public DatabaseHelper dbHelper;
        public List<MapPlace> places = new ArrayList<>();
        public ListView listView;
        public TextView emptyView;
        public ProgressBar progressBar;

        public static PlaceListFragment newInstance(String categoryId, int sourceId) {
            PlaceListFragment fragment = new PlaceListFragment();
            Bundle args = new Bundle();
            args.putString("id", categoryId);
            args.putInt("source", sourceId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_category_page, container, false);
            categoryId = getArguments().getString("id");
            sourceId = getArguments().getInt("source");
            language = AppUtils.getStringFromPrefs(getActivity(), "bahasa");
            dbHelper = new DatabaseHelper(getActivity());

            Bundle extras = getActivity().getIntent().getExtras();
            // The location comes first from the intent's lat and lng, then from the saved latitude
            // and longitude preferences, then from the app default. A missing lng extra reads as
            // 0.0.
            if (extras != null && extras.containsKey("lat")) {
                userLocation = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            } else if (!TextUtils.isEmpty(AppUtils.getStringFromPrefs(getActivity(), "latitude"))) {
                userLocation = new LatLng(Double.parseDouble(AppUtils.getStringFromPrefs(getActivity(), "latitude")),
                        Double.parseDouble(AppUtils.getStringFromPrefs(getActivity(), "longitude")));
            } else {
                userLocation = new LatLng(AppConfig.defaultLatitude, AppConfig.defaultLongitude);
            }

            listView = view.findViewById(R.id.category_list);
            emptyView = view.findViewById(R.id.category_empty);
            progressBar = view.findViewById(R.id.category_progress);
            // Looks up the field at tap time, so the tap matches whatever list showPlaces last
            // handed to the adapter.
            listView.setOnItemClickListener((parent, v, position, id) -> openPlace(places.get(position)));

            // The count check guards get(0); the cached JSON is the third column of the first row.
            String cached = dbHelper.countPlaces(categoryId, language) > 0
                    ? dbHelper.getPlaces(categoryId, language).get(0).get(2).toString() : null;
            // A cached answer without a result array, or one that is not JSON, counts as absent
            // and causes a fetch.
            if (cached != null && hasResult(cached)) {
                showPlaces(cached);
            } else {
                fetchPlaces();
            }
            return view;
        }

        private static boolean hasResult(String json) {
            try {
                return new JSONObject(json).optJSONArray("result") != null;
            } catch (JSONException e) {
                return false;
            }
        }

        public final void fetchPlaces() {
            progressBar.setVisibility(View.VISIBLE);
            // 0 = GET
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                    CoreNative.getContentArticleUrl(language, Integer.parseInt(categoryId)), null,
                    response -> {
                        if (response.optJSONArray("result") == null) {
                            // not cached, so the page is fetched again next time
                        } else if (dbHelper.countPlaces(categoryId, language) > 0) {
                            dbHelper.updateData(categoryId, language, response.toString());
                        } else {
                            dbHelper.insertData(categoryId, language, response.toString());
                        }
                        // The answer can arrive after the fragment has left its activity. In that
                        // case the data is still cached, but the views are not touched.
                        if (getActivity() != null) {
                            showPlaces(response.toString());
                        }
                    },
                    error -> {
                        if (getActivity() != null) {
                            // On failure the spinner is hidden and the empty view is shown,
                            // leaving any earlier list in place.
                            progressBar.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            AppUtils.handleVolleyError(getActivity(), error);
                        }
                    });
            BaseApplication.getInstance().addToRequestQueue(request, "CategoryPage");
        }

        public final void showPlaces(String json) {
            progressBar.setVisibility(View.GONE);
            try {
                // If parsing fails, places keeps its previous value, which is empty at first, and
                // that list is shown.
                places = JsonMapper.parseLocationsFiltered(new JSONObject(json).getJSONArray("result"), sourceId, userLocation);
            } catch (JSONException e) {
                AppUtils.log("CategoryPage", "showPlaces : " + e.getMessage());
            }
            listView.setAdapter(new DestinationAdapter(getActivity(), places));
            // The empty view appears both for an empty result and after a failed parse that left
            // no places.
            emptyView.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
        }

        public final void openPlace(MapPlace place) {
            startActivity(new Intent(getActivity(), DetailDestinationNewActivity.class)
                    .putExtras(DestinationAdapter.detailExtras(place)));
        }
    }
}
