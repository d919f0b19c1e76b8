/*
 * Robolectric tests that walk the places, events, gallery, panorama, favourites, journal and
 * complaint screens the way a user would. Each test uses the inherited driver to open an activity,
 * optionally with intent extras, tap views found by id name or visible text, and then check which
 * activity is current and what text the screen shows. Before each test, setUp stores the default
 * position in preferences, and the shared helpers log a member in, seed the local database or open
 * a complaint. Some tests also check side effects outside the screen, such as preference values,
 * stored rows, map markers or started intents.
 */
package id.go.synoza.jogjaistimewa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tortelio.loaders.PLJSONLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import id.go.synoza.jogjaistimewa.aspirasi.AspirasiDetailActivity;
import id.go.synoza.jogjaistimewa.aspirasi.AspirasiReportActivity;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;
import id.go.synoza.jogjaistimewa.nearby.NearbyActivity;
import id.go.synoza.jogjaistimewa.nearby.NearbyHotelsActivity;
import id.go.synoza.jogjaistimewa.nearby.NewNearbyActivity;
import id.go.synoza.jogjaistimewa.newdetailgallery.NewDetailGaleriActivity;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;
import id.go.synoza.jogjaistimewa.vr.VRGalleryActivity;
import id.go.synoza.jogjaistimewa.vr.VRPanoActivity;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.CommentFragment;
import unnamed.DatabaseHelper;

/** The places, events, gallery and panorama screens, reached as users reach them. */
@RunWith(RobolectricTestRunner.class)
public class PlacesScreensTest extends ScreensTest {

    /**
     * Application context shared by the preference writes in setUp and logIn and by every
     * DatabaseHelper used to seed rows, so what a test stores is visible to the screens it opens.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The user's position as SplashActivity keeps it (Tugu Yogyakarta). */
    @Before
    public void setUp() throws Exception {
        // Preferences are written only after the driver is prepared. Every distance asserted
        // below, such as 0.05 km or 2.16 km, is measured from this default position stored under
        // the "latitude" and "longitude" keys.
        driver.prepare();
        AppUtils.saveStringToPrefs(app, "latitude", String.valueOf(AppConfig.defaultLatitude));
        AppUtils.saveStringToPrefs(app, "longitude", String.valueOf(AppConfig.defaultLongitude));
    }

    /**
     * Extras for screens that take the user's position from their intent under "lat" and "lng"
     * instead of from preferences. It carries the same default coordinates, so distances match the
     * preference-based screens.
     */
    private Bundle userPosition() {
        Bundle extras = new Bundle();
        extras.putDouble("lat", AppConfig.defaultLatitude);
        extras.putDouble("lng", AppConfig.defaultLongitude);
        return extras;
    }

    /** The member's preferences as the login screens keep them. */
    private void logIn() {
        // Marks a member as logged in with id "7" and name "Rina". Tests that post comments or
        // upload photos then expect Rina as the author or uploader.
        AppUtils.saveBooleanToPrefs(app, "islogin", true);
        AppUtils.saveStringToPrefs(app, "member_id", "7");
        AppUtils.saveStringToPrefs(app, "member_name", "Rina");
    }

    private void chooseInDialog(int item) throws Exception {
        // The index is zero-based within the latest alert dialog's item list, so chooseInDialog(3)
        // picks its fourth entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        driver.settle(1500);
    }

    /**
     * Reaches search through MainActivity's own box instead of starting SearchActivity directly,
     * then confirms the submit moved to SearchActivity before any list is checked.
     */
    private void search(String query) throws Exception {
        // typed into MainActivity's search box and submitted
        driver.open(MainActivity.class, null);
        driver.submit("search", query);
        assertOn(SearchActivity.class);
    }

