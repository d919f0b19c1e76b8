/*
 * Shows each banner's image in a fixed-size, center-cropped ImageView created in code with no
 * layout file, and that view is the whole holder. The list is held by reference, so the adapter
 * has to be notified after the caller changes it.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.squareup.picasso.Picasso;

/**
 * The home screen's banner strip: one image per banner. Taps are handled by HomeFragment.
 */
public class BannerAdapter2 extends RecyclerView.Adapter<BannerAdapter2.BannerViewHolder> {

    public final ArrayList<Banner> items;

    public BannerAdapter2(ArrayList<Banner> items) {
        this.items = items;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // 300 x 120 dp
        float density = parent.getResources().getDisplayMetrics().density;
        // dp are converted to pixels and truncated: at density 2.0 the view is 600 x 240 px, at
        // 1.5 it is 450 x 180.
        imageView.setLayoutParams(new RecyclerView.LayoutParams((int) (300 * density), (int) (120 * density)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        Banner banner = items.get(position);
        // The banner name becomes the spoken description, since the image itself has no text.
        holder.imageView.setContentDescription(banner.getName());
        Picasso.get().load(banner.getImageUrl()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            imageView = view;
        }
    }
}
