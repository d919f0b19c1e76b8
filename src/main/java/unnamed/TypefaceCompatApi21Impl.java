package unnamed;

/**
 * The implementation TypefaceCompat uses on API 21 to 23: it loads fonts the way TypefaceCompatBase
 * does.
 */
public class TypefaceCompatApi21Impl extends TypefaceCompatBase {
}
