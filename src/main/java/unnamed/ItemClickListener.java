package unnamed;

/**
 * Receives a LifecycleOwner and a Lifecycle.Priority for each item click.
 */
public interface ItemClickListener extends BaseListener {
    void onItemClick(LifecycleOwner obj, Lifecycle.Priority action);
}
