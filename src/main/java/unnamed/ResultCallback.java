package unnamed;

/**
 * Single-method interface, so it can be supplied as a lambda.
 */
public interface ResultCallback {

    void onResult(wd owner, Priority habitat, boolean flag, CallbackFields callbackFields);
}
