/*
 * Turns a list of complaints into item_aspirasi rows. The adapter holds the very list object the
 * caller passes in, so addItems and clearItems change the caller's list as well. Each of them
 * triggers a full rebind through notifyDataSetChanged rather than item-level updates. Rows are
 * built by AspirasiViewHolder, which looks up the row's views once and fills them in bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import id.go.synoza.jogjaistimewa.R;

import java.util.List;

/**
 * Rows of the paged complaint list. The adapter keeps the list it is given and appends each page
 * to it.
 */
public class AspirasiListAdapter extends RecyclerView.Adapter<AspirasiListAdapter.AspirasiViewHolder> {

    public Context context;
    public List<Aspirasi> items;

    public AspirasiListAdapter(Context context, List<Aspirasi> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends after the current items, so page two lands below page one and positions already
     * bound stay the same.
     */
    public void addItems(List<Aspirasi> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list itself, not a copy, so the caller sees it empty too.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public AspirasiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aspirasi, parent, false);
        return new AspirasiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AspirasiViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** One complaint row; TopAspirasiAdapter uses the same row. */
    public static class AspirasiViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView categoryText;
        public TextView dateText;
        public TextView statusText;
        public TextView descriptionText;
        public ImageView imageView;

        public AspirasiViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.aspirasi_title);
            categoryText = view.findViewById(R.id.aspirasi_category);
            dateText = view.findViewById(R.id.aspirasi_date);
            statusText = view.findViewById(R.id.aspirasi_status);
            descriptionText = view.findViewById(R.id.aspirasi_description);
            imageView = view.findViewById(R.id.aspirasi_image);
        }

        public void bind(Aspirasi aspirasi) {
            titleText.setText(aspirasi.getTitle());
            categoryText.setText(aspirasi.getCategory());
            // Date and time are joined with one space; a null part appears as the text null
            // because of string concatenation.
            dateText.setText(aspirasi.getDate() + " " + aspirasi.getTime());
            statusText.setText(aspirasi.getStatus());
            descriptionText.setText(aspirasi.getDescription());
            // "x" marks a complaint without an image.
            if (aspirasi.getImage() == null || aspirasi.getImage().equals("x")) {
                // Visibility is set in both branches because holders are recycled: a row that once
                // showed an image must hide it for a complaint without one.
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                Picasso.get().load(ApiEndpoints.buildUrl(aspirasi.getImage())).into(imageView);
            }
        }
    }
}
