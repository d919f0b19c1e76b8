package id.go.synoza.jogjaistimewa.videostream;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.R;

import unnamed.MenuAdapter;

/**
 * The streaming menu: the stream lists (VideoStreamPager) and the stream map
 * (JogjaStreamMapActivity). The title is the "nama" extra when a menu tile sent one.
 */
public class JogjaStreamMenuActivity extends AppCompatActivity {

    public int[] titles = new int[]{R.string.title_stream_list, R.string.title_stream_map};
    public int[] icons = new int[]{R.drawable.ic_menu_tvvideo, R.drawable.ic_map_white_24dp};
    public boolean[] newFlags = new boolean[]{false, false};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(12);
        String title = getIntent().getStringExtra("nama");
        getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? "Streaming" : title);

        findViewById(R.id.list_progress).setVisibility(View.GONE);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new MenuAdapter(this, titles, icons, newFlags));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                startActivity(new Intent(this, VideoStreamPager.class));
            } else if (position == 1) {
                startActivity(new Intent(this, JogjaStreamMapActivity.class));
            }
        });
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
