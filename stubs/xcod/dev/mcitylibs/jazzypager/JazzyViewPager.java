// Stand-in for JazzyViewPager (as bundled in xcod.dev.mcitylibs.jazzypager): a ViewPager that
// animates page changes with the chosen TransitionEffect and finds a page's view by position.
package xcod.dev.mcitylibs.jazzypager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
    }

    private final SparseArray<Object> objects = new SparseArray<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(final TransitionEffect effect) {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float p = Math.max(-1f, Math.min(1f, position));
                switch (effect) {
                    case Tablet:
                    case CubeIn:
                    case CubeOut:
                    case FlipHorizontal:
                        // The cube and flip effects all rotate about the page centre here.
                        // JazzyViewPager moves the pivot to a page edge for the cube effects.
                        page.setRotationY(p * (effect == TransitionEffect.Tablet ? 30 : 90));
                        break;
                    case FlipVertical:
                        page.setRotationX(p * 90);
                        break;
                    // Stack only shrinks the page here. In JazzyViewPager the page is also shifted
                    // so the incoming one slides over it.
                    case Stack:
                    case ZoomIn:
                    case ZoomOut:
                        float scale = effect == TransitionEffect.ZoomIn ? 1 - Math.abs(p) * 0.5f : 1 - Math.abs(p) * 0.25f;
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                        break;
                    case RotateUp:
                    case RotateDown:
                        page.setPivotY(effect == TransitionEffect.RotateUp ? 0 : page.getHeight());
                        page.setRotation((effect == TransitionEffect.RotateUp ? -15 : 15) * p);
                        break;
                    case Accordion:
                        page.setPivotX(p < 0 ? 0 : page.getWidth());
                        page.setScaleX(1 - Math.abs(p));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    /**
     * The child that the adapter matches with the object set for the position, or null.
     */
    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        if (object == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }
}
