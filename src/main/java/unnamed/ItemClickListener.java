package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

/**
 * Receives a LifecycleOwner and a Lifecycle.Event for each item click.
 */
public interface ItemClickListener extends LifecycleObserver {
    void onItemClick(LifecycleOwner obj, Lifecycle.Event action);
}
