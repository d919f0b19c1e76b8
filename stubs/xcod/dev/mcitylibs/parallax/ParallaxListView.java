// Stand-in for the parallax ListView of xcod.dev.mcitylibs: a ListView whose header added with
// addParallaxHeader moves at half the scroll speed.
package xcod.dev.mcitylibs.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ParallaxListView extends ListView {

    private View parallaxHeader;

    public ParallaxListView(Context context) {
        super(context);
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addParallaxHeader(View header, Object data, boolean isSelectable) {
        addHeaderView(header, data, isSelectable);
        parallaxHeader = header;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallaxHeader != null && parallaxHeader.getParent() == this) {
            parallaxHeader.setTranslationY(-parallaxHeader.getTop() / 2f);
        }
    }
}
