/*
 * Checks under Robolectric that the app's string resources load and that CityDatabaseHelper opens
 * a database containing a favorite table.
 */
package id.go.synoza.jogjaistimewa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CityDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void appResourcesAndDatabaseAreReachable() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Jogja Istimewa", context.getString(R.string.app_name));

        // Clearing the singleton makes getInstance open the database again in this test's
        // application context, instead of reusing one left by an earlier test.
        CityDatabaseHelper.instance = null;
        CityDatabaseHelper.getInstance(context);
        try (Cursor c = CityDatabaseHelper.database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{"favorite"})) {
            assertTrue(c.moveToFirst());
        }
    }
}
