package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.ClientError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import id.go.synoza.jogjaistimewa.BaseApplication;
import id.go.synoza.jogjaistimewa.R;

/**
 * App-wide helpers: preferences, language, messages, logging, connectivity, request errors,
 * distances, dates and device checks.
 */
public class AppUtils {

    /** Application context kept by initialize, for helpers that take no context. */
    public static Context appContext;

    /** The Facebook token last reported by BaseApplication's tracker (null when logged out). */
    public static AccessToken accessToken;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Lets code run network calls on the main thread. */
    public static void setupEnvironment() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    public static void setAccessToken(AccessToken token) {
        accessToken = token;
    }

    // Preferences: all values live in the default shared preferences. A missing string reads as "".

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringFromPrefs(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void saveStringToPrefs(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * The position saved under "latitude" and "longitude", or null when either is missing.
     */
    public static Location getSavedLocation(Context context) {
        String savedLat = getStringFromPrefs(context, "latitude");
        String savedLong = getStringFromPrefs(context, "longitude");
        if (TextUtils.isEmpty(savedLat) || TextUtils.isEmpty(savedLong)) {
            return null;
        }
        Location location = new Location("me_last_point");
        location.setLatitude(Double.parseDouble(savedLat));
        location.setLongitude(Double.parseDouble(savedLong));
        return location;
    }

    public static boolean getBooleanFromPrefs(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void saveBooleanToPrefs(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void removeStringFromPrefs(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /** The image quality the user stored ("hdpi", "xhdpi", "xxhdpi"), or "" when none was chosen. */
    public static String getImageQuality(Context context) {
        return getStringFromPrefs(context, "image_quality");
    }

    // Language

    /** Stores the language code ("id" or "en") as "bahasa" and applies it to the context's resources. */
    public static void setLocale(Context context, String language) {
        saveStringToPrefs(context, "bahasa", language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    // Messages and logging

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showNoConnectionToast(Context context) {
        showShortToast(context, context.getString(R.string.no_connection_message));
    }

    public static void log(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    // Network

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Tells the user what failed: no connection, the server, or the request otherwise. */
    public static void handleVolleyError(Context context, VolleyError error) {
        log("VolleyError", error);
        int message;
        if (error instanceof NoConnectionError) {
            message = R.string.no_connection_message;
        } else if ((error instanceof ServerError && !(error instanceof ClientError))
                || (error.networkResponse != null && error.networkResponse.statusCode >= 500)) {
            message = R.string.error_service_maintenance;
        } else {
            message = R.string.error_network;
        }
        showShortToast(context, context.getString(message));
    }

    /** Logs what failed without telling the user. */
    public static void logVolleyError(Context context, VolleyError error) {
        if (error.networkResponse != null) {
            log("VolleyError", "status " + error.networkResponse.statusCode + " : "
                    + new String(error.networkResponse.data, StandardCharsets.UTF_8));
        } else {
            log("VolleyError", error);
        }
    }

    /** Registers this device for an aspirasi unit's notifications (a POST to url). */
    public static void sendMCityRegistration(final Context context, String url, final String regId,
                                             final String userId, final String unitId) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log("sendMCityRegistration", "response : " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        logVolleyError(context, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("reg_id", regId);
                params.put("user_id", userId);
                params.put("unit_id", unitId);
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "MCITY_REGISTRATION");
    }

    public static AppUtils createInstance() {
        return new AppUtils();
    }

    /** Answers the stream server's (or its proxy's) authentication requests with user and password. */
    public void configureProxy(final String user, final String password, final String server) {
        String host;
        try {
            host = new URL(server).getHost();
        } catch (IOException e) {
            host = server;
        }
        final String serverHost = host;
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                if (serverHost.equalsIgnoreCase(getRequestingHost())) {
                    return new PasswordAuthentication(user, password.toCharArray());
                }
                return null;
            }
        });
    }

    // Places and distances

    public static double distanceInMeters(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    /** Sorts places nearest first: the parsers keep each place's distance in km as its price. */
    public static void sortItems(List<MapPlace> items) {
        Collections.sort(items, new Comparator<MapPlace>() {
            @Override
            public int compare(MapPlace a, MapPlace b) {
                return Double.compare(a.getPrice(), b.getPrice());
            }
        });
    }

    // Dates and numbers

    /** Re-formats a date string; a date that does not parse is returned as given. */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            log("AppUtils", "convertDateFormat : " + e.getMessage());
            return date;
        }
    }

    /** A yyyy-MM-dd date as, e.g., "Monday, 02 March 2020". */
    public static String formatDate(String date) {
        return convertDateFormat(date, "yyyy-MM-dd", "EEEE, dd MMMM yyyy");
    }

    /** A yyyy-MM-dd date as epoch milliseconds (0 when it does not parse). */
    public static long parseDateToMillis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            log("AppUtils", "parseDateToMillis : " + e.getMessage());
            return 0;
        }
    }

    /** Today's date as yyyyMMdd, stamped on stored magazines. */
    public static String getCurrentDateCode() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String formatRupiah(Double amount) {
        return NumberFormat.getCurrencyInstance(new Locale("in", "ID")).format(amount);
    }

    // Images and resources

    /** Draws a view (e.g. an inflated marker layout) at its wrapped size onto a new bitmap. */
    public static Bitmap captureViewBitmap(Context context, View view) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** PNG bytes of the bitmap in Base64. */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** A raw resource's text (UTF-8); "" if it cannot be read. */
    public static String readRawResource(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            log("AppUtils", "readRawResource : " + e.getMessage());
            return "";
        }
    }

    // Device

    /** The screen's density bucket: ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi. */
    public static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0f) return "xxxhdpi";
        if (density >= 3.0f) return "xxhdpi";
        if (density >= 2.0f) return "xhdpi";
        if (density >= 1.5f) return "hdpi";
        if (density >= 1.0f) return "mdpi";
        return "ldpi";
    }

    public static boolean isBelowLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isNougatOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /** True on a TV (television UI mode); needs initialize to have run. */
    public static boolean isTv() {
        if (appContext == null) {
            return false;
        }
        UiModeManager manager = (UiModeManager) appContext.getSystemService(Context.UI_MODE_SERVICE);
        return manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