    @Test
    public void homeListOfNearbyPlacesShowsNearestFirstAndOpensAPlace() throws Exception {
        driver.open(NewNearbyActivity.class, null);
        // The first row is the nearest place, 0.05 km from the default position, and the list
        // holds 23 places.
        assertShows("recycler_view: list of 23 items\nplace_name: Hotel Tugu Asri\nplace_distance: 0.05 km");
        // The map gets one marker per listed place, so the marker count must equal the list's 23
        // items.
        assertEquals(23, ((NewNearbyActivity) driver.current).map.getMarkers().size());

        driver.tap(driver.findText("Hotel Tugu Asri"));
        assertOn(DetailDestinationNewActivity.class);
        assertShows("detail_title: Hotel Tugu Asri", "detail_category: Hotel",
                "detail_address: Jl. Jenderal Sudirman No. 1", "detail_phone: 0274512345");
    }

    @Test
    public void nearbyPlacesOfOneKindAreChosenInTheSortDialog() throws Exception {
        driver.open(NewNearbyActivity.class, null);
        driver.tap(driver.find("sort_linear"));
        // Choosing the fourth sort entry narrows both the list and the map to a single place.
        chooseInDialog(3);
        assertShows("recycler_view: list of 1 items\nplace_name: RSUP Dr. Sardjito");
        assertEquals(1, ((NewNearbyActivity) driver.current).map.getMarkers().size());
        // its info window opens directions to the place
        ((NewNearbyActivity) driver.current).map.performInfoWindowClick(((NewNearbyActivity) driver.current).map.getMarkers().get(0));
        // The started intent's data is a maps URL whose daddr holds the marker's latitude and
        // longitude, giving directions to that place.
        assertEquals("http://maps.google.com/maps?daddr=-7.76833,110.37346",
                shadowOf(driver.current).getNextStartedActivity().getDataString());
    }

    @Test
    public void nearbyScreenFiltersByCategoryAndOpensAPlace() throws Exception {
        driver.open(NearbyActivity.class, null);
        assertShows("listView: list of 23 items");
        driver.tap(driver.find("category_btn"));
        // The second category entry leaves two places. Bakpia Pathok 25 comes first at 1.29 km,
        // and Gudeg Yu Djum is then opened from the same list.
        chooseInDialog(1);
        assertShows("listView: list of 2 items\nplace_name: Bakpia Pathok 25\nplace_distance: 1.29 km");
        driver.tap(driver.findText("Gudeg Yu Djum"));
        assertOn(DetailDestinationNewActivity.class);
        assertShows("detail_title: Gudeg Yu Djum", "detail_address: Jl. Kaliurang Km 4.5");
    }

    @Test
    public void nearbyHotelsListsTheHotelsWithTheirDistance() throws Exception {
        // This screen takes the position from the intent, so the 0.05 km distance depends on
        // userPosition's extras.
        driver.open(NearbyHotelsActivity.class, new Intent().putExtras(userPosition()));
        assertShows("list_dest_cards: list of 1 items\ntitle_view: Hotel Tugu Asri\ndistance_view: 0.05 km");
    }

