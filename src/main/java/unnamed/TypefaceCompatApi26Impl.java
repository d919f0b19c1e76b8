package unnamed;

/**
 * The implementation TypefaceCompat uses on API 26 and 27: it loads fonts the way TypefaceCompatBase
 * does.
 */
public class TypefaceCompatApi26Impl extends TypefaceCompatBase {
}
