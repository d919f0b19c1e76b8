/*
 * onCreate picks the title, then either reads the cached answer for this category and language
 * from DatabaseHelper or calls fetchCategories. fetchCategories requests the list and caches the
 * answer when it holds a "result" array. Both paths end in showCategories, which fills categoryIds
 * and categoryNames from that array. It then passes them, with the category, to a new
 * CategoryPagerAdapter, one page per sub-category. The retry button calls fetchCategories again.
 */
package id.go.synoza.jogjaistimewa.contentviewpager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.CategoryPagerAdapter;
import unnamed.DatabaseHelper;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * The sub-categories of one menu category ("category" extra; "nama" its title when a menu tile
 * sent it, else AppConfig's title, else the menu name its sub-categories carry; "lat"/"lng" the
 * user's location), a page each. The list of sub-categories comes from the cache of
 * DatabaseHelper, else from the server, whose answer is cached.
 */
public class CategoryPager extends AppCompatActivity {

    public int category;
    public String language;
    public DatabaseHelper dbHelper;
    public ViewPager viewPager;
    public TitlePageIndicator indicator;
    public LinearLayout errorLayout;
    public List<String> categoryIds = new ArrayList<>(), categoryNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_pager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Flags 4 and 8 of the action bar: show the up arrow and the title.
        getSupportActionBar().setDisplayOptions(12);

        Bundle extras = getIntent().getExtras();
        // Without extras the category is 0, which matches no AppConfig title below.
        category = extras != null ? extras.getInt("category") : 0;
        language = AppUtils.getStringFromPrefs(getApplicationContext(), "bahasa");
        dbHelper = new DatabaseHelper(this);

        String title = extras != null ? extras.getString("nama") : null;
        // Categories start at 1, so category 3 takes index 2. It reads the English array when the
        // language is "en" in any case, else the Indonesian one. The upper bound comes from the
        // Indonesian array.
        if (TextUtils.isEmpty(title) && category >= 1 && category <= AppConfig.categoryTitlesIndonesian.length) {
            title = language.equalsIgnoreCase("en") ? AppConfig.categoryTitlesEnglish[category - 1]
                    : AppConfig.categoryTitlesIndonesian[category - 1];
        }
        getSupportActionBar().setTitle(title);

        viewPager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        errorLayout = findViewById(R.id.container_layout);
        findViewById(R.id.retry_button).setOnClickListener(v -> fetchCategories());

        // The cache is keyed by the category as text plus the language. The third column of the
        // first row holds the stored answer text.
        if (dbHelper.countCategories("" + category, language) > 0) {
            showCategories(dbHelper.getCategories("" + category, language).get(0).get(2).toString());
        } else {
            fetchCategories();
        }
    }

    public final void fetchCategories() {
        // Hides the error view before a retry.
        errorLayout.setVisibility(View.GONE);
        // 0 = GET
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, CoreNative.getCategoryUrl(language, category), null,
                response -> {
                    // Only answers with a "result" array are cached. Others still go to
                    // showCategories, which then shows the error view.
                    if (response.optJSONArray("result") != null) {
                        dbHelper.saveCategories("" + category, language, response.toString());
                    }
                    showCategories(response.toString());
                },
                error -> {
                    // On error, the retry layout shows and AppUtils.handleVolleyError reports the
                    // failure.
                    errorLayout.setVisibility(View.VISIBLE);
                    AppUtils.handleVolleyError(CategoryPager.this, error);
                });
        BaseApplication.getInstance().addToRequestQueue(request, "CategoryPager");
    }

    public final void showCategories(String json) {
        // Cleared first so a retry or a second answer does not append to earlier entries.
        categoryIds.clear();
        categoryNames.clear();
        try {
            JSONArray result = new JSONObject(json).getJSONArray("result");
            // Falls back to the "menu" field of the first sub-category only when no title was set
            // before.
            if (TextUtils.isEmpty(getSupportActionBar().getTitle()) && result.length() > 0) {
                getSupportActionBar().setTitle(result.getJSONObject(0).optString("menu"));
            }
            for (int i = 0; i < result.length(); i++) {
                categoryIds.add(result.getJSONObject(i).getString("id"));
                categoryNames.add(result.getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            // Entries read before the failing item stay in the lists, and the adapter below is
            // still set with them.
            AppUtils.log("CategoryPager", "showCategories : " + e.getMessage());
            errorLayout.setVisibility(View.VISIBLE);
        }
        // Each call creates a new adapter, which replaces the pages, and reattaches the indicator
        // to the pager.
        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), categoryIds, categoryNames, category));
        indicator.setViewPager(viewPager);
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
