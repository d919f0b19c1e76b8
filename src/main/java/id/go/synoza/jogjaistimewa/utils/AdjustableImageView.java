/*
 * An ImageView that, with adjustViewBounds on and exactly one measure spec EXACTLY, sizes the
 * other side from the drawable's intrinsic aspect ratio. setAdjustViewBounds copies the flag into
 * adjustBounds, which onMeasure reads. hasDelayingParent decides whether the computed side may
 * exceed the spec's size: under a delaying ancestor the full value is used, otherwise it is
 * clamped. Without a drawable, or in any other spec combination, measuring falls back to
 * ImageView.
 */
package id.go.synoza.jogjaistimewa.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AdjustableImageView extends ImageView {

    /**
     * Set only through setAdjustViewBounds.
     */
    public boolean adjustBounds;

    public AdjustableImageView(Context mContext, AttributeSet mAttrs) {
        super(mContext, mAttrs);
    }

    /**
     * Walks up the ViewGroup ancestors and returns true at the first one whose
     * shouldDelayChildPressedState is true. The walk stops at the first parent that is not a
     * ViewGroup.
     */
    public final boolean hasDelayingParent() {
        ViewParent parent = getParent();
        while (parent != null && parent instanceof ViewGroup) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (adjustBounds) {
            int iw = d.getIntrinsicWidth();
            int ih = d.getIntrinsicHeight();
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int hmode = MeasureSpec.getMode(heightMeasureSpec);
            int wmode = MeasureSpec.getMode(widthMeasureSpec);


            if (hmode == MeasureSpec.EXACTLY && wmode != MeasureSpec.EXACTLY) {
                // Width follows the aspect ratio: with a height of 300 and a 400x200 drawable, w =
                // 300 * 400 / 200 = 600. Without a delaying ancestor, the width is then clamped to
                // widthSize. An intrinsic height of 0 throws ArithmeticException.
                int w = heightSize * iw / ih;
                if (hasDelayingParent()) {
                    setMeasuredDimension(w, heightSize);
                } else {
                    setMeasuredDimension(Math.min(w, widthSize), Math.min(heightSize, heightSize));
                }

            } else if (wmode == MeasureSpec.EXACTLY && hmode != MeasureSpec.EXACTLY) {
                // Height follows the aspect ratio: with a width of 300 and a 400x200 drawable, h =
                // 300 * 200 / 400 = 150, clamped to heightSize unless an ancestor delays pressed
                // state. An intrinsic width of 0 throws ArithmeticException.
                int h = widthSize * ih / iw;
                if (hasDelayingParent()) {
                    setMeasuredDimension(widthSize, h);
                } else {
                    setMeasuredDimension(Math.min(widthSize, widthSize), Math.min(h, heightSize));
                }

            } else {
                // Both specs exact, or neither, leave sizing to ImageView.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustBounds) {
        this.adjustBounds = adjustBounds;
        // The superclass is still told, so ImageView's own handling of the flag keeps working
        // alongside the override.
        super.setAdjustViewBounds(adjustBounds);
    }
}
