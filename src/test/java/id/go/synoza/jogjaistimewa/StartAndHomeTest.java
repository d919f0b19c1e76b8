/*
 * Robolectric tests that drive the app from its splash screen and its home screen through taps,
 * swipes and bottom-navigation changes, then check which activity is in front and what text the
 * screen shows. Each test starts from driver.prepare() in setUp. Most then call home(), which
 * writes the shared preferences a previous start would have left (location, language and the
 * "heroes" value) and opens HomeActivity directly. Tests that need a member call logIn() before
 * home(), so the login values are stored before HomeActivity opens. A few tests start
 * SplashActivity or other activities directly, or seed the favorite table in SQLite, to reach
 * screens that home() does not open.
 */
package id.go.synoza.jogjaistimewa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.go.synoza.jogjaistimewa.ar.ARClassicTown;
import id.go.synoza.jogjaistimewa.ar.ARDestination;
import id.go.synoza.jogjaistimewa.favoriteviewpager.FavoritePagerActivity;
import id.go.synoza.jogjaistimewa.contentviewpager.CategoryPager;
import id.go.synoza.jogjaistimewa.contentviewpager.MenuWisataActivity;
import id.go.synoza.jogjaistimewa.contentviewpager.TreeMenuPager;
import id.go.synoza.jogjaistimewa.membership.NotificationActivity;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;
import id.go.synoza.jogjaistimewa.showcase.ShowCasePager;
import id.go.synoza.jogjaistimewa.tree.ArticleCardActivity;
import id.go.synoza.jogjaistimewa.videostream.JogjaStreamMenuActivity;
import id.go.synoza.jogjaistimewa.videostream.VideoStreamPager;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DatabaseHelper;

