package unnamed;

/**
 * The implementation TypefaceCompat uses on API 24 and 25: it loads fonts the way TypefaceCompatBase
 * does.
 */
public class TypefaceCompatApi24Impl extends TypefaceCompatBase {
    /**
     * Loading through a temporary file needs nothing beyond API 24, so this always holds.
     */
    public static boolean isSupported() {
        return true;
    }
}
