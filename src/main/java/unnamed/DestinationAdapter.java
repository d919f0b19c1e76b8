/*
 * Backs a ListView of nearby places and builds the extras for a place's detail screen from the
 * same MapPlace. getView reuses a recycled row when one is given, fills its texts from the place
 * and loads the image with Picasso; detailExtras copies the place's fields onto the detail keys
 * with the same field meanings.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Picasso;

/**
 * Nearby places as list rows: the image, the name, the distance and the rating of each MapPlace
 * (the image URL in description, the kilometres in price, the rating in distance, as JsonMapper
 * fills them).
 */
public class DestinationAdapter extends BaseAdapter {

    public final Context context;
    public final List<MapPlace> items;

    public DestinationAdapter(Context context, List<MapPlace> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MapPlace getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The rank doubles as the row id and as the "id" extra in detailExtras.
        return items.get(position).getRank();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the old place's texts and image, and every view is set
        // again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_destination, parent, false);
        MapPlace place = items.get(position);
        ((TextView) view.findViewById(R.id.place_name)).setText(place.getName());
        ((TextView) view.findViewById(R.id.place_distance)).setText(String.format("%.2f", place.getPrice()) + " km");
        ((TextView) view.findViewById(R.id.txtRating)).setText(String.valueOf(place.getDistance()));
        ImageView imageView = view.findViewById(R.id.place_image);
        // Cancelling the pending load keeps a recycled row from later showing the image requested
        // for its previous place before the placeholder is set.
        if (TextUtils.isEmpty(place.getDescription())) {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageResource(R.drawable.horizontal_1);
        } else {
            Picasso.get().load(place.getDescription()).placeholder(R.drawable.horizontal_1).into(imageView);
        }
        return view;
    }

    /**
     * The extras a place's detail screen gets, from JsonMapper's field mapping (as HomeFragment
     * sends them for a nearby place).
     */
    public static Bundle detailExtras(MapPlace place) {
        Bundle bundle = new Bundle();
        bundle.putString("title", place.getName());
        // Concatenation turns the numeric rank into text, so rank 42 becomes "42".
        bundle.putString("id", place.getRank() + "");
        bundle.putString("img", place.getDescription());
        bundle.putString("desc", place.getCategory());
        bundle.putDouble("distance", place.getPrice());
        bundle.putFloat("rating", place.getDistance());
        bundle.putDouble("lat", place.getLatitude());
        bundle.putDouble("lng", place.getLongitude());
        bundle.putInt("cat", place.getPriority());
        bundle.putString("type", "0");
        // Copies the tags, or puts an empty list when there are none, so the "img_gal" key is
        // always present and never null.
        bundle.putStringArrayList("img_gal", place.getTags() != null ? new ArrayList<>(place.getTags()) : new ArrayList<>());
        // The keys are shifted against the field names: url carries the category name, id the
        // address, address the phone number and phone the website.
        bundle.putString("categoryname", place.getUrl());
        bundle.putString("address", place.getId());
        bundle.putString("telp", place.getAddress());
        bundle.putString("website", place.getPhone());
        return bundle;
    }
}
