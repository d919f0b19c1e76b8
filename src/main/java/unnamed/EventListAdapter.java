package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.go.synoza.jogjaistimewa.R;

import java.util.List;

/**
 * Events as list rows: the name and the date of each event (MarketPrice as JsonMapper.parseEvents
 * fills it: the id in level, the date in trend), with the id in a hidden view that the event
 * screens read when a row is tapped.
 */
public class EventListAdapter extends BaseAdapter {

    public final Context context;
    public final List<MarketPrice> events;

    public EventListAdapter(Context context, List<MarketPrice> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public MarketPrice getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return events.get(position).getLevel();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_event, parent, false);
        MarketPrice event = events.get(position);
        ((TextView) view.findViewById(R.id.tv_id_event)).setText(String.valueOf(event.getLevel()));
        ((TextView) view.findViewById(R.id.tv_event_name)).setText(event.getName());
        ((TextView) view.findViewById(R.id.tv_event_date)).setText(event.getTrend());
        return view;
    }
}
