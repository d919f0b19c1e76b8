/*
 * Shows one station's local train schedule. onCreateView reads the station code from the arguments
 * and starts a GET request to CoreNative's local train address with a station parameter added.
 * Each element of the JSON result array becomes a two-line row: train name and number, then
 * departure, arrival, origin and destination. A parse or network error goes to
 * AppUtils.handleVolleyError instead. Until an adapter with rows is set, the list shows its empty
 * view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * One tab of JadwalKeretaActivity: the local train schedule of one station, given by its station
 * code, from the local train address of CoreNative.
 */
public class TrainScheduleFragment extends Fragment {

    public String stationCode;
    public ListView scheduleList;
    public TextView emptyText;

    public static TrainScheduleFragment newInstance(String stationCode) {
        TrainScheduleFragment fragment = new TrainScheduleFragment();
        Bundle args = new Bundle();
        args.putString("station", stationCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_schedule, container, false);
        stationCode = getArguments().getString("station");
        scheduleList = view.findViewById(R.id.train_schedule_list);
        emptyText = view.findViewById(R.id.train_schedule_empty);
        scheduleList.setEmptyView(emptyText);
        // The "&" joins onto a query string that the address from getKeretaLokalUrl is expected to
        // carry already.
        loadSchedule(CoreNative.getKeretaLokalUrl() + "&station=" + stationCode);
        return view;
    }

    public final void loadSchedule(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            // The response can arrive after the fragment has been detached. Without this check,
            // getActivity() would be null for both the adapter and the error handling.
            if (getActivity() == null) {
                return;
            }
            List<Map<String, String>> rows = new ArrayList<>();
            try {
                JSONArray array = response.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject train = array.getJSONObject(i);
                    Map<String, String> row = new HashMap<>();
                    // For example, train_name X and train_no 12 give "X (12)". Departure 06:00,
                    // arrival 07:00, origin A and destination B give "06:00 - 07:00  A - B", with
                    // two spaces between the parts.
                    row.put("title", train.getString("train_name") + " (" + train.getString("train_no") + ")");
                    row.put("time", train.getString("departure") + " - " + train.getString("arrival")
                            + "  " + train.getString("origin") + " - " + train.getString("destination"));
                    rows.add(row);
                }
            } catch (JSONException e) {
                AppUtils.log("TrainSchedule", "onResponse : " + e.getMessage());
                AppUtils.handleVolleyError(getActivity(), new ParseError(e));
                return;
            }
            scheduleList.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                    new String[]{"title", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }, error -> {
            if (getActivity() != null) {
                AppUtils.handleVolleyError(getActivity(), error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, "KERETA");
    }
}
