package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for a user and the Android system: starts the app's launcher activity with the
 * permissions a user grants, follows each activity the app starts, does user actions on the
 * screen in front and describes what a screen shows.
 */
public class AppDriver {

    public Activity current;
    public final List<Activity> history = new ArrayList<>();
    private int screenshots;

    /**
     * Prepares the host once per test: the stand-in server, the app's API setting pointed at it,
     * and the manifest's permissions granted as a user grants them.
     */
    public void prepare() throws Exception {
        // the app's own setting for its complaint/member API, pointed at the stand-in server
        unnamed.ApiEndpoints.baseUrl = StubHost.start() + "/portal/";
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // Robolectric gives each test its own data folder; FileProvider keeps the first one's
        // folders in a static cache, so it is emptied for each new app.
        java.lang.reflect.Field fileRoots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((java.util.Map<?, ?>) fileRoots.get(null)).clear();
        // Android creates the manifest's content providers when the app starts; Robolectric only
        // when one is first asked for (Picasso.get() needs its provider created).
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]);
            if (client != null) {
                client.close();
            }
        }
    }

    /** Starts the launcher activity as Android does. */
    public Activity start(Class<? extends Activity> launcher) throws Exception {
        return open(launcher, null);
    }

    /** Starts one screen with the intent its caller sends (null: a plain intent), and settles. */
    public Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
        prepare();
        show(intent == null ? Robolectric.buildActivity(screen).setup().get()
                : Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get());
        settle(1000);
        return current;
    }

    private void show(Activity activity) {
        current = activity;
        history.add(activity);
    }

    /** Runs the main looper for about the given time, following any activity that is started. */
    public Activity settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        long cap = end + 5000;
        // at least the given time, and on until the app's calls to the stand-in server have settled
        while (System.currentTimeMillis() < end || (!serverQuiet() && System.currentTimeMillis() < cap)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (followStarted()) {
                end = Math.max(end, System.currentTimeMillis() + 500);
            }
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    private static boolean serverQuiet() {
        Object published = System.getProperties().get(server.StubServer.ACTIVITY);
        if (!(published instanceof java.util.concurrent.atomic.AtomicLongArray)) {
            return true;
        }
        java.util.concurrent.atomic.AtomicLongArray activity = (java.util.concurrent.atomic.AtomicLongArray) published;
        return activity.get(0) == 0 && System.currentTimeMillis() - activity.get(1) > 300;
    }

    /** Waits until the app starts another activity (or the time is up). */
    public Activity waitForNext(long millis) throws InterruptedException {
        Activity before = current;
        long end = System.currentTimeMillis() + millis;
        while (current == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            followStarted();
            Thread.sleep(25);
        }
        return settle(300);
    }

    private boolean followStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && current != null) {
            next = shadowOf(current).getNextStartedActivity();
        }
        if (next == null || next.getComponent() == null) {
            return false;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            show(Robolectric.buildActivity(cls, next).setup().get());
            return true;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the app started an activity that does not exist: " + next, e);
        }
    }

    public View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View view = id == 0 ? null : current.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("no view with id " + idName + " on " + current.getClass().getSimpleName());
        }
        return view;
    }

    public View findText(String text) {
        View view = findText(current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalStateException("no view shows \"" + text + "\" on " + current.getClass().getSimpleName());
        }
        return view;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps a view as a finger does: the clickable view (or parent) is clicked, a list row is
     * clicked through its list, and a row of a RecyclerView (whose listeners are touch listeners)
     * gets a touch down and up at its centre.
     */
    public void tap(View view) throws InterruptedException {
        View target = view;
        while (target != null && !target.isClickable() && !(target.getParent() instanceof AdapterView)
                && !(target.getParent() instanceof RecyclerView)) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target != null && !target.isClickable() && target.getParent() instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) target.getParent();
            float x = target.getLeft() + target.getWidth() / 2f;
            float y = target.getTop() + target.getHeight() / 2f;
            long now = android.os.SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
            list.dispatchTouchEvent(down);
            list.dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
        } else if (target != null && target.getParent() instanceof AdapterView && !target.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            (target != null ? target : view).performClick();
        }
        settle(1500);
    }

    /** Swipes the first pager on screen to its next page. */
    public void swipe() throws InterruptedException {
        androidx.viewpager.widget.ViewPager pager = findPager(current.getWindow().getDecorView());
        if (pager == null) {
            throw new IllegalStateException("no pager on " + current.getClass().getSimpleName());
        }
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        settle(800);
    }

    private static androidx.viewpager.widget.ViewPager findPager(View view) {
        if (view instanceof androidx.viewpager.widget.ViewPager && view.isShown()) {
            return (androidx.viewpager.widget.ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                androidx.viewpager.widget.ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }

    public void navigate(String menuIdName) throws InterruptedException {
        BottomNavigationView nav = findBottomNavigation(current.getWindow().getDecorView());
        if (nav == null) {
            throw new IllegalStateException("no bottom navigation on " + current.getClass().getSimpleName());
        }
        nav.setSelectedItemId(current.getResources().getIdentifier(menuIdName, "id", current.getPackageName()));
        settle(1500);
    }

    private static BottomNavigationView findBottomNavigation(View view) {
        if (view instanceof BottomNavigationView) {
            return (BottomNavigationView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BottomNavigationView found = findBottomNavigation(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void back() throws InterruptedException {
        current.onBackPressed();
        settle(800);
        if (current.isFinishing() && history.size() > 1) {
            history.remove(history.size() - 1);
            current = history.get(history.size() - 1);
        }
    }

    /** The texts a screen shows, in order, and the item counts of its lists. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        describe(current.getWindow().getDecorView(), lines);
        return lines;
    }

    private static void describe(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // a pager's other pages are off the screen
        if (view.getParent() instanceof androidx.viewpager.widget.ViewPager) {
            View pager = (View) view.getParent();
            int left = view.getLeft() - pager.getScrollX();
            if (left >= pager.getWidth() || left + view.getWidth() <= 0) {
                return;
            }
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId()) + ": ";
            } catch (RuntimeException ignored) {
                // a view id that is no resource
            }
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            lines.add(id + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            lines.add(id + "list of " + ((AdapterView<?>) view).getAdapter().getCount() + " items");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                lines.add(id + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), lines);
            }
        }
    }

    /** Draws the screen in front into target/screens/NN-Name.png; null where it can't. */
    public File screenshot(File dir) {
        try {
            View root = current.getWindow().getDecorView();
            int w = root.getWidth() > 0 ? root.getWidth() : 480;
            int h = root.getHeight() > 0 ? root.getHeight() : 800;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            dir.mkdirs();
            File file = new File(dir, String.format("%02d-%s.png", ++screenshots, current.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
