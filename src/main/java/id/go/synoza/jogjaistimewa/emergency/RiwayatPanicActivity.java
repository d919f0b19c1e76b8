/*
 * Shows the member's past emergency reports in a list loaded from a remote endpoint. onCreate
 * wires the RecyclerView to the historyItems list and fetches the history for the stored member
 * id. fetchHistory turns each entry of the response's data array into a PanicHistory, appends it
 * and hands the list to the adapter. The empty view appears when nothing is listed or the request
 * fails, and the refresh menu item starts a new list and fetches again.
 */
package id.go.synoza.jogjaistimewa.emergency;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.HistoryAdapter;
import unnamed.PanicHistory;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

public class RiwayatPanicActivity extends AppCompatActivity {
    public RecyclerView historyList;
    /**
     * Passed to the adapter through setItems. Refresh replaces this list, and the adapter only
     * sees the new list once a response calls setItems.
     */
    public ArrayList<PanicHistory> historyItems;
    public HistoryAdapter historyAdapter;
    public TextView emptyView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_panic);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Riwayat U-Safety Visitor");
        historyItems = new ArrayList<>();
        historyAdapter = new HistoryAdapter(historyItems);
        historyList = (RecyclerView) findViewById(R.id.rv_riwayat);
        emptyView = (TextView) findViewById(R.id.empty);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Declares that content changes do not resize the RecyclerView itself, so updates skip
        // re-measuring it.
        historyList.setHasFixedSize(true);
        historyList.setLayoutManager(mLayoutManager);
        historyList.setAdapter(historyAdapter);
        String veriHistory = "https://reports.example/api/listpelapor/";
        String idUser = AppUtils.getStringFromPrefs(this, "member_id");
        // The member id becomes the final path segment; for example, id 42 makes the URL end in
        // listpelapor/42.
        String historyUrl = veriHistory + idUser;
        fetchHistory(historyUrl);
    }

    public final void fetchHistory(String url) {
        AppUtils.log("Notif", "getListNotif : "+url);
        // method 0 is GET
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            // The empty view is hidden on any successful response. It is shown again only when
            // nothing is listed after "data" is read, or when the request fails.
            emptyView.setVisibility(View.GONE);
            AppUtils.log("Notif", "getListNotif : "+response.toString());
            try {
                // A missing "data" key throws here, and the catch below handles it.
                if (response.getJSONArray("data").length() > 0) {
                    // Entries are appended to the current list rather than replacing it; refresh
                    // avoids duplicates by swapping in a new list first.
                    for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                        PanicHistory panicHistory = new PanicHistory();
                        JSONObject jsonObject = response.getJSONArray("data").getJSONObject(i);
                        // Every field is required, so a single missing one aborts the loop through
                        // the catch and keeps only the entries parsed before it.
                        panicHistory.setKeterangan(jsonObject.getString("keterangan"));
                        panicHistory.setCreatedAtDate(jsonObject.getString("created_at_date"));
                        panicHistory.setStatusName(jsonObject.getString("status_name"));
                        panicHistory.setStatusId(jsonObject.getInt("status_id"));
                        panicHistory.setKetTindaklanjut(jsonObject.getString("ket_tindaklanjut"));
                        historyItems.add(panicHistory);
                    }
                    historyAdapter.setItems(historyItems);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    // The size check keeps the empty view hidden while the list still holds
                    // earlier items.
                    if (historyItems.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                AppUtils.log("Notif", "getNotif : " + e);
                // Publishes whatever was parsed before the failure, so a partly valid response
                // still shows its leading entries.
                historyAdapter.setItems(historyItems);
                historyAdapter.notifyDataSetChanged();
                if (historyItems.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }, error->{
            // Any network or HTTP error shows the empty view, even if earlier items are still in
            // the list.
            emptyView.setVisibility(View.VISIBLE);
            AppUtils.handleVolleyError(this, error);
        });
        BaseApplication.getInstance().addToRequestQueue(jsonObjectRequest, "GetPanicRiwayat");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_panic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.panic_refresh:
                // A new list keeps the refetch from appending duplicates to the entries already
                // loaded.
                historyItems = new ArrayList<>();
                String veriHistory = "https://reports.example/api/listpelapor/";
                String idUser = AppUtils.getStringFromPrefs(this, "member_id");
                String historyUrl = veriHistory + idUser;
                fetchHistory(historyUrl);
                // Refresh falls through to the superclass call and returns its result.
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
