package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The host's launcher: starts the stand-in server and the app under Robolectric as Android starts
 * it (the manifest's Application, then the launcher activity), follows the activities it starts
 * and prints each screen. Arguments are user actions, done in order:
 * tap:ID_NAME, tap:"TEXT" (or tap:text=TEXT), tap:ID_NAME#N (the N-th with that id; taps scroll lists
 * to rows not laid out; a dialog in front is modal: actions reach only it), type:ID_NAME=TEXT,
 * submit:ID_NAME=TEXT (typed and submitted as by the keyboard's action key), pick:ID_NAME=TEXT
 * (spinner entry), menu:ID_NAME (options menu), nav:MENU_ID_NAME (bottom navigation),
 * marker:"TITLE", infowindow, camera:LAT,LNG (the map), day:YYYY-MM-DD (the event calendar), swipe
 * (the pager on screen to its next page), back (an open dialog first), wait:SECONDS, photo (the camera or
 * gallery answers the waiting screen), location:LAT,LNG, restart, open:CLASS [KEY[:TYPE]=VALUE ...]. Each screen is
 * printed with its dialog in front, the toasts since the last action, web pages, players and maps. An
 * action that finds nothing to act on is printed as its failure and the next one follows.
 * Exit code 0 when the app ran without crashing.
 */
public final class Launch {

    private Launch() {
    }

    public static void main(String[] args) {
        StubHost.start();
        String actions = String.join("\n", args);
        String file = System.getProperty("launcher.actionsFile");
        if (file != null) {
            try {
                actions = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file)), "UTF-8");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("launcher.actions", actions);
        Result result = JUnitCore.runClasses(LaunchRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("CRASH: " + failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app ran without crashing" : "app crashed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
