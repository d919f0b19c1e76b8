package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The host's launcher: starts the stand-in server and the app under Robolectric as Android starts
 * it (the manifest's Application, then the launcher activity), follows the activities it starts
 * and prints each screen. Arguments are user actions, done in order:
 * tap:ID_NAME, tap:"TEXT" (or tap:text=TEXT), type:ID_NAME=TEXT, nav:MENU_ID_NAME (bottom
 * navigation), swipe (the pager on screen to its next page), back, wait:SECONDS, photo (the camera or
 * gallery answers the waiting screen), location:LAT,LNG, restart, open:CLASS [KEY[:TYPE]=VALUE ...].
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
