package id.go.synoza.jogjaistimewa;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.multidex.MultiDexApplication;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;

import unnamed.AppUtils;
import unnamed.c10;
import unnamed.d10;
import unnamed.e10;
import unnamed.hf;
import unnamed.oi;
import unnamed.p10;
import unnamed.rj;
import unnamed.t00;
import unnamed.wi;
import unnamed.xi;
import unnamed.z00;

public class BaseApplication extends MultiDexApplication {

    public static BaseApplication instance;

    public static xi requestQueue;

    @Override
    public void attachBaseContext(Context base){
        super.attachBaseContext(base);
        hf.k(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The SDK is initialized before the tracker is built, because the tracker depends on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Every token change is forwarded to AppUtils.
        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                AppUtils.setAccessToken(currentAccessToken);
            }
        };

        // The cast applies to maxMemory() before dividing, giving whole MiB. For example, a
        // 268435456-byte heap gives 256.
        int memoryClass = (int)Runtime.getRuntime().maxMemory()/1048576;

        e10.b config = new e10.b(getApplicationContext());
        config.B(3);
        config.u();
        config.v(new t00());
        config.w(2 * 1024 * 1024);
        config.y(new z00());
        // Integer division comes first, so 256 gives 128 MiB (134217728 bytes) and 255 gives 127
        // MiB.
        config.z(memoryClass/2 * 1024 * 1024);
        config.A(p10.LIFO);

        e10 defaultConfig = config.t();
        d10.h().i(defaultConfig);

        // This is assigned last, so getInstance returns null until onCreate has finished.
        instance = this;
    }

    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    public static c10 getImageOptionsWithPlaceholder() {
        c10.b builder = new c10.b();
        builder.B(2131231274);
        builder.z(2131231269);
        builder.A(2131231269);
        builder.x(true);
        builder.t(Bitmap.Config.RGB_565);
        return builder.u();
    }

    public static c10 getImageOptionsWithoutPlaceholder() {
        c10.b builder = new c10.b();
        builder.v(true);
        builder.x(true);
        builder.t(Bitmap.Config.RGB_565);
        return builder.u();
    }

    public xi getRequestQueue() {
        AppUtils.log("BaseApplication", "getRequestQueue : ");

        // The queue is created on first use and reused afterwards.
        if (requestQueue == null) {
            AppUtils.log("BaseApplication", "getRequestQueue : make new instance ");
            requestQueue = rj.a(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(wi<T> req, String tag) {
        req.K(tag);
        req.H(new oi(
                30000,
                1,
                1.0f));

        AppUtils.log("BaseApplication","addToRequestQueue : " + req.z());

        getRequestQueue().a(req);
    }

    public void cancelPendingRequests() {
        // If no queue exists yet, there is nothing to cancel, and this method never creates one.
        if (requestQueue != null) {
            // The filter accepts every request, so tags are ignored here.
            requestQueue.b(new xi.a() {
                @Override
                public boolean a(wi<?> request) {
                    return true;
                }
            });
        }
    }

}
