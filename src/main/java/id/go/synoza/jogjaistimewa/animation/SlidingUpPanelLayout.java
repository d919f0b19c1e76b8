/*
 * Lays out two children. The first fills the space above a collapsed strip of panelHeight pixels;
 * the second is the panel, whose top edge moves with slideOffset. slideTo is the only shown method
 * that changes the offset: it stores it, asks for a new layout, derives the state and tells the
 * listener. onLayout then turns the offset into the panel's top edge.
 */
package id.go.synoza.jogjaistimewa.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout of two children: the main content, and a panel that slides up over it from the bottom.
 * Collapsed, the panel shows its top PANEL_HEIGHT_DP; expanded, all of it. The panel can stop at
 * any offset between the two (0 collapsed, 1 expanded); at the anchor point it counts as anchored.
 * The listener hears each move and the state it ends in.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }

    public static final int PANEL_HEIGHT_DP = 68;

    public enum SlideState {EXPANDED, COLLAPSED, ANCHORED}

    public PanelSlideListener panelSlideListener;
    public SlideState slideState = SlideState.COLLAPSED;
    public float slideOffset;
    /**
     * Defaults to 1, and slideTo reports ANCHORED only below 1, so no offset counts as anchored
     * until a lower point is set.
     */
    public float anchorPoint = 1f;
    public boolean dragViewTouchEvents;
    public int panelHeight;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels with rounding: at density 2.625, 68 × 2.625 = 178.5, and adding
        // 0.5 before the cast gives 179.
        panelHeight = (int) (PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    /** The offset (0 to 1) where the panel stops when anchored. */
    public void setAnchorPoint(float anchorPoint) {
        // Values outside (0, 1] are ignored and the previous point is kept.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public boolean isPanelExpanded() {
        return slideState == SlideState.EXPANDED;
    }

    public boolean isPanelAnchored() {
        return slideState == SlideState.ANCHORED;
    }

    public void collapsePanel() {
        slideTo(0f);
    }

    /** Opens the panel to the given offset (0 to 1). */
    public void expandPanel(float offset) {
        // Clamped to the range 0 to 1, so 1.5 opens fully and -0.2 collapses.
        slideTo(Math.max(0f, Math.min(1f, offset)));
    }

    public void slideTo(float offset) {
        slideOffset = offset;
        // The offset is stored and a layout requested even when there is no panel yet, so onLayout
        // applies it once a second child exists.
        requestLayout();
        View panel = getPanel();
        // With fewer than two children, the state and the listener are left untouched.
        if (panel == null) {
            return;
        }
        if (offset == 0f) {
            slideState = SlideState.COLLAPSED;
        } else if (offset < 1f && Math.abs(offset - anchorPoint) < 0.001f) {
            slideState = SlideState.ANCHORED;
        } else {
            slideState = SlideState.EXPANDED;
        }
        if (panelSlideListener != null) {
            // Each call reports the slide and then exactly one state callback, even when the state
            // has not changed.
            panelSlideListener.onPanelSlide(panel, offset);
            if (slideState == SlideState.COLLAPSED) {
                panelSlideListener.onPanelCollapsed(panel);
            } else if (slideState == SlideState.ANCHORED) {
                panelSlideListener.onPanelAnchored(panel);
            } else {
                panelSlideListener.onPanelExpanded(panel);
            }
        }
    }

    public View getPanel() {
        // The panel is always the second child.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The sizes come from the specs whatever their mode. The first child leaves room for
            // the collapsed strip, and Math.max keeps its height at 0 when the layout is shorter
            // than the strip.
            int childHeight = i == 0 ? height - panelHeight : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, width, main.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            int slideRange = panel.getMeasuredHeight() - panelHeight;
            // Example: a height of 1000, panelHeight 136 and a panel 1000 tall give a range of
            // 864. Offset 0 puts the top at 864 (136 px showing), 0.5 at 432, and 1 at 0.
            int top = height - panelHeight - (int) (slideOffset * slideRange);
            panel.layout(0, top, width, top + panel.getMeasuredHeight());
        }
    }
}
