/*
 * Shows a passed list of MarketPrice items with EventListAdapter. On a tap, it copies the tapped
 * item's fields into the extras keys that DetailDestinationNewActivity reads, then opens that
 * screen. The events field is the same list the adapter shows, so a list position indexes it
 * directly.
 */
package id.go.synoza.jogjaistimewa;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventListAdapter;
import unnamed.MarketPrice;

/**
 * All the events of the date chosen in EventActivity (the "listEvent" extra), in one list; a tap
 * opens the event's detail as EventActivity does.
 */
public class ListMoreEventActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public List<MarketPrice> events;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_more_event);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Jogja Event");

        // The extra is read back as a Serializable and cast without a check; a missing extra
        // leaves an empty list.
        events = (List<MarketPrice>) getIntent().getSerializableExtra("listEvent");
        if (events == null) {
            events = new ArrayList<>();
        }
        ListView listView = (ListView) findViewById(R.id.event_list);
        listView.setAdapter(new EventListAdapter(this, events));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MarketPrice item = events.get(position);
        // Each getter fills a fixed key: getName as title, getRegency as img, getDenom as desc,
        // getType and getCode as the dates, getAverage as distance, getPrice and getDiff as lat
        // and lng, and getDate as categoryname.
        Bundle bundle = new Bundle();
        bundle.putString("title", item.getName());
        bundle.putString("id", String.valueOf(item.getLevel()));
        bundle.putString("img", item.getRegency());
        bundle.putString("desc", item.getDenom());
        bundle.putString("startDate", item.getType());
        bundle.putString("endDate", item.getCode());
        bundle.putDouble("distance", item.getAverage());
        bundle.putDouble("lat", item.getPrice());
        bundle.putDouble("lng", item.getDiff());
        bundle.putString("categoryname", item.getDate());
        // "cat" is always 88 for these items.
        bundle.putInt("cat", 88);
        startActivity(new Intent(this, DetailDestinationNewActivity.class).putExtras(bundle));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
