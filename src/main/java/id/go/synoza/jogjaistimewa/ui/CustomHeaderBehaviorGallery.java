/*
 * Moves a CustomHeaderCollapsingToolbarGallery header in step with an AppBarLayout as the app bar
 * collapses. On every app bar change, onDependentViewChanged calls loadDimens to cache pixel
 * sizes, then derives the collapse fraction from the app bar's Y and scroll range. That fraction
 * drives the header's Y and its growing left margin. Below API 21 the header is also set GONE at
 * full collapse and VISIBLE again once the bar reopens, with toolbarHidden recording the last
 * state set.
 */
package id.go.synoza.jogjaistimewa.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import id.go.synoza.jogjaistimewa.R;

public class CustomHeaderBehaviorGallery extends CoordinatorLayout.Behavior<CustomHeaderCollapsingToolbarGallery> {

    /**
     * Cached pixel sizes. A zero value makes loadDimens fetch the resource again, including when
     * the resource itself is zero.
     */
    public int leftMarginBase;
    public int leftMarginScale;
    public int rightMargin;
    public int offsetY;
    public boolean toolbarHidden;
    public Context context;

    public CustomHeaderBehaviorGallery(Context context, AttributeSet attributeSet) {
        this.context = context;
    }

    /**
     * Returns the theme's actionBarSize in pixels, or 0 if the attribute does not resolve.
     */
    public int getActionBarSize() {
        TypedValue tv = new TypedValue();
        if (this.context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, this.context.getResources().getDisplayMetrics());
        return 0;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CustomHeaderCollapsingToolbarGallery child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, CustomHeaderCollapsingToolbarGallery child, View dependency) {
        loadDimens(child, dependency);

        // Move the header along with the app bar's collapse progress.
        int totalScrollRange = ((AppBarLayout) dependency).getTotalScrollRange();
        // 0 means fully expanded and 1 fully collapsed. Y = -60 with a range of 240 gives f =
        // 0.25. A zero range turns this into NaN or infinity.
        float f = Math.abs(dependency.getY()) / totalScrollRange;
        int actionbarSize = getActionBarSize();
        // Base position puts the header's bottom at the app bar's bottom, before the f-weighted
        // corrections.
        float y = dependency.getY() + dependency.getHeight() - child.getHeight();
        // Rises by half the gap between action bar height and header height as f reaches 1,
        // centring the header in an action-bar-high band. With 56 and 40 at f = 1, the rise is 8.
        y -= (actionbarSize - child.getHeight()) * f / 2;
        // offsetY is read from spacing_ysmall in loadDimens. Its lift is full when expanded and
        // zero when collapsed, so offsetY 8 at f = 0.5 lifts by 4.
        y -= offsetY * (1 - f);

        // The left margin goes from leftMarginBase at f = 0 to leftMarginBase + leftMarginScale at
        // f = 1. Reassigning the params makes the margin change apply.
        ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        layoutParams.leftMargin = (int) (leftMarginScale * f) + leftMarginBase;
        layoutParams.rightMargin = rightMargin;

        child.setLayoutParams(layoutParams);
        child.setY(y);

        if (Build.VERSION.SDK_INT < 21) {
            // Visibility is switched only when the state flips, and f must equal exactly 1 for the
            // header to hide.
            if (toolbarHidden && f < 1) {
                child.setVisibility(View.VISIBLE);
                toolbarHidden = false;
            } else if (!toolbarHidden && f == 1) {
                child.setVisibility(View.GONE);
                toolbarHidden = true;
            }
        }
        // True signals to CoordinatorLayout that the child was moved.
        return true;
    }

    /**
     * Each dimension is loaded only while its field is zero.
     */
    public final void loadDimens(CustomHeaderCollapsingToolbarGallery child, View dependency) {
        if (leftMarginBase == 0) leftMarginBase = context.getResources().getDimensionPixelOffset(R.dimen.text_margin);
        if (leftMarginScale == 0) leftMarginScale = context.getResources().getDimensionPixelOffset(R.dimen.text_margin_collapse_scale);
        if (offsetY == 0) offsetY = context.getResources().getDimensionPixelOffset(R.dimen.spacing_ysmall);
        if (rightMargin == 0) rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.spacing_middle);
    }
}
