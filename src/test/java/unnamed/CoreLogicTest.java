/*
 * Unit tests for logic below the screens: preferences and locale, Volley error messages, JSON
 * parsing of places, events and complaints, the SQLite caches and their upgrade, a constraint
 * solver, font caching, saved state and a background executor. Before each test,
 * ApiEndpoints.baseUrl is pointed at the local StubHost so requests go to it. get() fetches a JSON
 * object directly, and await() pumps the main looper until an asynchronous callback has run, which
 * the price and executor tests depend on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ClientError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import id.go.synoza.jogjaistimewa.R;
import id.go.synoza.jogjaistimewa.contentviewpager.CategoryPager;
import id.go.synoza.jogjaistimewa.contentviewpager.MenuWisataActivity;
import id.go.synoza.jogjaistimewa.utils.CoreNative;
import launcher.AppDriver;
import launcher.StubHost;

@RunWith(RobolectricTestRunner.class)
public class CoreLogicTest {

    /**
     * Reference point passed to the parsers; the distances checked below are measured from it.
     */
    private static final LatLng HERE = new LatLng(-7.797, 110.37);
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        // baseUrl is static, so setting it before each test makes every ApiEndpoints address built
        // afterwards point at the address StubHost.start() returned.
        ApiEndpoints.baseUrl = StubHost.start() + "/portal/";
    }

    static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s, idling the main looper each time so
     * posted callbacks run; the final assert fails the test if the condition never became true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the latest toast, which is the message handleVolleyError showed for this error.
     */
    private String toastFor(VolleyError error) {
        AppUtils.handleVolleyError(ctx, error);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void languageSwitchIsStoredAndTranslatesTheApp() {
        assertEquals("", AppUtils.getStringFromPrefs(ctx, "bahasa"));
        // setLocale both stores the code under bahasa and switches the resources, as the two
        // strings read next show.
        AppUtils.setLocale(ctx, "en");
        assertEquals("en", AppUtils.getStringFromPrefs(ctx, "bahasa"));
        assertEquals("Network error", ctx.getString(R.string.error_network));
        AppUtils.setLocale(ctx, "id");
        assertEquals("Terjadi kesalahan jaringan", ctx.getString(R.string.error_network));
    }

    @Test
    public void requestErrorsTellNoConnectionServerOrRequest() {
        // Both responses have empty bodies, so only the status codes 404 and 503 separate the two
        // cases.
        NetworkResponse notFound = new NetworkResponse(404, new byte[0], false, 0, new ArrayList<>());
        NetworkResponse down = new NetworkResponse(503, new byte[0], false, 0, new ArrayList<>());
        assertEquals(ctx.getString(R.string.no_connection_message), toastFor(new NoConnectionError()));
        // A 5xx answer as ServerError shows the maintenance message.
        assertEquals(ctx.getString(R.string.error_service_maintenance), toastFor(new ServerError(down)));
        // Volley reports a 4xx answer as ClientError, a subclass of ServerError: not the server's fault
        assertEquals(ctx.getString(R.string.error_network), toastFor(new ClientError(notFound)));
        // A timeout falls into the same network message as a client error.
        assertEquals(ctx.getString(R.string.error_network), toastFor(new TimeoutError()));
    }

    @Test
    public void rawQuestionnaireIsReadWhole() throws Exception {
        // readRawResource has to return the whole file, or parsing it as JSON would fail on a
        // cut-off document.
        JSONObject questionnaire = new JSONObject(AppUtils.readRawResource(ctx, R.raw.questionnaire_detail));
        assertTrue(questionnaire.getJSONArray("result").length() > 0);
    }

    @Test
    public void nearbyPlacesComeNearestFirstWithTheirDistanceInKm() throws Exception {
        // The server answers nearest first; the loop reverses the list so that the order checked
        // below can only come from the parser's own sorting.
        JSONArray nearestFirst = get(CoreNative.getNearbyUrl("en", HERE.latitude, HERE.longitude)).getJSONArray("result");
        JSONArray result = new JSONArray();
        for (int i = nearestFirst.length() - 1; i >= 0; i--) {
            result.put(nearestFirst.get(i));
        }
        assertTrue(result.length() > 1);
        // With source 4 the parser stores each place's distance in km in the price field, which
        // the loop checks is non-decreasing.
        List<MapPlace> places = JsonMapper.parseLocationsFiltered(result, 4, HERE);
        assertEquals(result.length(), places.size());
        for (int i = 1; i < places.size(); i++) {
            assertTrue(places.get(i - 1).getPrice() <= places.get(i).getPrice());
        }
        MapPlace first = places.get(0);
        // Recomputes the first distance with distanceInMeters divided by 1000 to show the price
        // field holds exactly that value.
        double km = AppUtils.distanceInMeters(HERE, new LatLng(first.getLatitude(), first.getLongitude())) / 1000.0;
        assertEquals(km, first.getPrice(), 1e-9);
        // Bounds of 0.1 to 50 check the value is in km for a nearby place, not in metres.
        assertTrue(km > 0.1 && km < 50);
        // a place without coordinates is dropped for source 10 only
        JSONObject nowhere = new JSONObject(result.getJSONObject(0).toString()).put("lat", "0").put("lng", "0");
        JSONArray withNowhere = new JSONArray(result.toString()).put(nowhere);
        // With source 10 the copy at lat 0, lng 0 is dropped, giving the original count; with
        // source 4 it is kept, giving one more.
        assertEquals(result.length(), JsonMapper.parseLocationsFiltered(withNowhere, 10, HERE).size());
        assertEquals(result.length() + 1, JsonMapper.parseLocationsFiltered(withNowhere, 4, HERE).size());
    }

    @Test
    public void eventsGiveOneEntryPerDateAndCommentsNameAnonymousUsers() throws Exception {
        JSONArray result = get(CoreNative.getEventUrl("id")).getJSONArray("result");
        int dates = 0;
        for (int i = 0; i < result.length(); i++) {
            dates += result.getJSONObject(i).getJSONArray("rangeDate").length();
        }
        List<MarketPrice> events = JsonMapper.parseEvents(result, HERE);
        assertTrue(dates > 0);
        // Each event expands into one entry per element of its rangeDate array, so the total of
        // those arrays must equal the entries returned.
        assertEquals(dates, events.size());
        String date = result.getJSONObject(0).getJSONArray("rangeDate").getJSONObject(0).getString("date");
        // The first entry's timestamp is its first date converted with the app's own
        // parseDateToMillis.
        assertEquals(AppUtils.parseDateToMillis(date), events.get(0).getTimestamp());

        JSONArray comments = new JSONArray("[{\"user_id\":null,\"name\":null,\"comment\":\"Bagus\",\"date\":1714612500000}]");
        // A comment whose user_id and name are both null is given the name "User".
        assertEquals("User", JsonMapper.parseComments(comments).get(0).getName());
    }

    @Test
    public void complaintsHidePhoneNumbersAndPrivateCategories() throws Exception {
        JSONArray result = get(ApiEndpoints.allAspirasiUrl(1)).getJSONArray("result");
        List<Aspirasi> list = AspirasiJsonParser.parseAspirasi(result);
        assertEquals(result.length(), list.size());
        for (Aspirasi a : list) {
            // Every phone is masked to its first four digits, or a dash, followed by six x
            // characters.
            assertTrue(a.getPhone(), a.getPhone().matches("(\\d{4}|-)xxxxxx"));
        }
        for (Aspirasi a : AspirasiJsonParser.parseAspirasiExcludingConsult(result)) {
            assertTrue(!a.getCategory().equalsIgnoreCase("Konsultasi Klinik"));
        }
        // Strictly fewer entries, so the page must contain at least one Konsultasi Klinik
        // complaint for this check to hold.
        assertTrue(AspirasiJsonParser.parseAspirasiExcludingConsult(result).size() < list.size());

        // Tracking by code: ASP0001 gives its entry with the masked phone and the image path.
        List<Aspirasi> tracked = AspirasiJsonParser.parseTracked(get(ApiEndpoints.aspirasiViewUrl() + "ASP0001"));
        assertEquals("0812xxxxxx", tracked.get(0).getPhone());
        assertEquals("files/aspirasi/lubang.jpg", tracked.get(0).getImage());
        // An unknown code gives an empty list rather than an error.
        assertEquals(0, AspirasiJsonParser.parseTracked(get(ApiEndpoints.aspirasiViewUrl() + "NOPE")).size());
    }

    @Test
    public void foodPricesOfAMarketReachTheScreen() throws Exception {
        final List<AdapterItem> got = new ArrayList<>();
        // called marks that the callback ran, so await can end even when the list of commodities
        // is empty.
        final boolean[] called = new boolean[1];
        // Only showCommodities is used by loadPrices in this test; the other two callbacks stay
        // empty.
        new PriceRepository(ctx, new HargaView() {
            public void showCategories(ArrayList<CategoryItem> categories) { }
            public void showMarkets(ArrayList<Market> markets) { }
            public void showCommodities(ArrayList<AdapterItem> commodities) {
                got.addAll(commodities);
                called[0] = true;
            }
        }).loadPrices("101", "2024-05-02");
        await(() -> called[0]);
        assertTrue(got.size() > 0);
    }

    @Test
    public void cachesReplaceTheirRowsAndFavouritesCanBeRemoved() {
        DatabaseHelper db = new DatabaseHelper(ctx);
        db.saveCategories("4", "id", "[1]");
        // Saving the same category and language twice replaces the row instead of adding one, so
        // one row holds the newer value.
        db.saveCategories("4", "id", "[2]");
        assertEquals(1, db.countCategories("4", "id"));
        assertEquals("[2]", db.getCategories("4", "id").get(0).get(2));
        db.insertData("101", "en", "{}");
        // updateData replaces the JSON of the existing row, held in column 2.
        db.updateData("101", "en", "{\"a\":1}");
        assertEquals("{\"a\":1}", db.getPlaces("101", "en").get(0).get(2));
        db.insertMagazine("7", "Edisi", "d", "0", "0", "p.jpg", "20240502");
        // Two magazines with id 7 count once, so the id works as a key.
        db.insertMagazine("7", "Edisi 2", "d", "0", "0", "p.jpg", "20240502");
        assertEquals(1, db.getMagazineCount());

        // Only id, name, lat, lng and aktif are set on these favourites; the other columns keep
        // their defaults.
        SQLiteDatabase w = db.getWritableDatabase();
        for (String id : new String[]{"101", "102"}) {
            ContentValues v = new ContentValues();
            v.put("id", id);
            v.put("name", "Place " + id);
            v.put("lat", "-7.8");
            v.put("lng", "110.36");
            v.put("aktif", "1");
            w.insert("favorite", null, v);
        }
        // Clearing the flag of 101 leaves 102 as the only counted favourite and the first row of
        // getAllRows, where column 5 holds the latitude.
        db.updateFavoriteFlag("101", 0);
        assertEquals(1, db.getFavoriteCount());
        ArrayList<Object> row = db.getAllRows().get(0);
        assertEquals("102", row.get(0));
        assertEquals(-7.8, Double.valueOf(row.get(5).toString()), 0);
        db.close();
    }

    @Test
    public void upgradeFromAnOlderDatabaseRebuildsTheTables() {
        // A file at version 16 with a one-column magz table and one row; opening it through
        // DatabaseHelper runs its upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("db_mcity.db"), null);
        old.execSQL("CREATE TABLE magz(id TEXT)");
        old.execSQL("INSERT INTO magz VALUES('1')");
        old.setVersion(16);
        old.close();
        DatabaseHelper db = new DatabaseHelper(ctx);
        // Zero magazines shows the old row is gone, and the insert that follows works, so the
        // rebuilt table has the columns insertMagazine writes.
        assertEquals(0, db.getMagazineCount());
        db.insertMagazine("7", "Edisi", "d", "0", "0", "p.jpg", "20240502");
        assertEquals(1, db.getMagazineIdCount());
        assertEquals(0, db.getJournalCount());
        db.close();
    }

    @Test
    public void solverCentresAndPushesWidgetsAfterAReset() {
        ConstraintSolver solver = new ConstraintSolver();
        // Two rounds on one solver with reset() between them; the second round must give the same
        // values, showing reset leaves nothing from the first.
        for (int round = 0; round < 2; round++) {
            ConstraintWidget parent = new ConstraintWidget(), centred = new ConstraintWidget(), pushed = new ConstraintWidget();
            SolverVariable pl = solver.createObjectVariable(parent.left), pr = solver.createObjectVariable(parent.right);
            SolverVariable cl = solver.createObjectVariable(centred.left), cr = solver.createObjectVariable(centred.right);
            SolverVariable dl = solver.createObjectVariable(pushed.left), dr = solver.createObjectVariable(pushed.right);
            solver.setVariable(pl, 0);
            solver.setVariable(pr, 200);
            // centred is 50 wide, and the centring constraint with 0.5 places it at (200 - 50) / 2
            // = 75 inside the 0 to 200 parent, so its right edge is 125.
            solver.addEquality(cr, cl, 50, 6);
            solver.addConstraint(cl, pl, 0, 0.5f, pr, cr, 0, 6);
            // pushed is 30 wide and must start at least 10 after the parent; the equality pulling
            // it to 0 gets 1 rather than 6 as its last argument, and the result of 10, right edge
            // 40, shows the inequality prevails.
            solver.addEquality(dr, dl, 30, 6);
            solver.addInequality(dl, pl, 10, 6);
            solver.addEquality(dl, pl, 0, 1);
            solver.minimize();
            assertEquals(75, solver.getObjectVariableValue(centred.left));
            assertEquals(125, solver.getObjectVariableValue(centred.right));
            assertEquals(10, solver.getObjectVariableValue(pushed.left));
            assertEquals(40, solver.getObjectVariableValue(pushed.right));
            solver.reset();
        }
    }

    @Test
    public void fontIsLoadedOnceAndThenServedFromTheCache() {
        // The first call loads the font from resources; the identity check shows the later lookup
        // for the same id and style returns that same cached object.
        Typeface font = TypefaceCompat.createFromProvider(ctx, ctx.getResources(), R.font.roboto_regular, "res/font/roboto_regular.ttf", Typeface.NORMAL);
        assertTrue(font != null);
        assertTrue(font == TypefaceCompat.getCachedTypeface(ctx.getResources(), R.font.roboto_regular, Typeface.NORMAL));
    }

    @Test
    public void tappingAMenuRowOpensItsScreen() throws Exception {
        AppDriver driver = new AppDriver();
        Bundle extras = new Bundle();
        extras.putDouble("lat", HERE.latitude);
        extras.putDouble("lng", HERE.longitude);
        driver.open(MenuWisataActivity.class, new Intent().putExtras(extras));
        RecyclerView list = (RecyclerView) driver.find("list_content");
        View row = list.getChildAt(0);
        // Centre of the first row in the list's coordinates, since getX and getY are relative to
        // the parent.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and up pair 50 ms apart goes through the list's own touch handling, which calling
        // performClick on the row would bypass.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.settle(500);
        assertTrue(driver.current instanceof CategoryPager);
        // The first row opens CategoryPager with category 4 in its intent.
        assertEquals(4, driver.current.getIntent().getIntExtra("category", 0));
    }

    @Test
    public void savedStateSurvivesARestoreOverItsDefaults() {
        SavedStateStore store = new SavedStateStore();
        store.set("page", 3);
        MutableLiveData<String> title = new MutableLiveData<>();
        // An observer registered under "title" receives the value set afterwards.
        store.observers.put("title", title);
        store.set("title", "Kraton");
        assertEquals("Kraton", title.getValue());
        Bundle defaults = new Bundle();
        defaults.putInt("page", 1);
        defaults.putString("lang", "id");
        // Restored from the saved bundle over defaults: the saved page 3 wins over the default 1,
        // while lang, never set, comes from the defaults.
        SavedStateStore restored = SavedStateStore.restore(store.getSavedStateProvider().saveState(), defaults);
        assertEquals(3, restored.values.get("page"));
        assertEquals("id", restored.values.get("lang"));
        // A plain Object cannot be put into a Bundle, so set rejects it with
        // IllegalArgumentException; assertTrue(false) fails the test if it does not.
        try {
            store.set("bad", new Object());
            assertTrue(false);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void backgroundWorkDeliversItsResultOnTheCallersThread() throws Exception {
        BackgroundExecutor executor = new BackgroundExecutor("core-test", 10, 100);
        final Object[] result = {null, null};
        // The result callback comes back on the calling thread, here the main looper that await
        // idles.
        executor.execute(() -> "done", r -> result[0] = r);
        await(() -> result[0] != null);
        // A task that throws still calls back, with null, so result[1] becomes "null:null".
        executor.execute(() -> { throw new IllegalStateException(); }, r -> result[1] = "null:" + r);
        await(() -> result[1] != null);
        assertEquals("null:null", result[1]);
        // executeBlocking waits up to 2000 ms and returns the task's value, or null when the task
        // throws.
        assertEquals(Integer.valueOf(42), executor.executeBlocking(() -> 42, 2000));
        assertNull(executor.executeBlocking(() -> { throw new IllegalStateException(); }, 2000));
    }
}
