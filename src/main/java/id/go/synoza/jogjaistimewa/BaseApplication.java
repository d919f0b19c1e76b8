/*
 * Sets up process-wide services once when the app starts: the Facebook SDK with a token tracker,
 * and a global image loader sized from the heap. It also holds the single Volley request queue,
 * which is created lazily on first use. The static instance and requestQueue fields let any code
 * reach these through getInstance(). Requests all go through addToRequestQueue, which applies one
 * shared retry policy before queueing.
 */
package id.go.synoza.jogjaistimewa;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.multidex.MultiDexApplication;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;

import unnamed.AppUtils;
import androidx.multidex.MultiDex;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseApplication extends MultiDexApplication {

    public static BaseApplication instance;

    public static RequestQueue requestQueue;

    @Override
    public void attachBaseContext(Context base){
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
        // The tracker is kept only in a local variable; on each token change it hands the new
        // token to AppUtils.setAccessToken.
        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                AppUtils.setAccessToken(currentAccessToken);
            }
        };

        // Whole MiB. For example, a 268435456-byte heap gives 256.
        int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1048576);

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 2 * 1024 * 1024 is 2097152 bytes, so the disk cache is 2 MiB.
        config.diskCacheSize(2 * 1024 * 1024);
        config.memoryCache(new WeakMemoryCache());
        // Half the heap in MiB, then turned into bytes; the division comes first, so 256 MiB gives
        // 128 * 1048576 = 134217728 bytes, and an odd 255 also gives 127 MiB.
        config.memoryCacheSize(memoryClass/2 * 1024 * 1024);
        // LIFO makes the most recently requested images load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoaderConfiguration defaultConfig = config.build();
        ImageLoader.getInstance().init(defaultConfig);

        // Set last, so getInstance() returns null until onCreate has finished.
        instance = this;
    }

    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    /**
     * Unlike the options below, these do not turn on memory caching.
     */
    public static DisplayImageOptions getImageOptionsWithPlaceholder() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.placeholder);
        builder.showImageForEmptyUri(R.drawable.image_error);
        builder.showImageOnFail(R.drawable.image_error);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    public static DisplayImageOptions getImageOptionsWithoutPlaceholder() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    public RequestQueue getRequestQueue() {
        AppUtils.log("BaseApplication", "getRequestQueue : ");

        // Lazy creation; the same queue is reused by every later call.
        if (requestQueue == null) {
            AppUtils.log("BaseApplication", "getRequestQueue : make new instance ");
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        // 30000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits 30 s.
        req.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));

        AppUtils.log("BaseApplication","addToRequestQueue : " + req.getUrl());

        getRequestQueue().add(req);
    }

    public void cancelPendingRequests() {
        if (requestQueue != null) {
            // The filter accepts every request, so all queued requests are cancelled whatever
            // their tag.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

}
