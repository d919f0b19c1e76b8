/*
 * Binds the complaint menu's topic list to item_kategori rows and forwards a tap to a
 * KategoriMenuClickListener once one is set. Its row holder fills in the name and hands the icon
 * address to Picasso, which loads it asynchronously.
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
 * The complaint topics on the complaint menu, each with its icon.
 */
public class KategoriMenuAdapter extends RecyclerView.Adapter<KategoriMenuAdapter.KategoriViewHolder> {

    public Context context;
    public List<Kategori> items;
    /**
     * Null until setOnItemClickListener is called, and taps before then do nothing.
     */
    public KategoriMenuClickListener listener;

    public KategoriMenuAdapter(List<Kategori> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Only replaces the list reference, so call notifyDataSetChanged afterwards to show the new
     * topics.
     */
    public void setItems(List<Kategori> items) {
        this.items = items;
    }

    public void setOnItemClickListener(KategoriMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public KategoriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kategori, parent, false);
        return new KategoriViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KategoriViewHolder holder, int position) {
        Kategori category = items.get(position);
        holder.bind(category);
        // The listener field is read when the tap happens, not when the row is bound. Setting it
        // later still reaches rows already on screen.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onKategoriClick(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** One topic row with its icon; KategoriListAdapter uses the same row. */
    public static class KategoriViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameText;

        public KategoriViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.kategori_icon);
            nameText = view.findViewById(R.id.kategori_name);
        }

        public void bind(Kategori category) {
            nameText.setText(category.getName());
            // Picasso replaces any earlier request for the same view, so a recycled row does not
            // end up with the previous topic's icon.
            Picasso.get().load(category.getIcon()).into(iconView);
        }
    }
}
