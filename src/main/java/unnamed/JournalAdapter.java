/*
 * Adapts a list of Journal entries to a BaseAdapter. It reuses row views and loads each image
 * through the shared ImageLoader with the app's placeholder options.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Journal entries as list rows: the image (its view carries a transition name for the shared
 * element animation to the detail screen), the title, the category and the date of the visit.
 */
public class JournalAdapter extends BaseAdapter {

    public final Context context;
    public final List<Journal> journals;

    public JournalAdapter(Context context, List<Journal> journals) {
        this.context = context;
        this.journals = journals;
    }

    @Override
    public int getCount() {
        return journals.size();
    }

    @Override
    public Journal getItem(int position) {
        return journals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it does not stay with an entry when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_journal, parent, false);
        Journal journal = journals.get(position);

        ImageView imageView = (ImageView) view.findViewById(R.id.itemImg);
        // Set on every bind because a recycled row may carry the name of the entry it showed
        // before. The name must match the one the detail screen uses for the shared element.
        imageView.setTransitionName("journal_image_" + journal.getJournalId());
        if (!TextUtils.isEmpty(journal.getImageUrl())) {
            ImageLoader.getInstance().displayImage(journal.getImageUrl(), imageView,
                    BaseApplication.getImageOptionsWithPlaceholder());
        } else {
            // A recycled row may still have a load in flight for its previous entry. Cancelling it
            // stops that image from landing after the row is cleared.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
        }
        ((TextView) view.findViewById(R.id.itemTitle)).setText(journal.getTitle());
        ((TextView) view.findViewById(R.id.itemCategory)).setText(journal.getCategoryName());
        ((TextView) view.findViewById(R.id.itemDate)).setText(journal.getDate());
        return view;
    }
}
