// Stand-in for ViewPagerIndicator's TitlePageIndicator: a row of the pager's page titles; a tapped
// title selects its page, and the selected one is drawn in the selected colour (bold if asked)
// over a footer line in the footer colour.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import unnamed.PageIndicator;

/**
 * Builds one TextView per page title inside a LinearLayout, where the library's view is a plain
 * View that draws the titles itself; binding a pager without an adapter leaves the row empty
 * instead of throwing IllegalStateException.
 */
public class TitlePageIndicator extends LinearLayout implements PageIndicator, ViewPager.OnPageChangeListener {

    public enum IndicatorStyle {
        None, Triangle, Underline
    }

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private final Paint footerPaint = new Paint();
    private IndicatorStyle footerIndicatorStyle = IndicatorStyle.Underline;
    private float footerLineHeight = 2;
    private float footerIndicatorHeight = 4;
    private int textColor = Color.GRAY;
    private int selectedColor = Color.WHITE;
    private boolean selectedBold;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        footerPaint.setColor(Color.WHITE);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(16, 16, 16, 16);
            // Tapping a title jumps straight to its page, while in the library a tap beside the
            // centre title moves only one page back or forward.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TitlePageIndicator.this.viewPager.setCurrentItem(position);
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateTitles();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setFooterColor(int color) {
        footerPaint.setColor(color);
        invalidate();
    }

    public void setFooterLineHeight(float height) {
        footerLineHeight = height;
        invalidate();
    }

    public void setFooterIndicatorHeight(float height) {
        footerIndicatorHeight = height;
        invalidate();
    }

    public void setFooterIndicatorStyle(IndicatorStyle style) {
        footerIndicatorStyle = style;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTitles();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        updateTitles();
    }

    public void setSelectedBold(boolean bold) {
        selectedBold = bold;
        updateTitles();
    }

    private void updateTitles() {
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            title.setTextColor(i == current ? selectedColor : textColor);
            title.setTypeface(null, i == current && selectedBold ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bottom = getHeight();
        canvas.drawRect(0, bottom - footerLineHeight, getWidth(), bottom, footerPaint);
        View selected = viewPager == null ? null : getChildAt(viewPager.getCurrentItem());
        // Triangle is drawn as the same rectangle as Underline, not as a triangle.
        if (selected != null && footerIndicatorStyle != IndicatorStyle.None) {
            canvas.drawRect(selected.getLeft(), bottom - footerIndicatorHeight, selected.getRight(), bottom, footerPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateTitles();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