    @Test
    public void searchListsMatchingPlacesAndOpensOne() throws Exception {
        search("museum");
        assertShows("list_search: list of 1 items\nplace_name: Museum Sonobudoyo");
        driver.tap(driver.findText("Museum Sonobudoyo"));
        assertOn(DetailDestinationActivity.class);
        assertShows("detail_title: Museum Sonobudoyo");
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyView() throws Exception {
        // A query with no match leaves the list empty. The check below then requires the list's
        // empty view to be visible, not just an empty list.
        search("zzzz");
        assertShows("list_search: list of 0 items");
        assertEquals(View.VISIBLE, driver.current.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void eventsOfTodayAreListedAndOpenTheirDetail() throws Exception {
        Bundle extras = userPosition();
        // With category 88 in the extras, today's list still holds seven events. The arts
        // festival, which falls on another day, is not among them.
        extras.putInt("category", 88);
        driver.open(EventActivity.class, new Intent().putExtras(extras));
        assertShows("event_list: list of 7 items", "tv_event_name: Sekaten", "tv_event_name: Jogja Jazz Festival");
        assertFalse(screen().contains("Festival Kesenian Yogyakarta"));

        driver.tap(driver.findText("Sekaten"));
        assertOn(DetailDestinationNewActivity.class);
        assertShows("detail_title: Sekaten", "detail_category: Budaya");
    }

    @Test
    public void aTappedCalendarDayListsItsEvents() throws Exception {
        driver.open(EventActivity.class, new Intent().putExtras(userPosition()));
        assertShows("event_list: list of 7 items");
        // four or five days on (the arts festival's), not a month's first day
        Calendar day = Calendar.getInstance();
        // Worked example: in a 30-day month, from the 27th four days on is the 1st, so the next
        // line moves one more day to the 2nd. From the 10th it stays at the 14th.
        day.add(Calendar.DATE, 4);
        day.add(Calendar.DATE, day.get(Calendar.DATE) == 1 ? 1 : 0);
        // The same string feeds both the calendar tap and AppUtils.formatDate, so the expected
        // header is built exactly as the screen formats that date.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        driver.day(date);
        assertShows("txt_date_today: " + AppUtils.formatDate(date),
                "event_list: list of 1 items\ntv_event_name: Festival Kesenian Yogyakarta");
    }

    @Test
    public void aBusyDayListsAllItsEventsOnTheMoreScreen() throws Exception {
        driver.open(EventActivity.class, new Intent().putExtras(userPosition()));
        assertShows("event_list: list of 7 items");
        driver.tap(driver.find("btn_list_more"));
        assertOn(ListMoreEventActivity.class);
        assertShows("event_list: list of 7 items");
        // an event without a location opens as well
        ((ListView) driver.find("event_list")).setSelection(6);
        driver.settle(200);
        driver.tap(driver.findText("Pasar Kangen"));
        assertShows("detail_title: Pasar Kangen");
    }

    @Test
    public void galleryPhotoOpensWithItsCommentsAndTakesANewComment() throws Exception {
        logIn();
        driver.open(GalleryActivity.class, null);
        assertShows("galleryUploader: Andi");
        driver.tap(driver.findText("Andi"));
        assertOn(NewDetailGaleriActivity.class);
        driver.type("gallery_comment_input", "Indah sekali");
        driver.tap(driver.find("gallery_comment_send"));
        // The new comment's row shows the member name from logIn, directly followed by a date
        // line, and then the typed text.
        assertShows("comment_name: Rina\ncomment_date:", "comment_text: Indah sekali");
    }

    @Test
    public void blankPhotoCommentIsRefusedAndNotSent() throws Exception {
        logIn();
        Bundle extras = new Bundle();
        extras.putInt("idGal", 303);
        extras.putBoolean("notFromNotif", true);
        driver.open(NewDetailGaleriActivity.class, new Intent().putExtras(extras));
        assertShows("comment_text: Indah");
        // Record the comment count before the blank attempt, to compare against it after the
        // screen is reloaded.
        int comments = ((ViewGroup) driver.find("gallery_comment_list")).getChildCount();
        // Only spaces: the input must be rejected as blank even though it is not empty.
        driver.type("gallery_comment_input", "   ");
        driver.tap(driver.find("gallery_comment_send"));
        // Refusal is shown as an error set on the input field itself.
        assertTrue(((EditText) driver.find("gallery_comment_input")).getError() != null);
        // Reopening the screen reloads its comments. An unchanged count shows the blank comment
        // was never stored.
        driver.open(NewDetailGaleriActivity.class, new Intent().putExtras(extras));
        assertShows("comment_text: Indah");
        assertEquals(comments, ((ViewGroup) driver.find("gallery_comment_list")).getChildCount());
    }

    @Test
    public void galleryAddButtonSendsAGuestToLogin() throws Exception {
        // No logIn here, so the add button must lead a guest to the login screen.
        driver.open(GalleryActivity.class, null);
        driver.tap(driver.find("fab"));
        assertOn(MemberLoginActivity.class);
    }

    @Test
    public void uploadedPhotoComesFirstInTheGallery() throws Exception {
        logIn();
        driver.open(GalleryActivity.class, null);
        driver.tap(driver.find("fab"));
        driver.tap(driver.find("chooseFromGallery"));
        // the device's gallery answers, the cropper hands the photo on
        driver.photo();
        assertOn(PhotoReadyActivity.class);
        driver.type("photo_ready_description", "Kabut pagi di Kaliurang");
        driver.tap(driver.find("photo_ready_upload"));
        assertOn(GalleryActivity.class);
        assertShows("galleryUploader: Rina");
        // The first "galleryUploader:" on screen is Rina's. The upload therefore heads the
        // gallery, not just appears somewhere in it.
        assertEquals(screen().indexOf("galleryUploader:"), screen().indexOf("galleryUploader: Rina"));
        driver.tap(driver.findText("Rina"));
        assertShows("gallery_description: Kabut pagi di Kaliurang");
    }

    @Test
    public void vrGalleryOpensThePanoramaOfTheTappedItem() throws Exception {
        driver.open(MainActivity.class, null);
        driver.tap(driver.find("menu_vr_button"));
        assertOn(VRGalleryActivity.class);
        driver.tap(driver.findText("Keraton Yogyakarta"));
        assertOn(VRPanoActivity.class);
        assertShows("title: Keraton Yogyakarta");
        // the panorama description that the loader reads names the tapped place's image
        PLJSONLoader loader = (PLJSONLoader) ((VRPanoActivity) driver.current).getLoader();
        int raw = app.getResources().getIdentifier(loader.url.replace("res://raw/", ""), "raw", app.getPackageName());
        try (java.io.InputStream in = app.getResources().openRawResource(raw)) {
            // The description read by the loader must reference the tapped place's panorama image.
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"image\": \"pano_kraton.jpg\""));
        }
        // The failure message is the actual imagesUrl, so a mismatch shows the value found.
        assertTrue(loader.imagesUrl, loader.imagesUrl.endsWith("/files/panorama/"));
    }

    @Test
    public void placeInfoShowsTheRouteFromTheUserToThePlace() throws Exception {
        // The simulated device sits at the default position, so the route distance and duration
        // below are measured from it.
        driver.deviceAt(AppConfig.defaultLatitude, AppConfig.defaultLongitude);
        // Fixes the "bahasa" preference to "id" before HomeActivity opens, so the labels tapped by
        // text below match.
        AppUtils.saveStringToPrefs(app, "bahasa", "id");
        driver.open(HomeActivity.class, null);
        driver.tap(driver.find("btn_close"));
        driver.tap(driver.findText("Budaya"));
        driver.swipe();
        assertShows("place_name: Taman Sari");
        // the map of the category, a marker's card and its detail button
        driver.tap(driver.find("fab_list"));
        driver.marker("Kraton Ngayogyakarta Hadiningrat");
        driver.tap(driver.find("detail_button"));
        assertOn(DetailInfoActivity.class);
        driver.tap(driver.find("ivMain"));
        assertOn(ImageDetailActivity.class);
        // The viewer opened from the main image shows a single page.
        assertShows("Kraton Ngayogyakarta Hadiningrat\npage_indicator: 1 of 1");
        driver.back();
        driver.tap(driver.find("fab_options"));
        // Route figures appear after the options button is pressed: 2.5 km and 5 mins from the
        // default position.
        assertShows("tvRouteDistance: (2.5 km)", "tvRouteDuration: 5 mins");
    }

    @Test
    public void placeInfoMapMarksTheUsersPosition() throws Exception {
        driver.deviceAt(AppConfig.defaultLatitude, AppConfig.defaultLongitude);
        Bundle extras = new Bundle();
        extras.putString("title", "Taman Sari");
        extras.putDouble("lat", -7.810075);
        extras.putDouble("lng", 110.359245);
        extras.putString("type", "0");
        // The screen is opened directly with the extras it reads, instead of through the home
        // flow.
        extras.putString("img", "http://127.0.0.1/files/tamansari.jpg");
        extras.putString("desc", "Istana air");
        driver.open(DetailInfoActivity.class, new Intent().putExtras(extras));
        driver.tap(driver.find("fab_options"));
        // The user's own position is drawn as a marker titled with the my_location string.
        assertShows("marker " + driver.current.getString(R.string.my_location));
    }

    @Test
    public void placeImageOpensTheViewerWithItsPages() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", "Museum Sonobudoyo");
        extras.putString("img", "http://127.0.0.1/files/sonobudoyo.jpg");
        // Three gallery URLs give "1 of 3" below, so the separate "img" does not add a page of its
        // own.
        extras.putStringArrayList("img_gal", new ArrayList<>(Arrays.asList(
                "http://127.0.0.1/files/a.jpg", "http://127.0.0.1/files/b.jpg", "http://127.0.0.1/files/c.jpg")));
        driver.open(DetailDestinationActivity.class, new Intent().putExtras(extras));
        driver.tap(driver.find("detail_image"));
        assertOn(ImageDetailActivity.class);
        assertShows("page_indicator: 1 of 3");
    }

