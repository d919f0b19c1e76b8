// Stand-in for AndroidImageSlider's SliderLayout: shows its slides one at a time, moving to the
// next one every duration milliseconds, with a row of dots for the current slide.
package com.gamatechno.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseSliderView;
import unnamed.SliderAnimation;

public class SliderLayout extends FrameLayout {

    public enum Transformer {
        DepthPage
    }

    public enum PresetIndicators {
        Center
    }

    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final FrameLayout slideFrame;
    private final TextView indicator;
    private Transformer transformer;
    private SliderAnimation animation;
    private long duration = 4000;
    private int current = -1;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (!sliders.isEmpty()) {
                show((current + 1) % sliders.size());
            }
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideFrame = new FrameLayout(context);
        addView(slideFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        if (current < 0) {
            show(0);
        } else {
            updateIndicator();
        }
    }

    public void removeAllSliders() {
        removeCallbacks(nextSlide);
        sliders.clear();
        slideFrame.removeAllViews();
        current = -1;
        updateIndicator();
    }

    /**
     * Kept; slides are swapped without a page transformer.
     */
    public void setPresetTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    /**
     * The preset is ignored and the dots stay at top centre, whereas the library places them by
     * preset.
     */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        indicator.requestLayout();
    }

    public void setCustomAnimation(SliderAnimation animation) {
        this.animation = animation;
    }

    /**
     * Any duration is taken, restarting the timer at once; AndroidImageSlider ignores durations
     * under 500 ms.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        removeCallbacks(nextSlide);
        postDelayed(nextSlide, duration);
    }

    /**
     * Slides are swapped whole with no swiping, unlike the library's pager.
     */
    private void show(int position) {
        current = position;
        slideFrame.removeAllViews();
        android.view.View slide = sliders.get(position).getView();
        slideFrame.addView(slide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (animation != null) {
            animation.onSlideShown(slide);
        }
        updateIndicator();
        removeCallbacks(nextSlide);
        postDelayed(nextSlide, duration);
    }

    private void updateIndicator() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < sliders.size(); i++) {
            dots.append(i == current ? '\u25CF' : '\u25CB');
        }
        indicator.setText(dots);
    }
}
