package unnamed;

/**
 * The implementation TypefaceCompat uses on API 28: it loads fonts the way TypefaceCompatBase
 * does.
 */
public class TypefaceCompatApi28Impl extends TypefaceCompatBase {
}
