package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.utils.CoreNative;
import id.go.synoza.jogjaistimewa.utils.RobotoTextView;

import java.util.List;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Binds each Venue in items to a card row. The list is held by reference, so later changes to it
 * show only after the adapter is notified.
 */
public class CardListAdapter2 extends RecyclerView.Adapter<CardListAdapter2.CardViewHolder> {
    public List<Venue> items;
    public Context context;

    public CardListAdapter2(List<Venue> items, Context context){
        this.items = items;
        this.context = context;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public ImageView image;
        public CardView card;


        public RobotoTextView title;
        public RobotoTextView description;


        public CardViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            card = view.findViewById(R.id.card_view);
            image = view.findViewById(R.id.image_view);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.desc);
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_view, parent, false);
        CardViewHolder vh = new CardViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        final Venue v1 = items.get(position);

        // Screen metrics are read again on every bind. The cast on the next line requires the
        // context to be an Activity.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        // The card takes 75% of the screen width, with integer truncation. For example, a width of
        // 1080 gives widthPadding 270 and a card width of 810.
        int widthPadding = ((25*width)/100);

        Log.d(".widthP", "onBindViewHolder: "+displaymetrics.widthPixels);
        Log.d(".widthP", "onBindViewHolder: "+((displaymetrics.widthPixels*25)/100));
        // mengatur parameter layout
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                width-widthPadding,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.layout.setLayoutParams(lp);


        // The text shown as the title comes from getDescription(). getTitle() supplies the key
        // used to build the content file URL.
        String title = v1.getDescription();
        String id  = v1.getTitle();
        // The location may carry HTML markup. fromHtml turns it into plain text before display.
        String location = android.text.Html.fromHtml(v1.getLocation()).toString();

        // mengisi textview title
        holder.title.setText(title);

        // mengisi textview lokasi
        holder.description.setText(location);

        // set url
        String contentFile = CoreNative.getContentFileUrl(id);

        /* mengisi gambar
         * jika terjadi error maka akan dimasukkan gambar xxx
         * default gambar diganti dengan horizontal_1 */
        RequestCreator r = Picasso.get()
                .load(contentFile);
        // The placeholder and error images are configured on the request before into() hands it
        // the target view.
        r.placeholder(R.drawable.horizontal_1);
        r.error(R.drawable.image_error);
        r.into(holder.image);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // items must not be null here.
        return items.size();
    }

    /**
     * This replaces the list without notifying the adapter. Callers must call a notify method
     * afterwards, or the RecyclerView keeps showing the old rows.
     */
    public void setItems(List<Venue> items){
        this.items = items;
    }
}
