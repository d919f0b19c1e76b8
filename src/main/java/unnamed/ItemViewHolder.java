/*
 * Holds the nine views of one ItemAdapter row, found once when the row is inflated, so binding a
 * recycled row needs no further lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.R;

/**
 * The views of one as_card_item row of ItemAdapter.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields group into a top bar, a header, a subtitle, an item line with its arrow, and a
     * footer divider.
     */
    public View topBar;
    public TextView headerTitle;
    public TextView headerCount;
    public TextView subtitleTitle;
    public TextView subtitleCount;
    public TextView itemTitle;
    public TextView itemCount;
    public ImageView itemArrow;
    public View footerDivider;

    /**
     * An id missing from the inflated layout leaves its field null.
     */
    public ItemViewHolder(View view) {
        super(view);
        topBar = view.findViewById(R.id.top_bar);
        headerTitle = view.findViewById(R.id.header_title);
        headerCount = view.findViewById(R.id.header_count);
        subtitleTitle = view.findViewById(R.id.subtitle_title);
        subtitleCount = view.findViewById(R.id.subtitle_count);
        itemTitle = view.findViewById(R.id.item_title);
        itemCount = view.findViewById(R.id.item_count);
        itemArrow = view.findViewById(R.id.item_arrow);
        footerDivider = view.findViewById(R.id.footer_divider);
    }
}
