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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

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
        NetworkRouting.installPicasso(app);
        // the system keeps the network's state as a sticky broadcast, delivered to each new receiver
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        playableMedia();
        // a phone's shared storage: the public folders (Pictures, DCIM, ...) in its root, and the camera's DCIM/Camera
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera").mkdirs();
    }

    /** Starts the launcher activity as Android does. */
    public Activity start(Class<? extends Activity> launcher) throws Exception {
        return open(launcher, null);
    }

    /** Starts one screen with the intent its caller sends (null: a plain intent), and settles. */
    public Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
        prepare();
        show(intent == null ? Robolectric.buildActivity(screen)
                : Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)));
        settle(1000);
        return current;
    }

    /** Shows a new screen in front as Android does: the one in front pauses, the new one starts, then the old one stops. */
    private void show(ActivityController<? extends Activity> screen) {
        Activity before = current;
        ActivityController<? extends Activity> beneath = before == null ? null : controllers.get(before);
        if (beneath != null) {
            beneath.pause();
        }
        current = screen.setup().get();
        controllers.put(current, screen);
        history.add(current);
        if (beneath != null) {
            if (before.isFinishing()) {
                beneath.stop().destroy();
                controllers.remove(before);
            } else {
                beneath.stop();
            }
        }
    }

    /** Runs the main looper for about the given time, following any activity that is started. */
    public Activity settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        long cap = end + 5000;
        // at least the given time, and on until the app's calls to the stand-in server have settled
        while (System.currentTimeMillis() < end || (!serverQuiet() && System.currentTimeMillis() < cap)) {
            tick();
            if (followStarted() || returnFromFinished()) {
                end = Math.max(end, System.currentTimeMillis() + 500);
            }
            Thread.sleep(25);
        }
        tick();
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
            tick();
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
        if (next == null) {
            return false;
        }
        // the same start, as the caller's request (a request code of -1: no result asked)
        ShadowActivity.IntentForResult request = current == null ? null : shadowOf(current).getNextStartedActivityForResult();
        if (next.getComponent() == null) {
            toSystem(next, request);
            return false;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity caller = current;
            show(Robolectric.buildActivity(cls, next));
            if (request != null && request.requestCode >= 0) {
                callers.put(current, caller);
            }
            return true;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the app started an activity that does not exist: " + next, e);
        }
    }

    /** The view with that id (ID_NAME#N: the N-th one, in front; see {@link #reach}), in the dialog in front first. */
    public View find(String idName) {
        String[] parts = idName.split("#", 2);
        int id = id(parts[0]);
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        View view = null;
        if (id != 0 && n == 1) {
            // as findViewById finds it, shown or hidden: in the dialog in front first
            view = dialog() != null ? dialog().findViewById(id) : null;
            view = view != null ? view : current.findViewById(id);
        }
        if (id != 0 && view == null) {
            view = reach(v -> v.getId() == id, n);
        }
        if (view == null) {
            throw new IllegalStateException("no view with id " + idName + " " + where());
        }
        return view;
    }

    public View findText(String text) {
        View view = reach(shows(text), 1);
        if (view == null) {
            throw new IllegalStateException("no view shows \"" + text + "\" " + where());
        }
        return view;
    }

    /** A view that shows that text (case aside). */
    private static java.util.function.Predicate<View> shows(String text) {
        return v -> v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim());
    }

    private static void collect(View view, java.util.function.Predicate<View> wanted, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (wanted.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), wanted, found);
            }
        }
    }

    /**
     * Taps a view as a finger does: the clickable view (or parent) is clicked, a list row is
     * clicked through its list, and a row of a RecyclerView (whose listeners are touch listeners)
     * gets a touch down and up at its centre.
     */
    public void tap(View view) throws InterruptedException {
        inFront(view);
        // a finger's tap comes after the double-tap window of the one before has passed
        advance(android.view.ViewConfiguration.getDoubleTapTimeout() + 100);
        // a view partly out of its scroll view or list is scrolled into sight first
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Swipes the first pager in front to its next page. */
    public void swipe() throws InterruptedException {
        androidx.viewpager.widget.ViewPager pager = findPager(front());
        if (pager == null) {
            throw new IllegalStateException("no pager " + where());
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
        EditText field = (EditText) find(idName);
        inFront(field);
        keyIn(field, text);
    }

    /**
     * Sets a field's text as key input does: as TextView does for a key or the keyboard's input, an
     * error the field shows goes, unless the app's listeners set one anew.
     */
    private static void keyIn(EditText field, String text) {
        field.resetErrorChangedFlag();
        field.setText(text);
        field.hideErrorIfUnchanged();
    }

    public void navigate(String menuIdName) throws InterruptedException {
        BottomNavigationView nav = findBottomNavigation(front());
        if (nav == null) {
            throw new IllegalStateException("no bottom navigation " + where());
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
        if (dialog() != null) {
            dialog().onBackPressed();
            settle(800);
            return;
        }
        current.onBackPressed();
        settle(800);
    }

    /** The texts a screen shows, in order, and the item counts of its lists. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        describe(current.getWindow().getDecorView(), lines);
        // the screen's media player (a public field), with the stream it was given
        for (java.lang.reflect.Field field : current.getClass().getFields()) {
            try {
                Object player = field.getType() == android.media.MediaPlayer.class ? field.get(current) : null;
                if (player != null && shadowOf((android.media.MediaPlayer) player).getDataSource() != null) {
                    lines.add(field.getName() + ": " + (((android.media.MediaPlayer) player).isPlaying() ? "plays " : "stream ")
                            + address(shadowOf((android.media.MediaPlayer) player).getDataSource()));
                }
            } catch (ReflectiveOperationException | IllegalStateException ignored) {
                // a player not in a state to tell
            }
        }
        describeFront(lines);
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
        if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getLastLoadedUrl() != null) {
            lines.add(id + "web page " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
        if (view instanceof android.widget.VideoView && shadowOf((android.widget.VideoView) view).getVideoURIString() != null) {
            lines.add(id + "video " + shadowOf((android.widget.VideoView) view).getVideoURIString());
        }
        com.google.android.youtube.player.YouTubePlayer youTube = view instanceof com.google.android.youtube.player.YouTubePlayerView
                ? ((com.google.android.youtube.player.YouTubePlayerView) view).getPlayer() : null;
        if (youTube != null && youTube.getVideoId() != null) {
            lines.add(id + "YouTube video " + youTube.getVideoId() + " (cued)");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                lines.add(id + text.toString().trim().replace('\n', ' '));
            }
            if (((TextView) view).getError() != null) {
                lines.add(id + "error " + ((TextView) view).getError());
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

    // ---- the system's part around the app: clock, finished screens, services, other apps, device

    private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();
    private final java.util.Map<String, ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private final java.util.Map<String, Integer> serviceLogs = new java.util.HashMap<>();
    /** The screen waiting for a result from another app (camera, gallery), and its request. */
    private Activity waiting;
    private Intent waitingFor;
    private long lastTick;
    private int startIds;

    /** Lets the clock pass as real time passed since the last tick, runs what is due, and the services. */
    private void tick() {
        long now = System.currentTimeMillis();
        long passed = lastTick == 0 ? 0 : Math.min(now - lastTick, 1000);
        lastTick = now;
        advance(passed);
        runServices();
        reportPages();
        pagerFrames();
    }

    /** The pages a WebView was told to load, each told to its client once (the view's last address). */
    private final java.util.Map<android.webkit.WebView, String> pagesReported = new java.util.WeakHashMap<>();

    /**
     * The system's WebView tells its client of each page the app loads, as started and then as
     * finished; Robolectric's records the address only. Screens beneath and dialogs load too, and a
     * hidden WebView as well.
     */
    private void reportPages() {
        List<View> roots = new ArrayList<>();
        for (Activity screen : history) {
            roots.add(screen.getWindow().getDecorView());
        }
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                roots.add(shown.getWindow().getDecorView());
            }
        }
        List<android.webkit.WebView> webViews = new ArrayList<>();
        for (View root : roots) {
            webViews(root, webViews);
        }
        for (android.webkit.WebView webView : webViews) {
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && !url.equals(pagesReported.put(webView, url)) && webView.getWebViewClient() != null) {
                webView.getWebViewClient().onPageStarted(webView, url, null);
                webView.getWebViewClient().onPageFinished(webView, url);
            }
        }
    }

    private static void webViews(View view, List<android.webkit.WebView> found) {
        if (view instanceof android.webkit.WebView) {
            found.add((android.webkit.WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * A pager's smooth scroll (a tapped tab title, a slider turning) moves on as frames are drawn,
     * which the host does only for a screenshot: each tick is a frame for the pagers of the screen in
     * front and its dialog, so a scroll whose time is up ends on its page.
     */
    private void pagerFrames() {
        if (current == null) {
            return;
        }
        List<View> pagers = new ArrayList<>();
        collect(current.getWindow().getDecorView(), v -> v instanceof androidx.viewpager.widget.ViewPager, pagers);
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), v -> v instanceof androidx.viewpager.widget.ViewPager, pagers);
        }
        for (View pager : pagers) {
            // the frame that reaches the scroll's end, then the one that sees it ended
            pager.computeScroll();
            pager.computeScroll();
        }
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Creates and starts each service the app starts, destroys each it stops, and prints their log. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runServices() {
        org.robolectric.shadows.ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent started = system.getNextStartedService(); started != null; started = system.getNextStartedService()) {
            String name = started.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService((Class) Class.forName(name), started).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("the app started a service that does not exist: " + started, e);
                }
                System.out.println("   (service " + name + " created)");
            }
            services.get(name).withIntent(started).startCommand(0, ++startIds);
        }
        for (Intent stopped = system.getNextStoppedService(); stopped != null; stopped = system.getNextStoppedService()) {
            ServiceController<? extends android.app.Service> service = services.remove(stopped.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                System.out.println("   (service " + stopped.getComponent().getClassName() + " destroyed)");
            }
        }
        for (String name : services.keySet()) {
            String tag = name.substring(name.lastIndexOf('.') + 1);
            java.util.List<org.robolectric.shadows.ShadowLog.LogItem> log = org.robolectric.shadows.ShadowLog.getLogsForTag(tag);
            for (int i = serviceLogs.getOrDefault(tag, 0); i < log.size(); i++) {
                System.out.println("   (" + tag + ": " + log.get(i).msg + ")");
            }
            serviceLogs.put(tag, log.size());
        }
    }

    /**
     * When the screen in front has finished, the one beneath comes back as Android brings it:
     * restarted, handed the result if it asked for one, resumed; the finished one is destroyed.
     */
    private boolean returnFromFinished() {
        int below = history.size() - 2;
        while (below >= 0 && history.get(below).isFinishing()) {
            below--;
        }
        if (current == null || !current.isFinishing() || below < 0) {
            return false;
        }
        Activity finished = current;
        ActivityController<? extends Activity> gone = controllers.remove(finished);
        if (gone != null) {
            gone.pause();
        }
        history.subList(below + 1, history.size()).clear();
        current = history.get(below);
        ActivityController<? extends Activity> back = controllers.get(current);
        if (back != null) {
            back.restart();
        }
        ShadowActivity result = shadowOf(finished);
        if (callers.remove(finished) == current) {
            shadowOf(current).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
        }
        if (back != null) {
            back.resume().postResume();
        }
        if (gone != null) {
            gone.stop().destroy();
        }
        System.out.println("   (" + finished.getClass().getSimpleName() + " finished, result " + result.getResultCode()
                + ", back to " + current.getClass().getSimpleName() + ")");
        return true;
    }

    /** What an intent asks of the system: a chooser's wrapped intent, else the intent itself. */
    private static Intent asked(Intent intent) {
        Intent wrapped = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : null;
        return wrapped != null ? wrapped : intent;
    }

    /** An intent for another app: printed as the system receives it; a request for a result waits for one. */
    private void toSystem(Intent intent, ShadowActivity.IntentForResult request) {
        Intent asked = asked(intent);
        System.out.println("   (system receives " + asked.getAction()
                + (asked.getData() != null ? " data=" + asked.getData() : "")
                + (asked.getType() != null ? " type=" + asked.getType() : "")
                + (asked.getStringExtra(Intent.EXTRA_TEXT) != null ? " text=" + asked.getStringExtra(Intent.EXTRA_TEXT) : "")
                + (request != null && request.requestCode >= 0 ? ", a result awaited" : "") + ")");
        if (request != null && request.requestCode >= 0) {
            waiting = current;
            waitingFor = intent;
        }
    }

    /**
     * The camera, gallery or crop screen of the system answers the waiting request with a picture
     * (the placeholder photo.jpg beside this class): written to the request's EXTRA_OUTPUT, or handed
     * back as a picture file of the device.
     */
    public void photo() throws Exception {
        if (waiting == null) {
            throw new IllegalStateException("no screen waits for a picture");
        }
        android.net.Uri output = (android.net.Uri) asked(waitingFor).getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent();
        if (output == null) {
            File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            File picture = new File(pictures, "IMG_" + System.currentTimeMillis() + ".jpg");
            output = android.net.Uri.fromFile(picture);
            result.setData(output);
        }
        try (java.io.InputStream in = AppDriver.class.getResourceAsStream("photo.jpg");
             java.io.OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                     : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            in.transferTo(out);
        }
        answer(Activity.RESULT_OK, result);
    }

    /** The other app that the waiting screen asked for a result (a sign-in, a picker) answers it. */
    public void answer(int resultCode, Intent result) throws InterruptedException {
        if (waiting == null) {
            throw new IllegalStateException("no screen waits for a result");
        }
        Activity caller = waiting;
        waiting = null;
        shadowOf(caller).receiveResult(waitingFor, resultCode, result);
        settle(1500);
    }

    /** A service the app started that runs now (null: none). */
    public <T extends android.app.Service> T service(Class<T> type) {
        ServiceController<? extends android.app.Service> service = services.get(type.getName());
        return service == null ? null : type.cast(service.get());
    }

    /** The device's last known position, as its location service reports it. */
    public void deviceAt(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** "LAT,LNG" */
    public void deviceAt(String latLng) {
        String[] at = latLng.split(",");
        deviceAt(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
    }

    /** The stand-in server's streams can be played by the platform's media player (a minute long each). */
    static void playableMedia() {
        String server = StubHost.start();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> address(source).startsWith(server)
                ? new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0) : null);
    }

    /** The address a media player was given (Robolectric keeps it in a private field). */
    private static String address(org.robolectric.shadows.util.DataSource source) {
        try {
            java.lang.reflect.Field url = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
            url.setAccessible(true);
            return String.valueOf(url.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A later start of the app: every screen closes (the one in front pauses and stops; those beneath
     * are stopped already), then the launcher activity starts again; stored data stays.
     */
    public Activity restart(Class<? extends Activity> launcher) throws Exception {
        for (int i = history.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = controllers.remove(history.get(i));
            if (screen != null) {
                screen.get().finish();
                if (screen.get() == current) {
                    screen.pause().stop();
                }
                screen.destroy();
            }
        }
        history.clear();
        current = null;
        return start(launcher);
    }

    /**
     * Starts a declared activity as the system does, with an explicit intent: "CLASS KEY=VALUE ...",
     * CLASS a full or simple name of an activity of the manifest; KEY:int=5, KEY:long=5,
     * KEY:double=1.5, KEY:boolean=true give typed extras, else a string.
     */
    public Activity openDeclared(String spec) throws Exception {
        String[] parts = spec.trim().split("\\s+(?=[\\w.]+(:\\w+)?=)");
        Application app = RuntimeEnvironment.getApplication();
        String name = null;
        for (android.content.pm.ActivityInfo declared : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (declared.name.equals(parts[0]) || declared.name.endsWith("." + parts[0])) {
                name = declared.name;
            }
        }
        if (name == null) {
            throw new IllegalArgumentException("no activity " + parts[0] + " in the manifest");
        }
        Intent intent = new Intent().setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int i = 1; i < parts.length; i++) {
            String[] pair = parts[i].split("=", 2);
            String[] key = pair[0].split(":");
            String type = key.length > 1 ? key[1] : "string";
            if (type.equals("int")) {
                intent.putExtra(key[0], Integer.parseInt(pair[1]));
            } else if (type.equals("long")) {
                intent.putExtra(key[0], Long.parseLong(pair[1]));
            } else if (type.equals("double")) {
                intent.putExtra(key[0], Double.parseDouble(pair[1]));
            } else if (type.equals("boolean")) {
                intent.putExtra(key[0], Boolean.parseBoolean(pair[1]));
            } else {
                intent.putExtra(key[0], pair[1]);
            }
        }
        app.startActivity(intent);
        return settle(1500);
    }

    // ---- the user's gestures: dialogs, toasts and maps in what a screen shows; menus, spinners, submitting, maps, calendar ----

    private int toastsSeen;

    /** Marks the start of a user action: the toasts shown before it are no longer described. */
    public void actionBegins() {
        toastsSeen = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    /** The id of that name: the app's or its libraries', else the platform's (a dialog's button1, home). */
    private int id(String name) {
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        return id != 0 ? id : current.getResources().getIdentifier(name, "id", "android");
    }

    /** The dialog in front of the screen (the last of its dialogs shown that still shows), or null. */
    public android.app.Dialog dialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context owner = shown.get(i).getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            // a dialog of a finished screen went with its window
            if (shown.get(i).isShowing() && owner == current) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** What a user's gesture reaches: the dialog in front, which is modal as on a phone, else the screen. */
    private View front() {
        android.app.Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    /** Where a gesture looked, for its failure: on the screen, or in the dialog in front of it. */
    private String where() {
        return (dialog() != null ? "in the dialog in front of " : "on ") + current.getClass().getSimpleName();
    }

    /** A gesture on a view beneath the dialog in front reaches nothing: the dialog takes it. */
    private void inFront(View view) {
        if (view.getRootView() != front()) {
            throw new IllegalStateException("the view is beneath the dialog in front of " + current.getClass().getSimpleName()
                    + ", which takes the gesture");
        }
    }

    /** A gesture on the screen itself (its options menu, its maps) with a dialog in front reaches nothing. */
    private void noDialogInFront(String gesture) {
        if (dialog() != null) {
            throw new IllegalStateException(gesture + ": the dialog in front of " + current.getClass().getSimpleName() + " takes it");
        }
    }

    /**
     * The n-th view (from 1) that is wanted in front (in the dialog in front, else on the screen);
     * where none is laid out, each list there is scrolled through, row by row, until one shows it.
     */
    private View reach(java.util.function.Predicate<View> wanted, int n) {
        View root = front();
        List<View> lists = new ArrayList<>();
        collect(root, v -> v instanceof RecyclerView || v instanceof android.widget.AbsListView, lists);
        for (int list = -1, row = 0; list < lists.size(); row++) {
            List<View> found = new ArrayList<>();
            collect(root, wanted, found);
            if (found.size() >= n) {
                return found.get(n - 1);
            }
            if (list < 0 || row >= count(lists.get(list))) {
                list++;
                row = 0;
                if (list == lists.size()) {
                    break;
                }
            }
            if (lists.get(list) instanceof RecyclerView) {
                ((RecyclerView) lists.get(list)).scrollToPosition(row);
            } else {
                ((android.widget.AbsListView) lists.get(list)).setSelection(row);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    private static int count(View list) {
        if (list instanceof RecyclerView) {
            return ((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount();
        }
        return ((android.widget.AbsListView) list).getAdapter() == null ? 0 : ((android.widget.AbsListView) list).getAdapter().getCount();
    }

    /** The dialog in front, the toasts since the last action and the maps on the screen. */
    private void describeFront(List<String> lines) {
        android.app.Dialog dialog = dialog();
        if (dialog != null) {
            lines.add("dialog " + dialog.getClass().getSimpleName() + ":");
            List<String> inDialog = new ArrayList<>();
            describe(dialog.getWindow().getDecorView(), inDialog);
            for (String line : inDialog) {
                lines.add("  " + line);
            }
        }
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (android.widget.Toast toast : toasts.subList(Math.min(toastsSeen, toasts.size()), toasts.size())) {
            lines.add("toast: " + toastText(toast));
        }
        for (com.google.android.gms.maps.GoogleMap map : maps()) {
            com.google.android.gms.maps.model.CameraPosition camera = map.getCameraPosition();
            lines.add("map camera " + camera.target.latitude + "," + camera.target.longitude + " zoom " + camera.zoom);
            for (com.google.android.gms.maps.model.Marker marker : map.getMarkers()) {
                lines.add("  marker " + marker.getTitle() + (marker.getSnippet() == null ? "" : " / " + marker.getSnippet())
                        + (marker.isInfoWindowShown() ? " (info window open)" : ""));
            }
            for (com.google.android.gms.maps.model.Polyline line : map.getPolylines()) {
                lines.add("  polyline of " + line.getPoints().size() + " points");
            }
            if (map.getInfoWindow() != null) {
                List<String> window = new ArrayList<>();
                describe(map.getInfoWindow(), window);
                lines.add("  info window: " + String.join(" | ", window));
            }
        }
    }

    private static String toastText(android.widget.Toast toast) {
        try {
            java.lang.reflect.Field text = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            Object value = text.get(org.robolectric.shadow.api.Shadow.extract(toast));
            if (value != null) {
                return value.toString();
            }
        } catch (ReflectiveOperationException ignored) {
            // a custom toast: its view is described below
        }
        List<String> lines = new ArrayList<>();
        if (toast.getView() != null) {
            describe(toast.getView(), lines);
        }
        return String.join(" | ", lines);
    }

    /** The maps of the stand-in map fragments shown on the screen. */
    private List<com.google.android.gms.maps.GoogleMap> maps() {
        List<com.google.android.gms.maps.GoogleMap> maps = new ArrayList<>();
        if (current instanceof androidx.fragment.app.FragmentActivity) {
            maps(((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager(), maps);
        }
        return maps;
    }

    private static void maps(androidx.fragment.app.FragmentManager manager, List<com.google.android.gms.maps.GoogleMap> maps) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof com.google.android.gms.maps.SupportMapFragment && fragment.isVisible()
                    && ((com.google.android.gms.maps.SupportMapFragment) fragment).getMap() != null) {
                maps.add(((com.google.android.gms.maps.SupportMapFragment) fragment).getMap());
            }
            if (fragment.isAdded()) {
                maps(fragment.getChildFragmentManager(), maps);
            }
        }
    }

    /** Selects an item of the screen's options menu, in the action bar or its overflow, as a tap on it does. */
    public void menu(String idName) throws InterruptedException {
        noDialogInFront("menu:" + idName);
        int id = id(idName);
        android.view.Menu menu = optionsMenu(id);
        View up = "home".equals(idName) ? navigationButton() : null;
        if (up != null) {
            // the toolbar's navigation button (up arrow or drawer icon), as a finger taps it
            up.performClick();
            settle(500);
            // a drawer slides on drawn frames: its last frame
            List<View> drawers = new ArrayList<>();
            collect(current.getWindow().getDecorView(), v -> v instanceof androidx.drawerlayout.widget.DrawerLayout, drawers);
            drawers.forEach(View::computeScroll);
        } else if (menu == null || !menu.performIdentifierAction(id, 0)) {
            shadowOf(current).clickMenuItem(id);
        }
        settle(1500);
    }

    private View navigationButton() {
        List<View> found = new ArrayList<>();
        collect(current.getWindow().getDecorView(), v -> v instanceof android.widget.ImageButton && v.getParent() instanceof androidx.appcompat.widget.Toolbar
                && ((android.widget.ImageButton) v).getDrawable() == ((androidx.appcompat.widget.Toolbar) v.getParent()).getNavigationIcon(), found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The options menu, as the screen's action bar holds it, that has that item; null if none. */
    private android.view.Menu optionsMenu(int id) {
        List<View> bars = new ArrayList<>();
        collect(current.getWindow().getDecorView(), v -> v instanceof androidx.appcompat.widget.Toolbar, bars);
        for (View bar : bars) {
            android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) bar).getMenu();
            if (menu.findItem(id) != null) {
                return menu;
            }
        }
        return null;
    }

    /** Selects the entry of the spinner that shows that text. */
    public void pick(String idName, String text) throws InterruptedException {
        android.widget.Spinner spinner = (android.widget.Spinner) find(idName);
        inFront(spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            List<View> shown = new ArrayList<>();
            collect(spinner.getAdapter().getView(i, null, spinner), shows(text), shown);
            if (!shown.isEmpty() || text.equalsIgnoreCase(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                settle(1500);
                return;
            }
        }
        throw new IllegalStateException("spinner " + idName + " has no entry \"" + text + "\"");
    }

    /** Types into a search view or field and submits it as the keyboard's action key does. */
    public void submit(String idName, String text) throws InterruptedException {
        // a search box in the action bar is opened from its menu item first, as a tap on it does
        int id = id(idName);
        android.view.Menu menu = dialog() != null ? null : optionsMenu(id);
        if (menu != null && menu.findItem(id).getActionView() != null) {
            menu.findItem(id).expandActionView();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View view = menu != null && menu.findItem(id).getActionView() != null ? menu.findItem(id).getActionView() : find(idName);
        if (menu == null) {
            inFront(view);
        }
        if (view instanceof androidx.appcompat.widget.SearchView) {
            ((androidx.appcompat.widget.SearchView) view).setQuery(text, true);
        } else if (view instanceof android.widget.SearchView) {
            ((android.widget.SearchView) view).setQuery(text, true);
        } else {
            EditText field = (EditText) view;
            keyIn(field, text);
            int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
            field.onEditorAction(action == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
        }
        settle(1500);
    }

    /** Taps the marker with that title on a map of the screen; an empty title, one without a title (a cluster). */
    public void marker(String title) throws InterruptedException {
        noDialogInFront("marker:\"" + title + "\"");
        for (com.google.android.gms.maps.GoogleMap map : maps()) {
            for (com.google.android.gms.maps.model.Marker marker : map.getMarkers()) {
                if (title.equalsIgnoreCase(marker.getTitle()) || title.isEmpty() && marker.getTitle() == null) {
                    map.performMarkerClick(marker);
                    settle(1500);
                    return;
                }
            }
        }
        throw new IllegalStateException("no marker \"" + title + "\" on " + current.getClass().getSimpleName());
    }

    /** Taps the open info window of a map on the screen. */
    public void infoWindow() throws InterruptedException {
        noDialogInFront("infowindow");
        for (com.google.android.gms.maps.GoogleMap map : maps()) {
            for (com.google.android.gms.maps.model.Marker marker : map.getMarkers()) {
                if (marker.isInfoWindowShown()) {
                    map.performInfoWindowClick(marker);
                    settle(1500);
                    return;
                }
            }
        }
        throw new IllegalStateException("no info window open on " + current.getClass().getSimpleName());
    }

    /** Moves the first map on the screen to that point as a drag does: its camera listeners run. */
    public void camera(double latitude, double longitude) throws InterruptedException {
        noDialogInFront("camera:" + latitude + "," + longitude);
        List<com.google.android.gms.maps.GoogleMap> maps = maps();
        if (maps.isEmpty()) {
            throw new IllegalStateException("no map on " + current.getClass().getSimpleName());
        }
        maps.get(0).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(
                new com.google.android.gms.maps.model.LatLng(latitude, longitude)));
        settle(1500);
    }

    /** Touches that day's cell (YYYY-MM-DD, or +N days from today) of the event calendar, after swiping it to that day's month. */
    public void day(String date) throws Exception {
        List<View> calendars = new ArrayList<>();
        collect(front(), v -> v instanceof com.gt.gov.eventcal.CompactCalendarView, calendars);
        if (calendars.isEmpty()) {
            throw new IllegalStateException("no calendar " + where());
        }
        com.gt.gov.eventcal.CompactCalendarView calendar = (com.gt.gov.eventcal.CompactCalendarView) calendars.get(0);
        if (calendar.getWidth() == 0 || calendar.getHeight() == 0) {
            throw new IllegalStateException("the calendar on " + current.getClass().getSimpleName() + " is not laid out");
        }
        if (date.startsWith("+")) { // a day counted from today
            date = java.time.LocalDate.now().plusDays(Long.parseLong(date.substring(1))).toString();
        }
        java.util.Date day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(date);
        while (calendar.getFirstDayOfCurrentMonth().after(day)) {
            calendar.showPreviousMonth();
        }
        while (calendar.getDayCellCenter(day) == null) {
            calendar.showNextMonth();
        }
        settle(500);
        android.graphics.PointF cell = calendar.getDayCellCenter(day);
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.x, cell.y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, cell.x, cell.y, 0);
        calendar.dispatchTouchEvent(down);
        calendar.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle(1500);
    }
}
