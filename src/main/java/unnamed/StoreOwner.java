/*
 * Exposes a ViewModelStore to code that needs one from its owner.
 */
package unnamed;

import androidx.lifecycle.ViewModelStore;

public interface StoreOwner {
	ViewModelStore getViewModelStore();
}
