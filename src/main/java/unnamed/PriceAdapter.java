/*
 * Inflates one item_price row per entry and, on bind, puts the pair's name and value into the
 * row's two text views. The count is the list's size.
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
 * Lists the price history of the detail screen: one row per date with its price.
 */
public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.PriceViewHolder> {

    public ArrayList<NameValuePair> items;

    public PriceAdapter(ArrayList<NameValuePair> items) {
        // The list is kept as given, not copied, so later changes by the caller show once the
        // adapter is notified.
        this.items = items;
    }

    @Override
    public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price, parent, false);
        return new PriceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PriceViewHolder holder, int position) {
        holder.nameText.setText(items.get(position).getName());
        holder.valueText.setText(items.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds both text views once per holder, so each bind only sets text.
     */
    public static class PriceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView valueText;

        public PriceViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.price_name);
            valueText = view.findViewById(R.id.price_value);
        }
    }
}
