/*
 * Binds each PanicHistory of the list to an item_panic_history row, filling the date, status,
 * description and follow-up texts from its getters.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.R;

import java.util.ArrayList;

/**
 * Rows of the member's emergency report history.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * The rows are read from this list, and position indexes into it directly, so it must not be
     * null.
     */
    public ArrayList<PanicHistory> items;

    public HistoryAdapter(ArrayList<PanicHistory> items) {
        this.items = items;
    }

    /**
     * Only swaps the reference: the caller must call notifyDataSetChanged afterwards, or the rows
     * keep showing the old list.
     */
    public void setItems(ArrayList<PanicHistory> items) {
        this.items = items;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panic_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        PanicHistory history = items.get(position);
        // Every text is set on each bind, so nothing from the entry a recycled row showed before
        // stays visible.
        holder.dateText.setText(history.getCreatedAtDate());
        holder.statusText.setText(history.getStatusName());
        holder.descriptionText.setText(history.getKeterangan());
        holder.followUpText.setText(history.getKetTindaklanjut());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView statusText;
        public TextView descriptionText;
        public TextView followUpText;

        /**
         * Looks up the four text views once per inflated row, so binding a recycled row only sets
         * text.
         */
        public HistoryViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.history_date);
            statusText = view.findViewById(R.id.history_status);
            descriptionText = view.findViewById(R.id.history_description);
            followUpText = view.findViewById(R.id.history_follow_up);
        }
    }
}
