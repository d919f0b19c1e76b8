// Stand-in for PreLollipopTransition's ActivityTransition (the started activity's side):
// with(intent) reads the shared view's bounds put there by TransitionHelper, to(view) names the
// view that takes its place here, and start(savedInstanceState) animates that view from those
// bounds to its own on a first start.
package com.kogitune.activity_transition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.TransitionHelper;

public class ActivityTransition {

    private final int[] bounds;
    private View target;

    private ActivityTransition(int[] bounds) {
        this.bounds = bounds;
    }

    public static ActivityTransition with(Intent intent) {
        return new ActivityTransition(intent.getIntArrayExtra(TransitionHelper.EXTRA_BOUNDS));
    }

    public ActivityTransition to(View view) {
        target = view;
        return this;
    }

    public void start(Bundle savedInstanceState) {
        if (savedInstanceState != null || bounds == null || target == null) {
            return;
        }
        target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                target.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                target.getLocationOnScreen(location);
                float scaleX = target.getWidth() == 0 ? 1 : bounds[2] / (float) target.getWidth();
                float scaleY = target.getHeight() == 0 ? 1 : bounds[3] / (float) target.getHeight();
                target.setPivotX(0);
                target.setPivotY(0);
                target.setScaleX(scaleX);
                target.setScaleY(scaleY);
                target.setTranslationX(bounds[0] - location[0]);
                target.setTranslationY(bounds[1] - location[1]);
                target.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
                return true;
            }
        });
    }
}
