/*
 * Keeps one process-wide LruCache of bitmaps keyed by string behind a lazily created single
 * instance.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class ImageCacheHolder {
    public static ImageCacheHolder instance;
    public LruCache<String, Bitmap> cache;
    public static ImageCacheHolder getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new ImageCacheHolder();
            return instance;
        }
    }
    /**
     * Returns null until setCache stores a cache, since nothing else assigns it.
     */
    public static LruCache<String, Bitmap> getCache() {
        return getInstance().cache;
    }
    public static void setCache(LruCache<String, Bitmap> cache) {
        getInstance().cache = cache;
    }
}
