package id.go.synoza.jogjaistimewa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import launcher.AppDriver;

/** What the screen tests share: the host's driver, and checks of what the screen in front shows. */
public abstract class ScreensTest {

    protected final AppDriver driver = new AppDriver();

    protected String screen() {
        return String.join("\n", driver.describe());
    }

    /** Waits (up to 8 s) until the screen shows each text, in turn. */
    protected void assertShows(String... texts) throws InterruptedException {
        for (String text : texts) {
            for (int i = 0; i < 40 && !screen().contains(text); i++) {
                driver.settle(200);
            }
            assertTrue(screen(), screen().contains(text));
        }
    }

    protected void assertOn(Class<?> screenClass) {
        assertEquals(screenClass, driver.current.getClass());
    }
}
