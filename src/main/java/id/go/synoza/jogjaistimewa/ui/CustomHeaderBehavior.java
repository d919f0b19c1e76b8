/*
 * Keeps a CustomHeaderCollapsingToolbar header tracking an AppBarLayout as the app bar collapses.
 * Each time the app bar moves, onDependentViewChanged first fills the cached pixel sizes through
 * loadDimens. It then turns the app bar's Y and total scroll range into a collapse fraction, and
 * uses that fraction to shift the header's Y and widen its left margin. Below API 21 it also hides
 * the header at full collapse and shows it again on the way back, using toolbarHidden so
 * visibility changes only on a transition.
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

public class CustomHeaderBehavior extends CoordinatorLayout.Behavior<CustomHeaderCollapsingToolbar> {

    /**
     * Pixel sizes filled by loadDimens. Zero means not loaded yet, so a resource that resolves to
     * zero is looked up again on every app bar change.
     */
    public int leftMarginBase;
    public int leftMarginScale;
    public int rightMargin;
    public int offsetY;
    public boolean toolbarHidden;
    public Context context;

    public CustomHeaderBehavior(Context context, AttributeSet attributeSet) {
        this.context = context;
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels for the current display, or returns 0
     * when the theme does not define it.
     */
    public int getActionBarSize() {
        TypedValue tv = new TypedValue();
        if (this.context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, this.context.getResources().getDisplayMetrics());
        return 0;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CustomHeaderCollapsingToolbar child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, CustomHeaderCollapsingToolbar child, View dependency) {
        loadDimens(child, dependency);

        // Move the header along with the app bar's collapse progress.
        int totalScrollRange = ((AppBarLayout) dependency).getTotalScrollRange();
        // f is collapse progress: 0 when the app bar rests at Y = 0 and 1 when it has scrolled up
        // by its whole range. For example, Y = -150 with a range of 300 gives f = 0.5. A range of
        // 0 makes this float division yield NaN or infinity.
        float f = Math.abs(dependency.getY()) / totalScrollRange;
        int actionbarSize = getActionBarSize();
        // Start with the header's bottom aligned to the app bar's bottom, then apply two
        // corrections weighted by f.
        float y = dependency.getY() + dependency.getHeight() - child.getHeight();
        // At full collapse this centres the header in an action-bar-high strip at the app bar's
        // bottom. With an action bar of 56 and a header of 40 at f = 1, y rises by 8.
        y -= (actionbarSize - child.getHeight()) * f / 2;
        // The extra lift applies only while the bar is expanded and fades out as it collapses.
        // With offsetY 16 and f 0.25, the header rises by 12.
        y -= offsetY * (1 - f);

        // The left margin grows from leftMarginBase at f = 0 to leftMarginBase + leftMarginScale
        // at f = 1, truncated to int. The params are set back on the child so the new margins take
        // effect.
        ViewGroup.MarginLayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        layoutParams.leftMargin = (int) (leftMarginScale * f) + leftMarginBase;
        layoutParams.rightMargin = rightMargin;

        child.setLayoutParams(layoutParams);
        child.setY(y);

        if (Build.VERSION.SDK_INT < 21) {
            // f == 1 holds only when the app bar sits exactly at its full scroll range, so a
            // partly collapsed bar keeps the header visible.
            if (toolbarHidden && f < 1) {
                child.setVisibility(View.VISIBLE);
                toolbarHidden = false;
            } else if (!toolbarHidden && f == 1) {
                child.setVisibility(View.GONE);
                toolbarHidden = true;
            }
        }
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

    /**
     * Each resource is read only while its field is still zero, so after the first pass the cached
     * values are reused.
     */
    public final void loadDimens(CustomHeaderCollapsingToolbar child, View dependency) {
        if (leftMarginBase == 0) leftMarginBase = context.getResources().getDimensionPixelOffset(R.dimen.text_margin);
        if (leftMarginScale == 0) leftMarginScale = context.getResources().getDimensionPixelOffset(R.dimen.text_margin_collapse_scale);
        if (offsetY == 0) offsetY = context.getResources().getDimensionPixelOffset(R.dimen.spacing_yoffset);
        if (rightMargin == 0) rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.spacing_middle);
    }
}
