// Stand-in for JazzyViewPager's OutlineContainer: a frame that may wrap a pager page, its first
// child being the page's view.
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TransitionContainer extends FrameLayout {

    public TransitionContainer(Context context) {
        super(context);
    }

    public TransitionContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
