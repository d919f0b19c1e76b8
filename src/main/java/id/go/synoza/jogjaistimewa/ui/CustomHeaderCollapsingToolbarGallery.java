/*
 * A LinearLayout header with title, subtitle and image views that are looked up by id once
 * inflation finishes. It offers two ways to fill those views. setTitles and loadImageFromContext
 * write the text and start the image load without touching visibility. bind instead hides each
 * empty part through setTextOrHide and loadImageOrHide. Both image paths load through Picasso with
 * a placeholder and a CircleTransform.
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

public class CustomHeaderCollapsingToolbarGallery extends LinearLayout {

    public TextView titleView;
    public TextView subtitleView;
    public ImageView imageView;

    public CustomHeaderCollapsingToolbarGallery(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Unlike bind, this has no empty-URL check and never changes the image view's visibility, so
     * an image hidden by an earlier bind stays hidden.
     */
    public void loadImageFromContext(Context context, String imageUrl) {
        loadImage(context, imageView, imageUrl);
    }

    /**
     * Null or empty strings are written as given, and visibility left by an earlier bind call is
     * kept.
     */
    public void setTitles(String title, String subtitle) {
        setText(titleView, title);
        setText(subtitleView, subtitle);
    }

    public void bind(Context context, String title, String subtitle, String imageUrl) {
        setTextOrHide(titleView, title);
        setTextOrHide(subtitleView, subtitle);
        loadImageOrHide(context, imageView, imageUrl);
    }

    /**
     * Being public and not final, an override here also changes what loadImageFromContext does.
     */
    public void loadImage(Context context, ImageView imageView, String imageUrl) {
        RequestCreator request = Picasso.get().load(imageUrl);
        request.placeholder(R.drawable.ic_no_image);
        request.transform(new CircleTransform());
        request.into(imageView);
    }

    public final void setText(TextView textView, String text) {
        textView.setText(text);
    }

    public final void loadImageOrHide(Context context, ImageView imageView, String imageUrl) {
        // An empty or null URL hides the image and skips the request.
        if (imageUrl == null || imageUrl.equals("")) {
            imageView.setVisibility(GONE);
            return;
        }

        // Made visible again in case an earlier call hid it.
        imageView.setVisibility(VISIBLE);
        RequestCreator request = Picasso.get().load(imageUrl);
        request.placeholder(R.drawable.ic_no_image);
        request.transform(new CircleTransform());
        request.into(imageView);
    }

    /**
     * Hides on null or empty text. Otherwise it makes the view visible and sets the text.
     */
    public final void setTextOrHide(TextView textView, String text) {
        // Null is tested first, so equals never runs on null.
        if (text == null || text.equals("")) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These lookups run only after inflation, and a missing id leaves the field null.
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        imageView = (ImageView) findViewById(R.id.image);
    }
}
