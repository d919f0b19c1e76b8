// Stand-in for AndroidImageSlider's BaseSliderView: one slide with an image URL, a description,
// a bundle of extra values and a click listener; subclasses build the slide's view.
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    public enum ScaleType {
        CenterCrop
    }

    protected final Context context;
    private final Bundle bundle = new Bundle();
    private String description;
    private String imageUrl;
    private ScaleType scaleType = ScaleType.CenterCrop;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        onSliderClickListener = listener;
    }

    /**
     * Loads the image into the given view and makes the slide view report clicks.
     */
    protected void bindEventAndShow(View slideView, ImageView imageView) {
        slideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        if (scaleType == ScaleType.CenterCrop) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.get().load(imageUrl).into(imageView);
        }
    }

    public abstract View getView();
}
