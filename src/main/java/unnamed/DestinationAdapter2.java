package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.R;

import java.util.List;

import com.squareup.picasso.Picasso;

/**
 * Nearby places as cards: the image, the name, the distance and the rating of each MapPlace (as
 * JsonMapper.parseLocationsFiltered fills it: the image URL in description, the kilometres in
 * price, the rating in distance). Type 0 gives cards of a fixed width for a horizontal list, type 1 rows of the full
 * width. Taps are handled by the callers.
 */
public class DestinationAdapter2 extends RecyclerView.Adapter<DestinationAdapter2.PlaceViewHolder> {

    public List<MapPlace> items;
    public Context context;
    public int type;

    public DestinationAdapter2(List<MapPlace> items, Context context, int type) {
        this.items = items;
        this.context = context;
        this.type = type;
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destination, parent, false);
        if (type == 0) {
            view.getLayoutParams().width = (int) (200 * parent.getResources().getDisplayMetrics().density);
        }
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        MapPlace place = items.get(position);
        holder.nameView.setText(place.getName());
        holder.distanceView.setText(String.format("%.2f", place.getPrice()) + " km");
        holder.ratingView.setText(String.valueOf(place.getDistance()));
        if (TextUtils.isEmpty(place.getDescription())) {
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.horizontal_1);
        } else {
            Picasso.get().load(place.getDescription()).placeholder(R.drawable.horizontal_1).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView nameView;
        public final TextView distanceView;
        public final TextView ratingView;

        public PlaceViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.place_image);
            nameView = view.findViewById(R.id.place_name);
            distanceView = view.findViewById(R.id.place_distance);
            ratingView = view.findViewById(R.id.txtRating);
        }
    }
}
