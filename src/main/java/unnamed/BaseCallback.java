package unnamed;

/**
 * Common parent of the app's view callbacks.
 */
public interface BaseCallback {
}
