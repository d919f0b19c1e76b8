// Stand-in for Android-ObservableScrollView's ObservableScrollView (as bundled in
// xcod.dev.mcitylibs.osv): a ScrollView that reports its scrolling and the touches driving it to
// its ScrollViewCallbacks (UP when the content moved up, that is the finger moved up).
package xcod.dev.mcitylibs.osv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import unnamed.ScrollViewCallbacks;

public class ObservableScrollView extends ScrollView {

    private ScrollViewCallbacks callbacks;
    private boolean firstScroll;
    private boolean dragging;
    private float downY;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrollChanged(t, firstScroll, dragging);
            firstScroll = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = true;
            dragging = true;
            downY = ev.getY();
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                // This stub takes the direction from the finger's travel since ACTION_DOWN (finger
                // up gives UP), whereas the library takes it from the scroll positions it tracks
                // in onScrollChanged, so a touch that moves without scrolling differs.
                float dy = ev.getY() - downY;
                callbacks.onUpOrCancelMotionEvent(dy < 0 ? ScrollState.UP : dy > 0 ? ScrollState.DOWN : ScrollState.STOP);
            }
        }
        return super.onTouchEvent(ev);
    }
}
