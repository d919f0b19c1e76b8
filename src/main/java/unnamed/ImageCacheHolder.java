package unnamed;

import android.graphics.Bitmap;

/**
 * The instance is created on first use. cache stays null until setCache runs, so getCache may
 * return null.
 */
public class ImageCacheHolder {
    public static ImageCacheHolder instance;
    public ImageLruCache<String, Bitmap> cache;
    public static ImageCacheHolder getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new ImageCacheHolder();
            return instance;
        }
    }
    public static ImageLruCache<String, Bitmap> getCache() {
        return getInstance().cache;
    }
    public static void setCache(ImageLruCache<String, Bitmap> cache) {
        getInstance().cache = cache;
    }
}
