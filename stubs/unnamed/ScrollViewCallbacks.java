// Stand-in for Android-ObservableScrollView's ObservableScrollViewCallbacks (as bundled in
// xcod.dev.mcitylibs.osv): told of scroll changes and of touches starting and ending.
package unnamed;

import xcod.dev.mcitylibs.osv.ScrollState;

public interface ScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
