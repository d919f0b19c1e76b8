package unnamed;

/**
 * Implemented by objects that hand out their StoreHolder.
 */
public interface StoreOwner {
	StoreHolder getViewModelStore();
}
