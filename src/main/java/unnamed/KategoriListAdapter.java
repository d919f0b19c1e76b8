/*
 * Shows the topics through KategoriMenuAdapter's row holder, keeping the full list in items and
 * the shown subset in filteredItems. getFilter builds the subset on a worker thread, then
 * publishResults swaps it in and redraws the rows. Position always indexes filteredItems.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The complaint topics to choose from, filtered by the search text (part of the name, ignoring
 * case). A tap hands the topic to the listener.
 */
public class KategoriListAdapter extends RecyclerView.Adapter<KategoriMenuAdapter.KategoriViewHolder> implements Filterable {

    public interface OnKategoriSelectedListener {
        void onKategoriSelected(Kategori category);
    }

    public List<Kategori> items;
    public List<Kategori> filteredItems;
    public OnKategoriSelectedListener listener;

    public KategoriListAdapter(List<Kategori> items, OnKategoriSelectedListener listener) {
        this.items = items;
        // Both fields start as the same list instance, so before any filtering every topic is
        // shown.
        this.filteredItems = items;
        this.listener = listener;
    }

    @Override
    public KategoriMenuAdapter.KategoriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kategori, parent, false);
        return new KategoriMenuAdapter.KategoriViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KategoriMenuAdapter.KategoriViewHolder holder, int position) {
        Kategori category = filteredItems.get(position);
        holder.bind(category);
        // The listener gets the topic bound to this row, taken from the filtered list, not the
        // full one.
        holder.itemView.setOnClickListener(v -> listener.onKategoriSelected(category));
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null query becomes empty, and every name contains the empty string, so
                // clearing the search shows all topics again. Both sides are lowercased, so
                // "jalan" finds "Jalan Rusak".
                String query = constraint == null ? "" : constraint.toString().toLowerCase();
                List<Kategori> result = new ArrayList<>();
                // Always filters from the full list, so narrowing and then widening the query
                // works.
                for (Kategori category : items) {
                    if (category.getName().toLowerCase().contains(query)) {
                        result.add(category);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after filtering. The whole list may have changed, so every
                // row is rebound.
                filteredItems = (List<Kategori>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