/** The start, the home screen with its tabs, and the screens its tiles and menus open. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest extends ScreensTest {

    /**
     * Application whose shared preferences and database the helpers write to; the app under test
     * reads the same stores, so tests set up state here without going through the screens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the state prepare() sets up; helpers
        // such as home() and logIn() then add their preferences on top of it.
        driver.prepare();
    }

    /** The home screen as a later start opens it: location and language as the start stored them. */
    private void home(String language) throws Exception {
        // Coordinates are stored as strings; the splash test reads "latitude" back the same way
        // and compares it with String.valueOf(AppConfig.defaultLatitude).
        AppUtils.saveStringToPrefs(app, "latitude", String.valueOf(AppConfig.defaultLatitude));
        AppUtils.saveStringToPrefs(app, "longitude", String.valueOf(AppConfig.defaultLongitude));
        // The language code decides the names shown, for example "Kraton Ngayogyakarta
        // Hadiningrat" with "id" against "Yogyakarta Palace" with "en".
        AppUtils.saveStringToPrefs(app, "bahasa", language);
        // The later-start tests set "heroes" the same way and SplashActivity then goes straight to
        // HomeActivity, while the first-start test leaves it unset and is shown the intro pager.
        AppUtils.saveStringToPrefs(app, "heroes", "1");
        // Opens HomeActivity with no extras, skipping SplashActivity and the waitForNext(12000)
        // the start tests need.
        driver.open(HomeActivity.class, null);
        // the privacy dialog in front, modal until its button closes it
        driver.tap(driver.find("btn_close"));
    }

    /**
     * Looks the view up by its displayed text, so the text must be written in the language the
     * test has stored.
     */
    private void tap(String text) throws InterruptedException {
        driver.tap(driver.findText(text));
    }

    /** Taps a tile of the "more" sheet: "Lainnya" opens the sheet, the list is scrolled to the tile. */
    private void moreTile(int position) throws Exception {
        tap("Lainnya");
        RecyclerView list = (RecyclerView) driver.find("other_menu_list");
        // A RecyclerView only creates views for rows on screen, so without this scroll
        // findViewByPosition can return null for a tile further down the sheet.
        list.scrollToPosition(position);
        // Gives the scroll 300 ms to lay out the row before it is fetched; the callers use
        // positions 4, 5 and 6.
        driver.settle(300);
        driver.tap(list.getLayoutManager().findViewByPosition(position));
    }

    /**
     * Marks the device as signed in by writing the keys a login leaves, without any login screen;
     * both callers run it before home().
     */
    private void logIn() {
        AppUtils.saveBooleanToPrefs(app, "islogin", true);
        AppUtils.saveStringToPrefs(app, "member_id", "1");
        AppUtils.saveStringToPrefs(app, "member_name", "Sri Rahayu");
        AppUtils.saveStringToPrefs(app, "member_email", "sri@example.org");
        AppUtils.saveStringToPrefs(app, "member_token", "token-sri");
    }

    @Test
    public void firstStartGoesThroughIntroAndLanguageChoiceToHomeWithServerData() throws Exception {
        // Nothing from a previous start is stored, so the splash leads to the intro pager;
        // waitForNext is given 12000 ms for the splash to move on.
        driver.start(SplashActivity.class);
        driver.waitForNext(12000);
        assertOn(ShowCasePager.class);
        // Three swipes go through the intro slides to the one carrying the "Mulai" button.
        driver.swipe();
        driver.swipe();
        driver.swipe();
        tap("Mulai");
        assertOn(PilihBahasaActivity.class);
        // Choosing English here is why the home screen then shows "Yogyakarta Palace" and a
        // distance written with a decimal point, where the Indonesian tests expect a comma, as in
        // 0,05 km.
        tap("English US");
        assertOn(HomeActivity.class);
        // slides, banners near the user and nearby places, in the language chosen
        assertShows("rvBanner: list of 3 items", "destination_recycler: list of 4 items\ntitle: Yogyakarta Palace",
                "rvNearby: list of 23 items\nplace_name: Tugu Asri Hotel\nplace_distance: 0.05 km");
    }

    @Test
    public void eachBottomNavigationTabOpensItsScreen() throws Exception {
        home("id");
        // the privacy dialog, closed by its button
        assertEquals(null, driver.dialog());
        // Closing the dialog in home() also stores privacy_dialog as true, checked here together
        // with there being no dialog left.
        assertTrue(AppUtils.getBooleanFromPrefs(app, "privacy_dialog"));
        // Right after opening, the home item is the checked one in the bottom navigation.
        assertTrue(((BottomNavigationView) driver.find("bottom_navigation")).getMenu().findItem(R.id.action_home).isChecked());
        driver.navigate("action_map");
        assertEquals(View.VISIBLE, driver.find("magazine_button").getVisibility());
        assertEquals(View.VISIBLE, driver.find("settings_button").getVisibility());
        driver.navigate("action_profile");
        assertEquals(View.VISIBLE, driver.find("guest_login").getVisibility());
        driver.navigate("action_other");
        assertShows("menu_list: list of 6 items\nmenu_title: Darurat");
        driver.navigate("action_emergency");
        // The emergency item opens DummyActivity instead of a tab page, and its install button
        // starts a market: link rather than a screen of this app.
        assertOn(DummyActivity.class);
        driver.findText("Install Aplikasi Alwa Jogja Istimewa").performClick();
        // getNextStartedActivity returns the intent the click started without launching it, so
        // only its data string is checked.
        assertEquals("market://details?id=com.webpakar.alwa", shadowOf(driver.current).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTabReplacesTheHomeTabBeneathIt() throws Exception {
        // Uses the English home so that the place name found on the home tab and looked for
        // afterwards is the same text.
        home("en");
        assertShows("place_name: Tugu Asri Hotel");
        driver.navigate("action_map");
        assertEquals(View.VISIBLE, driver.find("settings_button").getVisibility());
        // screen() is both the failure message and the text searched, so a failure prints what was
        // shown; passing means the home list is gone under the map tab.
        assertFalse(screen(), screen().contains("Tugu Asri Hotel"));
    }

    @Test
    public void laterStartWithStoredMemberTokenChecksItAndGoesStraightHome() throws Exception {
        // A member_token is stored but islogin is not, so the member's name on the profile tab can
        // only come from the splash checking the token.
        AppUtils.saveStringToPrefs(app, "heroes", "1");
        AppUtils.saveStringToPrefs(app, "bahasa", "id");
        AppUtils.saveStringToPrefs(app, "member_token", "token-sri");
        driver.start(SplashActivity.class);
        driver.waitForNext(12000);
        assertOn(HomeActivity.class);
        assertShows("title: Kraton Ngayogyakarta Hadiningrat");
        // The privacy dialog appears after the splash as it does in home() and is closed before
        // the bottom navigation is used.
        driver.tap(driver.find("btn_close"));
        driver.navigate("action_profile");
        assertShows("txt_name_profile: Sri Rahayu", "sri@example.org");
    }

    @Test
    public void laterStartWithUnknownTokenStaysGuest() throws Exception {
        AppUtils.saveStringToPrefs(app, "heroes", "1");
        // Unlike the token-check test, no language is stored; the unknown token leaves islogin
        // false and the profile tab on its guest view.
        AppUtils.saveStringToPrefs(app, "member_token", "expired");
        driver.start(SplashActivity.class);
        driver.waitForNext(12000);
        assertOn(HomeActivity.class);
        assertFalse(AppUtils.getBooleanFromPrefs(app, "islogin"));
        driver.tap(driver.find("btn_close"));
        driver.navigate("action_profile");
        assertEquals(View.VISIBLE, driver.find("guest_login").getVisibility());
    }

    @Test
    public void splashAsksForLocationAndUsesTheLastLocationOrElseTheDefault() throws Exception {
        // Dated now and set as the last known GPS location, this fix supplies the -7.7956 that the
        // granted round expects to find stored.
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(-7.7956);
        last.setLongitude(110.3695);
        last.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // The same splash runs twice, granted then denied; permissions are denied before each
        // build so the splash asks for them and getLastRequestedPermission has a request to
        // return.
        for (boolean granted : new boolean[]{true, false}) {
            shadowOf(app).denyPermissions(location);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The request code the splash used is passed back so onRequestPermissionsResult
            // answers its own request.
            int request = shadowOf(splash).getLastRequestedPermission().requestCode;
            if (granted) {
                // Granted on the application as well, so a permission check the splash makes
                // agrees with the result passed below.
                shadowOf(app).grantPermissions(location);
            }
            splash.onRequestPermissionsResult(request, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            driver.settle(100);
            // The splash thread is interrupted and joined so it has finished before the stored
            // latitude is read and before the second round builds a new splash.
            splash.splashThread.interrupt();
            splash.splashThread.join();
            // Granted gives the fix's -7.7956; denied falls back to AppConfig.defaultLatitude, and
            // only then is the default-location toast expected.
            assertEquals(granted ? "-7.7956" : String.valueOf(AppConfig.defaultLatitude), AppUtils.getStringFromPrefs(app, "latitude"));
            assertEquals(!granted, ShadowToast.showedToast("Menggunakan Lokasi Default. Anda diset berada di Yogyakarta"));
        }
    }

    @Test
    public void languageChosenInSettingsChangesWhatHomeShows() throws Exception {
        home("id");
        assertShows("title: Kraton Ngayogyakarta Hadiningrat");
        driver.navigate("action_map");
        driver.tap(driver.find("settings_button"));
        assertOn(SettingActivity.class);
        // The language screen is reached from settings; choosing English returns to HomeActivity,
        // which must then show the English names and not the Indonesian one.
        tap("Pengaturan Bahasa");
        tap("English US");
        assertOn(HomeActivity.class);
        assertShows("title: Yogyakarta Palace", "place_name: Tugu Asri Hotel");
        assertFalse(screen().contains("Kraton Ngayogyakarta Hadiningrat"));
    }

    @Test
    public void cultureTileOpensTheCultureCategoriesWithTheirPlaces() throws Exception {
        home("id");
        tap("Budaya");
        assertOn(TreeMenuPager.class);
        // Sub-category tabs in order; one swipe moves from Sejarah, which has no places, to
        // Keraton with the two places checked next.
        assertShows("Sejarah\nKeraton\nMuseum");
        driver.swipe();
        assertShows("place_name: Kraton Ngayogyakarta Hadiningrat", "place_name: Taman Sari");
        // The camera button opens ARDestination with the same two places of the category.
        driver.tap(driver.find("fab_camera"));
        assertOn(ARDestination.class);
        assertShows("list: list of 2 items\nplace_name: Kraton Ngayogyakarta Hadiningrat");
    }

    /** ArticleCardActivity as the system starts it, with the extras its code reads. */
    @Test
    public void articleCardsOfASubCategoryOpenTheTappedPlace() throws Exception {
        // The extras carry the sub-category id 61 and the default coordinates, from which the 2.50
        // km distance of the first card is measured.
        AppUtils.saveStringToPrefs(app, "bahasa", "id");
        driver.open(ArticleCardActivity.class, new Intent().putExtra("id", "61").putExtra("catName", "Keraton")
                .putExtra("lat", AppConfig.defaultLatitude).putExtra("lng", AppConfig.defaultLongitude));
        assertShows("gridCard: list of 2 items\ntxt_title: Kraton Ngayogyakarta Hadiningrat\ntxt_tv_distance: 2.50 km");
        tap("Taman Sari");
        assertOn(DetailDestinationNewActivity.class);
        assertShows("detail_title: Taman Sari");
    }

    /** The map's reset button on a sub-category without places (Sejarah). */
    @Test
    public void mapResetOnAnEmptySubCategoryKeepsTheScreen() throws Exception {
        AppUtils.saveStringToPrefs(app, "bahasa", "id");
        // Id 143 is Sejarah, which has no places, so llEmptyContent is shown; the test checks that
        // the reset button leaves ArticleCardActivity in front.
        driver.open(ArticleCardActivity.class, new Intent().putExtra("id", "143").putExtra("catName", "Sejarah")
                .putExtra("lat", AppConfig.defaultLatitude).putExtra("lng", AppConfig.defaultLongitude));
        driver.tap(driver.find("fabReset"));
        assertOn(ArticleCardActivity.class);
        assertEquals(View.VISIBLE, driver.find("llEmptyContent").getVisibility());
    }

    @Test
    public void culinaryTileOpensItsSubCategoriesWithTheirPlaces() throws Exception {
        home("id");
        // Indonesian distances use a decimal comma, as the 2,87 km expected below shows.
        tap("Kuliner");
        assertOn(CategoryPager.class);
        assertShows("Kuliner\nMakanan Khas\nOleh-oleh", "category_list: list of 1 items\nplace_name: Gudeg Yu Djum\nplace_distance: 2,87 km");
    }

    @Test
    public void tourismMenuRowOpensTheHotels() throws Exception {
        home("id");
        // Unlike the culinary tile, the tourism row goes through MenuWisataActivity before a
        // category opens.
        tap("Wisata");
        assertOn(MenuWisataActivity.class);
        tap("Hotel");
        assertOn(CategoryPager.class);
        assertShows("place_name: Hotel Tugu Asri");
    }

    @Test
    public void otherTabRowOpensItsCategory() throws Exception {
        home("id");
        driver.navigate("action_other");
        // A row of the other tab opens CategoryPager directly, with no menu screen in between.
        tap("Pasar Modern");
        assertOn(CategoryPager.class);
        assertShows("Pasar\n", "place_name: Pasar Beringharjo");
    }

    @Test
    public void bellShowsTheNotificationsForEveryoneAndForTheMember() throws Exception {
        // Signed in before home(), so the bell lists the member's notification as well as the one
        // for everyone: two entries.
        logIn();
        home("id");
        driver.tap(driver.find("notify_button"));
        assertOn(NotificationActivity.class);
        assertShows("list: list of 2 items\ncontent_title: Selamat datang\ncontent_text: Terima kasih telah bergabung dengan Jogja Istimewa.",
                "content_title: Aduan ditanggapi");
    }

    @Test
    public void magazineButtonListsTheIssuesFromTheServer() throws Exception {
        home("id");
        driver.navigate("action_map");
        driver.tap(driver.find("magazine_button"));
        assertOn(MagazineActivity.class);
        assertShows("list: list of 2 items\ncontent_title: Jogja Istimewa Edisi Januari");
    }

    @Test
    public void urgentSwitchShowsWhenEnabledAndKeepsWhatWasChosen() throws Exception {
        home("id");
        // urgent_info is set after HomeActivity opened, and the button is still visible, so the
        // map tab reads the value when it is shown.
        AppUtils.saveBooleanToPrefs(app, "urgent_info", true);
        driver.navigate("action_map");
        assertEquals(View.VISIBLE, driver.find("urgent_button").getVisibility());
        driver.tap(driver.find("urgent_switch"));
        // Leaving the map tab and coming back checks that the switch state outlives the tab
        // change.
        driver.navigate("action_home");
        driver.navigate("action_map");
        assertTrue(((CompoundButton) driver.find("urgent_switch")).isChecked());
    }

    @Test
    public void ticketingTileOpensTheKeratonPlaces() throws Exception {
        home("id");
        // Tile positions follow the order of the more sheet, 6 here and 4 and 5 in the next tests,
        // so reordering its tiles changes which screen these tests reach.
        moreTile(6);
        assertOn(KeratonActivity.class);
        assertShows("list: list of 2 items\nplace_name: Kraton Ngayogyakarta Hadiningrat\nplace_distance: 2,50 km");
    }

    @Test
    public void doeloeArTileListsThePlacesWithPicturesNearestFirst() throws Exception {
        home("id");
        moreTile(4);
        assertOn(ARClassicTown.class);
        // The same 23 places as the home nearby list, nearest first at 0,05 km.
        assertShows("Doeloe AR", "list: list of 23 items\nplace_name: Hotel Tugu Asri\nplace_distance: 0,05 km");
    }

    @Test
    public void streamingTileLeadsToTheStreams() throws Exception {
        home("id");
        moreTile(5);
        assertOn(JogjaStreamMenuActivity.class);
        tap("Daftar streaming");
        assertOn(VideoStreamPager.class);
        assertShows("txt_stream_title: Titik Nol Kilometer");
    }

    @Test
    public void memberLogsOutFromTheProfileTabAndSeesTheGuestScreen() throws Exception {
        logIn();
        home("id");
        driver.navigate("action_profile");
        assertShows("txt_name_profile: Sri Rahayu");
        // Logout asks for confirmation; the latest dialog's positive button confirms it, and the
        // 1000 ms settle lets the profile tab switch to its guest view.
        driver.tap(driver.find("tv_logout"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(1000);
        assertFalse(AppUtils.getBooleanFromPrefs(app, "islogin"));
        assertEquals(View.VISIBLE, driver.find("guest_login").getVisibility());
    }

    @Test
    public void oldMainScreenShowsFeaturedPlacesAndWeather() throws Exception {
        AppUtils.saveStringToPrefs(app, "bahasa", "id");
        // MainActivity is opened directly with only the language stored; the test expects a
        // featured place and the temperature text.
        driver.open(MainActivity.class, null);
        assertShows("Kraton Ngayogyakarta Hadiningrat", "weatherText: 29 °C");
    }

    /** The favourites screen from the old main screen's drawer, with rows an earlier version stored. */
    @Test
    public void favouritesListPlacesAndEventsStoredOnTheDevice() throws Exception {
        // Rows go straight into the favorite table: the third column splits places ('0') from
        // events ('1'), and only rows whose last column is '1' are listed, so the '0' row of the
        // second hotel is left out.
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO favorite VALUES ('301', '2', '0', 'Hotel Tugu Asri', 'Hotel', 4.0, '-7.78301', '110.3675', 'a.jpg', 'x', '', '', '1')");
        db.execSQL("INSERT INTO favorite VALUES ('501', '88', '1', 'Sekaten', 'Pasar malam', 4.5, '-7.8047', '110.3636', 'b.jpg', 'x', '2024-05-01', '2024-05-07', '1')");
        db.execSQL("INSERT INTO favorite VALUES ('302', '2', '0', 'Hotel Lama', 'Hotel', 3.0, '-7.78', '110.36', 'c.jpg', 'x', '', '', '0')");
        // Distances on the favourites screen are measured from the device location, set here to
        // the default point, giving 0.05 km and 2.44 km below.
        driver.deviceAt(AppConfig.defaultLatitude, AppConfig.defaultLongitude);
        driver.open(MainActivity.class, null);
        // The bookmark entry is reached through the old main screen's menu.
        driver.menu("home");
        driver.tap(driver.find("nav_bookmark"));
        assertEquals(FavoritePagerActivity.class, driver.current.getClass());
        assertShows("Tempat\nAcara\ncardsList: list of 1 items\ncard_title: Hotel Tugu Asri\ndistance: 0.05 km");
        // The swipe moves from the places tab to the events tab.
        driver.swipe();
        assertShows("cardsList: list of 1 items\ncard_title: Sekaten\ndistance: 2.44 km");
    }
}