    /** Stores Museum Sonobudoyo, then Hotel Tugu Asri, as favourite places on the device. */
    private void storeTwoFavoritePlaces() {
        // One row object is reused for both inserts. The second insert changes only id, name, lat
        // and lng, and keeps the category, description, path and aktif values.
        ContentValues row = new ContentValues();
        row.put("id", "103");
        row.put("category", "1");
        row.put("name", "Museum Sonobudoyo");
        row.put("description", "Museum");
        row.put("lat", "-7.802160");
        row.put("lng", "110.363743");
        row.put("path", "http://127.0.0.1/files/sonobudoyo.jpg");
        row.put("aktif", "1");
        new DatabaseHelper(app).getWritableDatabase().insert("favorite", null, row);
        row.put("id", "301");
        row.put("name", "Hotel Tugu Asri");
        row.put("lat", "-7.783010");
        row.put("lng", "110.367500");
        new DatabaseHelper(app).getWritableDatabase().insert("favorite", null, row);
    }

    @Test
    public void favoritePlaceOpensWithItsDetailFromTheServer() throws Exception {
        storeTwoFavoritePlaces();

        driver.open(FavoritedActivity.class, new Intent().putExtras(userPosition()));
        assertShows("place_name: Museum Sonobudoyo");
        driver.tap(driver.findText("Museum Sonobudoyo"));
        assertOn(DetailDestinationActivity.class);
        // The description differs from the stored "Museum", so the detail comes from the server
        // response, while 2.16 km is measured from the default position.
        assertShows("detail_title: Museum Sonobudoyo", "detail_description: Museum sejarah dan kebudayaan Jawa.",
                "detail_distance: 2.16 km");
    }

