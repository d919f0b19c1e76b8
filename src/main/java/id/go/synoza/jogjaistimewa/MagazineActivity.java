/*
 * Reads every row of the magz table once in onCreate and turns each row into a map of name,
 * plain-text description and image path. The maps are bound to the list through a SimpleAdapter. A
 * custom view binder loads the image path with Picasso and leaves the two text fields to
 * SimpleAdapter's default binding.
 */
package id.go.synoza.jogjaistimewa;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DatabaseHelper;

import com.squareup.picasso.Picasso;

/**
 * The magazine: the issues its callers stored in DatabaseHelper's magazine table, each with its
 * picture, title and text.
 */
public class MagazineActivity extends AppCompatActivity {

    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Flags 4 and 8 of the action bar: show the up arrow and the title.
        getSupportActionBar().setDisplayOptions(12);
        getSupportActionBar().setTitle("Magazine");

        List<Map<String, String>> issues = new ArrayList<>();
        // Columns are read by position, so the SELECT order (name, description, path) must match
        // the get(0), get(1) and get(2) calls below.
        for (ArrayList<Object> row : new DatabaseHelper(this).queryCards("SELECT name, description, path FROM magz")) {
            Map<String, String> issue = new HashMap<>();
            issue.put("name", String.valueOf(row.get(0)));
            // Stored descriptions are HTML, and only their text is kept.
            issue.put("description", Html.fromHtml(String.valueOf(row.get(1))).toString());
            issue.put("path", String.valueOf(row.get(2)));
            issues.add(issue);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, issues, R.layout.item_content,
                new String[]{"path", "name", "description"},
                new int[]{R.id.content_image, R.id.content_title, R.id.content_text});
        // Returning true means the binder set the view itself; returning false lets SimpleAdapter
        // set the text of the two TextViews.
        adapter.setViewBinder((view, data, text) -> {
            if (view instanceof ImageView) {
                // An empty path gets the placeholder directly, since Picasso refuses to load an
                // empty path.
                if (text.isEmpty()) {
                    ((ImageView) view).setImageResource(R.drawable.horizontal_1);
                    return true;
                }
                Picasso.get().load(text).placeholder(R.drawable.horizontal_1).into((ImageView) view);
                return true;
            }
            return false;
        });
        listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        // The data is local and already loaded, so the progress bar is hidden at once. The empty
        // view shows only when the table has no rows.
        findViewById(R.id.list_progress).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.list_empty)).setVisibility(issues.isEmpty() ? View.VISIBLE : View.GONE);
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
