// Stand-in for AndroidImageSlider's TextSliderView: a slide showing its image with the
// description (HTML) over its bottom edge.
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout slide = new FrameLayout(context);
        ImageView image = new ImageView(context);
        slide.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView description = new TextView(context);
        description.setText(getDescription() == null ? "" : Html.fromHtml(getDescription()));
        description.setTextColor(Color.WHITE);
        description.setBackgroundColor(0x77000000);
        description.setPadding(16, 8, 16, 8);
        slide.addView(description, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bindEventAndShow(slide, image);
        return slide;
    }
}