    @Test
    public void oldFavoritesOpenTheTappedPlaceNotTheLastOne() throws Exception {
        storeTwoFavoritePlaces();

        // Hotel Tugu Asri was stored last. Opening Museum Sonobudoyo shows the tapped row, not the
        // last stored one, is passed to the detail screen.
        driver.open(FavoritedActivity_old.class, new Intent().putExtras(userPosition()));
        driver.tap(driver.findText("Museum Sonobudoyo"));
        assertOn(DetailDestinationActivity.class);
        assertShows("detail_title: Museum Sonobudoyo", "detail_distance: 2.16 km");
    }

    @Test
    public void journalEntryOpensAndIsDeletedOnLongPress() throws Exception {
        ContentValues row = new ContentValues();
        row.put("id", "102");
        row.put("category", "1");
        row.put("content_type", "0");
        row.put("name", "Taman Sari");
        row.put("description", "Istana air");
        row.put("rate", 4.6);
        row.put("lat", "-7.810075");
        row.put("lng", "110.359245");
        // The entry is stamped with the current time. Its start and end are empty strings.
        row.put("time", String.valueOf(System.currentTimeMillis()));
        row.put("start", "");
        row.put("end", "");
        row.put("path", "http://127.0.0.1/files/tamansari.jpg");
        row.put("path_array", "x");
        new DatabaseHelper(app).getWritableDatabase().insert("journal", null, row);

        driver.open(JournalActivity.class, new Intent().putExtras(userPosition()));
        assertShows("itemTitle: Taman Sari");
        driver.tap(driver.findText("Taman Sari"));
        assertOn(DetailDestinationActivity.class);
        // 3.13 km is the distance from the default position to the entry's stored coordinates.
        assertShows("detail_title: Taman Sari", "detail_distance: 3.13 km");
        driver.back();
        ListView list = (ListView) driver.find("list_view");
        // The long-press listener is called directly for the first row at position 0, instead of
        // simulating a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Confirming with the dialog's positive button performs the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.settle(300);
        assertEquals(0, list.getAdapter().getCount());
        // Once the last entry is removed, the list's empty view becomes visible.
        assertEquals(View.VISIBLE, driver.find("empty_view").getVisibility());
    }

