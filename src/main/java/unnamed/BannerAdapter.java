/*
 * Shows a list of MenuItem2 entries in a RecyclerView, each as a banner with a title and an image.
 * onCreateViewHolder inflates item_banner and caches its views in a holder, and onBindViewHolder
 * fills them by position. Picasso loads each image, either from a bundled drawable or from a URL.
 * The list given to the constructor is kept by reference, not copied, so its current size is the
 * item count.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.RobotoTextView;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    public final ArrayList<MenuItem2> items;

    public BannerAdapter(ArrayList<MenuItem2> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getTitle());
        // TextUtils.isEmpty is true for both null and "", so either falls back to the bundled tour
        // icon.
        if (TextUtils.isEmpty(items.get(position).getImageUrl())) {
            Picasso.get().load(R.drawable.icon_tour).into(holder.imageView);
        } else {
            // One marker value, compared without regard to case, picks a bundled drawable instead
            // of a network load. Any other non-empty string is handed to Picasso as a URL.
            if (items.get(position).getImageUrl().equalsIgnoreCase("ic_jogja_belajar")) {
                Picasso.get().load(R.drawable.ic_jogja_belajar).into(holder.imageView);
            } else {
                Picasso.get().load(items.get(position).getImageUrl()).into(holder.imageView);
            }
        }
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the title, image and container views once per inflated row, so binding does not
     * repeat findViewById.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public final RobotoTextView titleView;
        public final ImageView imageView;
        public final LinearLayout containerView;

        public BannerViewHolder(View view) {
            super(view);
            titleView = (RobotoTextView) view.findViewById(R.id.banner_title);
            imageView = (ImageView) view.findViewById(R.id.banner_image_view);
            containerView = (LinearLayout) view.findViewById(R.id.container_view);
        }

    }
}
