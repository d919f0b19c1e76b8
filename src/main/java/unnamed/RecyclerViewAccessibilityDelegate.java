/*
 * Supplies accessibility handling for a RecyclerView and its item views. It first runs the default
 * AccessibilityDelegateCompat behaviour and then hands the event, node info or action to the
 * view's layout manager. Each hand-off is skipped while the adapter has pending updates or no
 * layout manager is set. A nested item delegate, created once per outer delegate, does the same
 * for single item views through the layout manager's per-item methods.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final RecyclerView mRecyclerView;
    /**
     * Built once in the constructor and returned by getItemDelegate. It uses this delegate's
     * pending-update check and its RecyclerView.
     */
    public final AccessibilityDelegateCompat mItemDelegate;

    public RecyclerViewAccessibilityDelegate(RecyclerView parent) {
        this.mRecyclerView = parent;
        this.mItemDelegate = new ItemDelegate(this);
    }

    public AccessibilityDelegateCompat getItemDelegate() {
        return this.mItemDelegate;
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        // The class name is always RecyclerView, even for subclasses. This path forwards to the
        // host's layout manager, while the node info and action paths use mRecyclerView's.
        event.setClassName(RecyclerView.class.getName());
        if ((host instanceof RecyclerView) && !hasPendingUpdates()) {
            RecyclerView rv = (RecyclerView) host;
            if (rv.getLayoutManager() != null) {
                rv.getLayoutManager().onInitializeAccessibilityEvent(event);
            }
        }
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(RecyclerView.class.getName());
        if (!hasPendingUpdates() && this.mRecyclerView.getLayoutManager() != null) {
            this.mRecyclerView.getLayoutManager().onInitializeAccessibilityNodeInfo(info);
        }
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // An action that the default delegate already handled is not passed to the layout manager.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        if (!hasPendingUpdates() && this.mRecyclerView.getLayoutManager() != null) {
            return this.mRecyclerView.getLayoutManager().performAccessibilityAction(action, args);
        }
        return false;
    }

    public boolean hasPendingUpdates() {
        // True while adapter changes are not yet applied to the layout; every hand-off in both
        // classes is skipped then.
        return this.mRecyclerView.hasPendingAdapterUpdates();
    }

    public static class ItemDelegate extends AccessibilityDelegateCompat {
        public final RecyclerViewAccessibilityDelegate mRecyclerViewDelegate;

        public ItemDelegate(RecyclerViewAccessibilityDelegate recyclerViewDelegate) {
            this.mRecyclerViewDelegate = recyclerViewDelegate;
        }

        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            if (!this.mRecyclerViewDelegate.hasPendingUpdates() && this.mRecyclerViewDelegate.mRecyclerView.getLayoutManager() != null) {
                this.mRecyclerViewDelegate.mRecyclerView.getLayoutManager().onInitializeAccessibilityNodeInfoForItem(host, info);
            }
        }

        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            if (super.performAccessibilityAction(host, action, args)) {
                return true;
            }
            // Mirrors the outer delegate's check: with pending updates or no layout manager, the
            // action is reported as not handled.
            if (this.mRecyclerViewDelegate.hasPendingUpdates() || this.mRecyclerViewDelegate.mRecyclerView.getLayoutManager() == null) {
                return false;
            }
            return this.mRecyclerViewDelegate.mRecyclerView.getLayoutManager().performAccessibilityActionForItem(host, action, args);
        }
    }
}