    @Test
    public void pickedLocationIsKeptForTheForm() throws Exception {
        logIn();
        // The form is opened for a logged-in member with the category id and name it reads from
        // its intent.
        driver.open(AspirasiReportActivity.class, new Intent().putExtra("idCat", 2).putExtra("cat", "Kebersihan"));
        driver.tap(driver.find("location_picker"));
        assertOn(PickLocationActivity.class);
        // the user drags the map to another point
        driver.camera(-7.7926, 110.3658);
        // The address shown is looked up for the map's new centre.
        assertShows("tvAlamat: Jl. Malioboro No. 14, Suryatmajan");
        driver.tap(driver.find("btnPickLocation"));
        // Confirming the pick stores the centre's coordinates as plain strings under "lat_picker"
        // and "lng_picker", exactly as dragged.
        assertEquals("-7.7926", AppUtils.getStringFromPrefs(app, "lat_picker"));
        assertEquals("110.3658", AppUtils.getStringFromPrefs(app, "lng_picker"));
        assertOn(AspirasiReportActivity.class);
        // Returning to the form, the picker field shows the chosen address.
        assertShows("location_picker: Jl. Malioboro No. 14, Suryatmajan");
    }

    /** A complaint's detail, opened as the complaint list opens it. */
    private void openComplaint() throws Exception {
        // These extras are everything the detail screen reads about the complaint, including its
        // id, tracking code, title, description, status, image and reporter name.
        Bundle extras = new Bundle();
        extras.putInt("idAsp", 1);
        extras.putString("track", "ASP0001");
        extras.putString("titleAsp", "Jalan berlubang di Jalan Kaliurang");
        extras.putString("desAsp", "Ada lubang besar");
        extras.putString("status", "Ditindaklanjuti");
        extras.putString("image", "x");
        extras.putString("name", "Budi Santoso");
        driver.open(AspirasiDetailActivity.class, new Intent().putExtras(extras));
    }

    @Test
    public void responseAttachmentOpensFullScreen() throws Exception {
        openComplaint();
        assertShows("Laporan diterima");
        driver.tap(driver.find("list_comment_asp_image_thumb"));
        assertOn(ImageDetailActivityRespon.class);
        // Polls up to 40 times, settling 200 each time, until the full-size image has been set on
        // the view.
        for (int i = 0; i < 40 && ((ImageView) driver.find("ivFoto")).getDrawable() == null; i++) {
            driver.settle(200);
        }
        assertTrue(((ImageView) driver.find("ivFoto")).getDrawable() != null);
        // Once the image is shown, the loading indicator must be hidden.
        assertEquals(View.GONE, driver.find("loading").getVisibility());
    }

    @Test
    public void memberCommentsOnAComplaintFromTheCommentsTab() throws Exception {
        logIn();
        openComplaint();
        // Swiping moves to the comments tab, where an existing comment by DEWI is listed.
        driver.swipe();
        assertShows("list_comment_asp_title: DEWI");
        // The send button lives inside the CommentFragment page, so the button is found through
        // that fragment's view.
        for (Fragment page : ((FragmentActivity) driver.current).getSupportFragmentManager().getFragments()) {
            if (page instanceof CommentFragment) {
                driver.tap(page.getView().findViewById(R.id.btn_kirim_komen));
            }
        }
        // Tapping it opens a dialog, which holds the comment field and its own send button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.komen_et_text)).setText("Lubang sudah ditutup pasir");
        driver.tap(dialog.findViewById(R.id.btn_kirim_komen));
        // The new comment is listed under the member's name in capitals, RINA for the stored Rina.
        assertShows("list_comment_asp_title: RINA", "list_comment_asp_content: Lubang sudah ditutup pasir");
    }
}
