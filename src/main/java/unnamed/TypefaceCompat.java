/*
 * Creates Typeface objects from font resources, font provider results and system families. The
 * platform-specific work goes to one implementation that is chosen by API level when the class
 * loads. createFromFamilies and createFromProvider put each non-null result into a shared 16-entry
 * cache keyed by resource package, resource ID and style, and getCachedTypeface reads it back with
 * the same key. createWithFallback tries a rebuild from the system family only below API 21, and
 * otherwise uses Typeface.create.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.collection.LruCache;
import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.ProviderResourceEntry;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontInfo;

@SuppressLint("NewApi")
public class TypefaceCompat {

    /**
     * Assigned once in the static block; every creation path calls through it.
     */
    public static TypefaceCompatBase impl;

    /**
     * The LruCache counts each entry as one, so it holds at most 16 typefaces and drops the least
     * recently used one when a 17th is added.
     */
    public static final LruCache<String, Typeface> fontCache = new LruCache<>(16);

    static {
        // Levels are checked from newest down and the first match wins, so API 27 gets the API 26
        // implementation. API 24 and 25 use the API 24 implementation only when isSupported
        // returns true; otherwise they fall through to the API 21 one.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new TypefaceApi29();
        } else if (Build.VERSION.SDK_INT >= 28) {
            impl = new TypefaceCompatApi28Impl();
        } else if (Build.VERSION.SDK_INT >= 26) {
            impl = new TypefaceCompatApi26Impl();
        } else if (Build.VERSION.SDK_INT >= 24
                && TypefaceCompatApi24Impl.isSupported()) {
            impl = new TypefaceCompatApi24Impl();
        } else if (Build.VERSION.SDK_INT >= 21) {
            impl = new TypefaceCompatApi21Impl();
        } else {
            impl = new TypefaceCompatBase();
        }
    }

    public static Typeface createWithFallback(Context context,
                                              Typeface typeface, int style) {
        // A null context is rejected up front, even on levels where it would not be used.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Below API 21, a null from the system-family path falls through to Typeface.create.
        if (Build.VERSION.SDK_INT < 21) {
            Typeface result = createFromSystemFamily(context, typeface, style);
            if (result != null) {
                return result;
            }
        }
        return Typeface.create(typeface, style);
    }

    public static Typeface createFromFontInfo(Context context,
                                              CancellationSignal cancellationSignal,
                                              FontInfo[] fonts,
                                              int style) {
        // Delegates straight to the implementation; unlike the two resource paths, this result is
        // not cached.
        return impl.createFromFontFamilies(context, cancellationSignal, fonts, style);
    }

    public static Typeface createFromFamilies(final Context context,
                                              final FamilyResourceEntry familyResult,
                                              final Resources resources,
                                              final int cacheId,
                                              final int style,
                                              final FontCallback callback,
                                              Handler handler, boolean isBlocking) {
        Typeface typeface;
        // Provider entries are fetched through FontsContractCompat, and any other entry is built
        // from local font files.
        if (familyResult instanceof ProviderResourceEntry) {
            ProviderResourceEntry providerResult = (ProviderResourceEntry) familyResult;

            // When blocking, the fetch blocks only if the entry's fetch strategy equals 0, and the
            // entry's timeout applies. When not blocking, the fetch blocks only if there is no
            // callback, and the timeout is passed as -1.
            final boolean isBlockingFetch = isBlocking ?
                    providerResult.getFetchStrategy() == 0 : callback == null;
            final int fontProviderTimeout = isBlocking ? providerResult.getTimeout() : -1;
            typeface = FontsContractCompat.getFontSync(
                    context,
                    providerResult.getRequest(),
                    callback,
                    handler,
                    isBlockingFetch,
                    fontProviderTimeout,
                    style);
        } else {
            // Any result that is not a ProviderResourceEntry is cast to FontFamilyFilesResourceEntry; another
            // subtype would throw ClassCastException.
            typeface = impl.createFromFontInfo(context, (FontFamilyFilesResourceEntry) familyResult, resources, style);
            // For file-based fonts, the callback hears the outcome through the handler; a null
            // typeface is reported as a failure with the value -3.
            if (callback != null) {

                if (typeface != null) {
                    callback.callbackSuccessAsync(typeface, handler);
                } else {
                    callback.callbackFailAsync(-3, handler);
                }
            }
        }
        // Failed loads are not cached, so a later call tries again. The key uses cacheId, so
        // getCachedTypeface must pass the same ID and style to find the entry.
        if (typeface != null) {
            fontCache.put(createCacheKey(resources, cacheId, style), typeface);
        }
        return typeface;
    }


    /**
     * Loads through the implementation's createFromResources and caches any non-null result under
     * the resource ID and style.
     */
    public static Typeface createFromProvider(Context context,
                                              Resources res,
                                              int resId,
                                              String path,
                                              int style) {
        Typeface typeface = impl.createFromResources(context, res, resId, path, style);
        if (typeface != null) {
            String key = createCacheKey(res, resId, style);
            fontCache.put(key, typeface);
        }
        return typeface;
    }


    /**
     * The key has the form package-resId-style, so resource 42 in package "app" with style 1 gives
     * "app-42-1". getResourcePackageName throws when the resources cannot resolve the ID.
     */
    public static String createCacheKey(Resources resources, int resId, int style) {
        return resources.getResourcePackageName(resId) + "-" + resId + "-" + style;
    }

    public static Typeface getCachedTypeface(Resources resources, int fontId, int style) {
        return fontCache.get(createCacheKey(resources, fontId, style));
    }

    /**
     * Returns null when the implementation has no file info for the typeface, which lets
     * createWithFallback fall back to Typeface.create.
     */
    public static Typeface createFromSystemFamily(Context context,
                                                  Typeface typeface, int style) {
        FontFamilyFilesResourceEntry info = impl.getFontInfo(typeface);
        if (info == null) {
            return null;
        }
        return impl.createFromFontInfo(context, info, context.getResources(), style);
    }
}
