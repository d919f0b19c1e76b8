/*
 * Lists complaints in a RecyclerView, reusing AspirasiListAdapter's view holder and the
 * item_aspirasi layout so each row is drawn the same way. Taps go to an optional listener as the
 * holder's current adapter position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.R;

import java.util.List;

/**
 * The latest complaints on the complaint menu. A tap reports the row position to the listener.
 */
public class TopAspirasiAdapter extends RecyclerView.Adapter<AspirasiListAdapter.AspirasiViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public Context context;
    public List<Aspirasi> items;
    public OnItemClickListener listener;

    public TopAspirasiAdapter(List<Aspirasi> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Only swaps the list reference and does not notify the RecyclerView. The caller must call
     * notifyDataSetChanged or similar for the rows to change.
     */
    public void setItems(List<Aspirasi> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AspirasiListAdapter.AspirasiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aspirasi, parent, false);
        return new AspirasiListAdapter.AspirasiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AspirasiListAdapter.AspirasiViewHolder holder, int position) {
        holder.bind(items.get(position));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time instead of capturing the bound position, so it
                // stays right after items move. It can be RecyclerView.NO_POSITION (-1) while a
                // layout is pending.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
