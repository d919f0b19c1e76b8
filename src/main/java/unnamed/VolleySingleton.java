package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import id.go.synoza.jogjaistimewa.BaseApplication;

/**
 * Hands requests to the application's one request queue, BaseApplication.requestQueue, creating
 * it from the application context when nothing has created it yet.
 */
public class VolleySingleton {

    private static VolleySingleton instance;

    private final Context context;

    private VolleySingleton(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (BaseApplication.requestQueue == null) {
            BaseApplication.requestQueue = Volley.newRequestQueue(context);
        }
        BaseApplication.requestQueue.add(request);
    }
}
