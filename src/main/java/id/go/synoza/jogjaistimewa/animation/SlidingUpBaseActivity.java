package id.go.synoza.jogjaistimewa.animation;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import id.go.synoza.jogjaistimewa.R;
import unnamed.ScrollViewCallbacks;
import xcod.dev.mcitylibs.osv.ScrollState;
import xcod.dev.mcitylibs.permission.ActivityManagePermission;

/**
 * Base of a screen whose scrollable panel slides up over a header: panel states 0 (top, over the
 * header), 1 (middle, below the header) and 2 (bottom, only its top edge showing), starting at 2.
 */
public abstract class SlidingUpBaseActivity<S> extends ActivityManagePermission implements ScrollViewCallbacks {

    public Toolbar toolbar;
    public View headerContainer;
    public int panelState = 2;
    public S scrollable;
    private int scrollY;

    public abstract int getLayoutResId();

    public abstract S createScrollable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        headerContainer = findViewById(R.id.header_container);
        scrollable = createScrollable();
        final View panel = (View) scrollable;
        panel.post(new Runnable() {
            @Override
            public void run() {
                slidePanel(panelState, false);
            }
        });
    }

    public void slidePanel(int state, boolean animated) {
        panelState = state;
        View panel = (View) scrollable;
        float y;
        if (state == 0) {
            y = 0;
        } else if (state == 1) {
            y = headerContainer.getHeight();
        } else {
            y = ((View) panel.getParent()).getHeight() - toolbar.getHeight();
        }
        if (animated) {
            panel.animate().translationY(y).setDuration(300).start();
        } else {
            panel.setTranslationY(y);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        this.scrollY = scrollY;
    }

    @Override
    public void onDownMotionEvent() {
    }

    /** A swipe up moves the panel one state up; a swipe down with its content at the top, one state down. */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP && panelState > 0) {
            slidePanel(panelState - 1, true);
        } else if (scrollState == ScrollState.DOWN && scrollY == 0 && panelState < 2) {
            slidePanel(panelState + 1, true);
        }
    }
}
