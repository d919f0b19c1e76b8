/*
 * Runs the app once under Robolectric with native graphics. It starts the activity named by the
 * package manager's launch intent, waits out the splash screen, then hands each newline-separated
 * action from "launcher.actions" to AppDriver and prints the screen that follows. An exception
 * with no cause whose top frame is a class in this package is printed as a failure and the next
 * action goes on; any other exception fails the test.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The launcher's run under Robolectric (see {@link Launch}): starts the manifest's launcher activity, follows the
 * screens, does the actions of the system property "launcher.actions" and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRun {

    private final File screens = new File(System.getProperty("launcher.screens", "target/screens"));

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        // the device's last known position (a setting; by default the app's own default point in the city)
        driver.deviceAt(System.getProperty("launcher.location", unnamed.AppConfig.defaultLatitude + "," + unnamed.AppConfig.defaultLongitude));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        driver.start(launcher);
        print(driver);
        // the splash screen holds itself for a while before it starts the next screen
        driver.waitForNext(Long.getLong("launcher.splash.millis", 12000L));
        print(driver);
        for (String action : System.getProperty("launcher.actions", "").split("\n")) {
            if (action.isEmpty()) {
                continue;
            }
            System.out.println("> " + action);
            driver.actionBegins();
            Activity before = driver.current;
            try {
                act(driver, launcher, action);
            } catch (IllegalStateException | IllegalArgumentException e) {
                if (!foundNothing(e)) {
                    throw e;
                }
                System.out.println("   failed: " + e.getMessage());
                continue;
            }
            // A type: action that leaves the same activity in front prints nothing, so several
            // typed fields show up together on the next printed screen.
            if (driver.current != before || !action.startsWith("type:")) {
                print(driver);
            }
        }
    }

    /**
     * An action the launcher refused itself, finding nothing to act on (no such view, marker or pager,
     * no screen waiting for a picture, an unknown action): not a fault of the app.
     */
    private static boolean foundNothing(RuntimeException e) {
        return e.getCause() == null && e.getStackTrace().length > 0
                && e.getStackTrace()[0].getClassName().startsWith(LaunchRun.class.getPackage().getName() + ".");
    }

    private static void act(AppDriver driver, Class<? extends Activity> launcher, String action) throws Exception {
        if (action.equals("back")) {
            driver.back();
        } else if (action.equals("swipe")) {
            driver.swipe();
        } else if (action.startsWith("wait:")) {
            driver.settle((long) (Double.parseDouble(action.substring(5)) * 1000));
        } else if (action.startsWith("tap:\"") || action.startsWith("tap:text=")) {
            driver.tap(driver.findText(action.replaceFirst("^tap:(text=)?", "").replace("\"", "")));
        } else if (action.startsWith("tap:")) {
            driver.tap(driver.find(action.substring(4)));
        } else if (action.startsWith("type:")) {
            String[] parts = action.substring(5).split("=", 2);
            driver.type(parts[0], parts[1]);
        } else if (action.startsWith("nav:")) {
            driver.navigate(action.substring(4));
        } else if (action.startsWith("location:")) {
            driver.deviceAt(action.substring(9));
        } else if (action.equals("photo")) {
            driver.photo();
        } else if (action.equals("restart")) {
            driver.restart(launcher);
            driver.waitForNext(Long.getLong("launcher.splash.millis", 12000L));
        } else if (action.startsWith("open:")) {
            driver.openDeclared(action.substring(5));
        } else if (action.startsWith("menu:")) {
            driver.menu(action.substring(5));
        } else if (action.startsWith("pick:")) {
            String[] parts = action.substring(5).split("=", 2);
            driver.pick(parts[0], parts[1]);
        } else if (action.startsWith("submit:")) {
            String[] parts = action.substring(7).split("=", 2);
            driver.submit(parts[0], parts[1]);
        } else if (action.startsWith("marker:")) {
            driver.marker(action.substring(7).replace("\"", ""));
        } else if (action.equals("infowindow")) {
            driver.infoWindow();
        } else if (action.startsWith("camera:")) {
            String[] parts = action.substring(7).split(",", 2);
            driver.camera(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
        } else if (action.startsWith("day:")) {
            driver.day(action.substring(4));
        } else {
            throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private void print(AppDriver driver) {
        System.out.println("== " + driver.current.getClass().getName());
        for (String line : driver.describe()) {
            System.out.println("   " + line);
        }
        File shot = driver.screenshot(screens);
        if (shot != null) {
            System.out.println("   (screenshot " + shot.getPath() + ")");
        }
    }
}
