/*
 * A LinearLayout header holding a title, a subtitle and an image, whose views are looked up by id
 * in onFinishInflate. bind passes each text through setTextOrHide and the image URL to loadImage.
 * loadImage hides the image for an empty URL, or else has Picasso fetch it into the view with a
 * placeholder and a CircleTransform. The view fields stay null until inflation finishes, so bind
 * and setTitle work only after that.
 */
package id.go.synoza.jogjaistimewa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.go.synoza.jogjaistimewa.R;
import unnamed.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class CustomHeaderCollapsingToolbar extends LinearLayout {

    public TextView titleView;
    public TextView subtitleView;
    public ImageView imageView;

    public CustomHeaderCollapsingToolbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The empty subtitle and image URL mean setTitle also hides the subtitle and the image.
     */
    public void setTitle(Context context, String title) {
        bind(context, title, "", "");
    }

    public void bind(Context context, String title, String subtitle, String imageUrl) {
        setTextOrHide(titleView, title);
        setTextOrHide(subtitleView, subtitle);
        loadImage(context, imageView, imageUrl);
    }

    public final void loadImage(Context context, ImageView imageView, String imageUrl) {
        // Null is checked before equals, so a null URL hides the image instead of throwing.
        if (imageUrl == null || imageUrl.equals("")) {
            imageView.setVisibility(GONE);
            return;
        }

        // The view is made visible again here, since an earlier call with an empty URL may have
        // hidden it.
        imageView.setVisibility(VISIBLE);
        RequestCreator request = Picasso.get().load(imageUrl);
        // The placeholder drawable shows until Picasso's asynchronous load completes.
        request.placeholder(R.drawable.ic_no_image);
        request.transform(new CircleTransform());
        request.into(imageView);
    }

    /**
     * An empty or null text hides the view. Otherwise the text is set and the view is shown again,
     * even if an earlier call hid it.
     */
    public final void setTextOrHide(TextView textView, String text) {
        if (text == null || text.equals("")) {
            textView.setVisibility(GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Each field is null if the inflated layout lacks the matching id.
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        imageView = (ImageView) findViewById(R.id.image);
    }
}
