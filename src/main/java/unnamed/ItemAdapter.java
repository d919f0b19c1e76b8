/*
 * Binds a list of AdapterItem objects to RecyclerView rows. getItemViewType hands each item's type
 * to the RecyclerView, onCreateViewHolder inflates one shared card for every type, and
 * onBindViewHolder switches on the type again to hide parts of the card and fill its text. The
 * list is held by reference in a public field, so the row count always follows its current size.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import id.go.synoza.jogjaistimewa.R;

/**
 * Every row is inflated from the same card layout. The item type decides which parts of that
 * layout are hidden and which text is filled, and is the row's view type.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Assigned by reference, not copied, so callers that change this list must notify the adapter
     * themselves.
     */
    public ArrayList<AdapterItem> items;

    public ItemAdapter(ArrayList<AdapterItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the card's layout parameters are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.as_card_item, parent, false);
        return new ItemViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        switch (items.get(position).getType()) {
            case 0: {
                holder.headerCount.setVisibility(View.GONE);
                holder.footerDivider.setVisibility(View.GONE);
                holder.headerTitle.setText(items.get(position).getTitle());
                break;
            }
            // Item row: a kind of "category" in any case hides the count and arrow; any other kind
            // shows them with "current/total", so current 3 and total 10 display as "3/10".
            case 1: {
                holder.topBar.setVisibility(View.GONE);
                holder.footerDivider.setVisibility(View.GONE);
                holder.itemTitle.setText(items.get(position).getTitle());
                if (items.get(position).getKind().equalsIgnoreCase("category")) {
                    holder.itemCount.setVisibility(View.GONE);
                    holder.itemArrow.setVisibility(View.GONE);
                } else {
                    holder.itemCount.setVisibility(View.VISIBLE);
                    holder.itemArrow.setVisibility(View.VISIBLE);
                    holder.itemCount.setText(items.get(position).getCurrent() + "/" +
                            items.get(position).getTotal());
                }
                break;
            }
            // Subtitle row keeps the footer divider and shows the title and count in the subtitle
            // views.
            case 2: {
                holder.topBar.setVisibility(View.GONE);
                holder.headerCount.setVisibility(View.GONE);
                holder.subtitleTitle.setText(items.get(position).getTitle());
                holder.subtitleCount.setText(items.get(position).getCurrent() + "/" +
                        items.get(position).getTotal());
                break;
            }
            // Any other type hides the top bar, header count and footer divider and sets no text.
            default: {
                holder.topBar.setVisibility(View.GONE);
                holder.headerCount.setVisibility(View.GONE);
                holder.footerDivider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
