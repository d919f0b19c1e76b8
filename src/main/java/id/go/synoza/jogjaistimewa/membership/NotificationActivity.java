/*
 * Fetches the signed-in member's notifications with a Volley POST, turns each JSON item into a map
 * of strings and shows them in a ListView through a SimpleAdapter. The notifications list is both
 * the adapter data and the source for item clicks. A click copies the tapped map into extras for
 * DetailNotificationActivity. The progress view is hidden when the request ends either way. The
 * empty view appears on a network error or when no item was read.
 */
package id.go.synoza.jogjaistimewa.membership;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

/**
 * The member's notifications from the member service (asked with the stored member token). A tap
 * opens the notification in DetailNotificationActivity.
 */
public class NotificationActivity extends AppCompatActivity {

    public ListView listView;
    public TextView emptyView;
    /**
     * Filled only by showNotifications. Click positions index straight into it, so it must stay in
     * the adapter's order.
     */
    public List<Map<String, String>> notifications = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle(AppUtils.getStringFromPrefs(this, "bahasa").equalsIgnoreCase("en") ? "Notifications" : "Notifikasi");

        listView = findViewById(R.id.list);
        emptyView = findViewById(R.id.list_empty);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Map<String, String> notification = notifications.get(position);
            Bundle bundle = new Bundle();
            // These extra keys are what the detail screen receives. Absent fields arrive as empty
            // strings, because showNotifications fills every key with optString.
            bundle.putString("titleNotif", notification.get("title"));
            bundle.putString("titleDesc", notification.get("description"));
            bundle.putString("imgNotif", notification.get("image"));
            bundle.putString("postBy", notification.get("author"));
            bundle.putString("postDate", notification.get("date"));
            startActivity(new Intent(this, DetailNotificationActivity.class).putExtras(bundle));
        });

        // method 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST,
                ApiEndpoints.buildUrl("index.php?mod=member&sub=notification&act=view&typ=json"),
                response -> {
                    findViewById(R.id.list_progress).setVisibility(View.GONE);
                    showNotifications(response);
                },
                error -> {
                    findViewById(R.id.list_progress).setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    AppUtils.handleVolleyError(this, error);
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The stored member token is sent in the form body and is read when Volley builds
                // the request.
                params.put("token", AppUtils.getStringFromPrefs(NotificationActivity.this, "member_token"));
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "Notification");
    }

    public final void showNotifications(String response) {
        // Cleared first so that a repeated call does not append to earlier rows.
        notifications.clear();
        try {
            // A body without a "result" array throws and leaves the list empty. A non-object item
            // in the middle stops the loop but keeps the items read before it.
            JSONArray result = new JSONObject(response).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject item = result.getJSONObject(i);
                Map<String, String> notification = new HashMap<>();
                for (String key : new String[]{"title", "description", "image", "author", "date"}) {
                    // optString turns a missing key into an empty string, so every map holds all
                    // five keys.
                    notification.put(key, item.optString(key));
                }
                // A plain-text copy of the HTML description for the row; for example, "<b>Info</b>
                // baru" becomes "Info baru". The raw HTML stays under "description" for the detail
                // screen.
                notification.put("text", Html.fromHtml(item.optString("description")).toString());
                notifications.add(notification);
            }
        } catch (JSONException e) {
            AppUtils.log("NotificationActivity", "onResponse : " + e.getMessage());
        }
        SimpleAdapter adapter = new SimpleAdapter(this, notifications, R.layout.item_content,
                new String[]{"image", "title", "text"},
                new int[]{R.id.content_image, R.id.content_title, R.id.content_text});
        // Handles only the image slot. Returning true skips SimpleAdapter's own binding for it,
        // while false lets the adapter set the title and text on their TextViews.
        adapter.setViewBinder((view, data, text) -> {
            if (view instanceof ImageView) {
                // An empty image URL shows the placeholder drawable directly, without a Picasso
                // request.
                if (text.isEmpty()) {
                    ((ImageView) view).setImageResource(R.drawable.horizontal_1);
                } else {
                    Picasso.get().load(text).placeholder(R.drawable.horizontal_1).into((ImageView) view);
                }
                return true;
            }
            return false;
        });
        listView.setAdapter(adapter);
        // Also reached after a parse failure, so a malformed reply shows the empty view instead of
        // a blank list.
        emptyView.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
