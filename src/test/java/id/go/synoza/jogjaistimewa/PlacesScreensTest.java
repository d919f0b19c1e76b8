package id.go.synoza.jogjaistimewa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.tortelio.loaders.PLJSONLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import id.go.synoza.jogjaistimewa.aspirasi.AspirasiDetailActivity;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;
import id.go.synoza.jogjaistimewa.nearby.NearbyActivity;
import id.go.synoza.jogjaistimewa.nearby.NearbyHotelsActivity;
import id.go.synoza.jogjaistimewa.nearby.NewNearbyActivity;
import id.go.synoza.jogjaistimewa.newdetailgallery.NewDetailGaleriActivity;
import id.go.synoza.jogjaistimewa.vr.VRGalleryActivity;
import id.go.synoza.jogjaistimewa.vr.VRPanoActivity;
import launcher.AppDriver;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DatabaseHelper;

/** The places, events, gallery and panorama screens, reached as users reach them. */
@RunWith(RobolectricTestRunner.class)
public class PlacesScreensTest {

    private final AppDriver driver = new AppDriver();
    private final Context app = RuntimeEnvironment.getApplication();

    /** The user's position as SplashActivity keeps it (Tugu Yogyakarta). */
    @Before
    public void setUp() throws Exception {
        driver.prepare();
        AppUtils.saveStringToPrefs(app, "latitude", String.valueOf(AppConfig.defaultLatitude));
        AppUtils.saveStringToPrefs(app, "longitude", String.valueOf(AppConfig.defaultLongitude));
    }

    private String screen() {
        return String.join("\n", driver.describe());
    }

    /** Waits (up to 8 s) until the screen shows each text, in turn. */
    private void assertShows(String... texts) throws InterruptedException {
        for (String text : texts) {
            for (int i = 0; i < 40 && !screen().contains(text); i++) {
                driver.settle(200);
            }
            assertTrue(screen(), screen().contains(text));
        }
    }

    private void assertOn(Class<?> screen) {
        assertEquals(screen, driver.current.getClass());
    }

    private Bundle userPosition() {
        Bundle extras = new Bundle();
        extras.putDouble("lat", AppConfig.defaultLatitude);
        extras.putDouble("lng", AppConfig.defaultLongitude);
        return extras;
    }

    /** The member's preferences as the login screens keep them. */
    private void logIn() {
        AppUtils.saveBooleanToPrefs(app, "islogin", true);
        AppUtils.saveStringToPrefs(app, "member_id", "7");
        AppUtils.saveStringToPrefs(app, "member_name", "Rina");
    }

    /** Taps a RecyclerView row as a finger does: a down and an up at its centre. */
    private void tapRow(String listId, int position) throws Exception {
        RecyclerView list = (RecyclerView) driver.find(listId);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.settle(1500);
    }

    private void tapListRow(String listId, int position) throws Exception {
        ListView list = (ListView) driver.find(listId);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        driver.settle(1500);
    }

    private void chooseInDialog(int item) throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        driver.settle(1500);
    }

    private void search(String query) throws Exception {
        // as MainActivity's search view sends it
        driver.open(SearchActivity.class, new Intent(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.APP_DATA, userPosition()).putExtra(SearchManager.QUERY, query));
    }

    @Test
    public void homeListOfNearbyPlacesShowsNearestFirstAndOpensAPlace() throws Exception {
        driver.open(NewNearbyActivity.class, null);
        assertShows("recycler_view: list of 8 items\nplace_name: Hotel Tugu Asri\nplace_distance: 0.05 km");
        assertEquals(8, ((NewNearbyActivity) driver.current).map.getMarkers().size());

        tapRow("recycler_view", 0);
        assertOn(DetailDestinationNewActivity.class);
        assertShows("detail_title: Hotel Tugu Asri", "detail_category: Hotel",
                "detail_address: Jl. Jenderal Sudirman No. 1", "detail_phone: 0274512345");
    }

    @Test
    public void nearbyPlacesOfOneKindAreChosenInTheSortDialog() throws Exception {
        driver.open(NewNearbyActivity.class, null);
        driver.tap(driver.find("sort_linear"));
        chooseInDialog(3);
        assertShows("recycler_view: list of 1 items\nplace_name: RSUP Dr. Sardjito");
        assertEquals(1, ((NewNearbyActivity) driver.current).map.getMarkers().size());
    }

    @Test
    public void nearbyScreenFiltersByCategory() throws Exception {
        driver.open(NearbyActivity.class, null);
        assertShows("listView: list of 8 items");
        driver.tap(driver.find("category_btn"));
        chooseInDialog(1);
        assertShows("listView: list of 2 items\nplace_name: Bakpia Pathok 25\nplace_distance: 1.29 km");
    }

    @Test
    public void nearbyHotelsListsTheHotelsWithTheirDistance() throws Exception {
        driver.open(NearbyHotelsActivity.class, new Intent().putExtras(userPosition()));
        assertShows("list_dest_cards: list of 1 items\ntitle_view: Hotel Tugu Asri\ndistance_view: 0.05 km");
    }

    @Test
    public void searchListsMatchingPlacesAndOpensOne() throws Exception {
        search("museum");
        assertShows("list_search: list of 1 items\nplace_name: Museum Sonobudoyo");
        tapListRow("list_search", 0);
        assertOn(DetailDestinationActivity.class);
        assertShows("detail_title: Museum Sonobudoyo");
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyView() throws Exception {
        search("zzzz");
        assertShows("list_search: list of 0 items");
        assertEquals(View.VISIBLE, driver.current.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void eventsOfTodayAreListedAndOpenTheirDetail() throws Exception {
        Bundle extras = userPosition();
        extras.putInt("category", 88);
        driver.open(EventActivity.class, new Intent().putExtras(extras));
        assertShows("event_list: list of 7 items", "tv_event_name: Sekaten", "tv_event_name: Jogja Jazz Festival");
        assertFalse(screen().contains("Festival Kesenian Yogyakarta"));

        tapListRow("event_list", 0);
        assertOn(DetailDestinationNewActivity.class);
        assertShows("detail_title: Sekaten", "detail_category: Budaya");
    }

    @Test
    public void aBusyDayListsAllItsEventsOnTheMoreScreen() throws Exception {
        driver.open(EventActivity.class, new Intent().putExtras(userPosition()));
        assertShows("event_list: list of 7 items");
        driver.tap(driver.find("btn_list_more"));
        assertOn(ListMoreEventActivity.class);
        assertShows("event_list: list of 7 items");
        // an event without a location opens as well
        tapListRow("event_list", 6);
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
        assertShows("comment_name: Rina\ncomment_date:", "comment_text: Indah sekali");
    }

    @Test
    public void galleryAddButtonSendsAGuestToLogin() throws Exception {
        driver.open(GalleryActivity.class, null);
        driver.tap(driver.find("fab"));
        assertOn(MemberLoginActivity.class);
    }

    @Test
    public void uploadedPhotoComesFirstInTheGallery() throws Exception {
        logIn();
        // the cropped photo, where GalleryActivity's cropper leaves it
        File cropped = new File(app.getCacheDir(), "temporary_file.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        driver.open(PhotoReadyActivity.class, new Intent().setData(
                FileProvider.getUriForFile(app, "id.go.synoza.jogjaistimewa.provider", cropped)));
        driver.type("photo_ready_description", "Senja di Parangtritis");
        driver.tap(driver.find("photo_ready_upload"));
        assertOn(GalleryActivity.class);
        assertShows("myList: list of 5 items\ngalleryUploader: Rina");
        driver.tap(driver.findText("Rina"));
        assertShows("gallery_description: Senja di Parangtritis");
    }

    @Test
    public void vrGalleryOpensThePanoramaOfTheTappedItem() throws Exception {
        driver.open(VRGalleryActivity.class, null);
        driver.tap(driver.findText("Keraton Yogyakarta"));
        assertOn(VRPanoActivity.class);
        assertEquals("res://raw/json_pano_3", ((PLJSONLoader) ((VRPanoActivity) driver.current).getLoader()).url);
    }

    @Test
    public void placeInfoShowsTheRouteFromTheUserToThePlace() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(AppConfig.defaultLatitude);
        here.setLongitude(AppConfig.defaultLongitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // as TreeMenuPager's detail button sends a place
        Bundle extras = new Bundle();
        extras.putString("title", "Kraton Ngayogyakarta Hadiningrat");
        extras.putString("img", "http://127.0.0.1/files/kraton.jpg");
        extras.putString("desc", "Istana");
        extras.putDouble("lat", -7.805284);
        extras.putDouble("lng", 110.364203);
        extras.putString("type", "article");
        driver.open(DetailInfoActivity.class, new Intent().putExtras(extras));
        driver.tap(driver.find("fab_options"));
        assertShows("tvRouteDistance: (2.5 km)", "tvRouteDuration: 5 mins");
    }

    @Test
    public void placeImageOpensTheViewerWithItsPages() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", "Museum Sonobudoyo");
        extras.putString("img", "http://127.0.0.1/files/sonobudoyo.jpg");
        extras.putStringArrayList("img_gal", new ArrayList<>(Arrays.asList(
                "http://127.0.0.1/files/a.jpg", "http://127.0.0.1/files/b.jpg", "http://127.0.0.1/files/c.jpg")));
        driver.open(DetailDestinationActivity.class, new Intent().putExtras(extras));
        driver.tap(driver.find("detail_image"));
        assertOn(ImageDetailActivity.class);
        assertShows("page_indicator: 1 of 3");
    }

    @Test
    public void favoritePlaceOpensWithItsDetailFromTheServer() throws Exception {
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

        driver.open(FavoritedActivity.class, new Intent().putExtras(userPosition()));
        assertShows("place_name: Museum Sonobudoyo");
        driver.tap(driver.findText("Museum Sonobudoyo"));
        assertOn(DetailDestinationActivity.class);
        assertShows("detail_title: Museum Sonobudoyo", "detail_description: Museum Sonobudoyo menyimpan");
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
        row.put("time", String.valueOf(System.currentTimeMillis()));
        row.put("start", "");
        row.put("end", "");
        row.put("path", "http://127.0.0.1/files/tamansari.jpg");
        row.put("path_array", "x");
        new DatabaseHelper(app).getWritableDatabase().insert("journal", null, row);

        driver.open(JournalActivity.class, new Intent().putExtras(userPosition()));
        assertShows("itemTitle: Taman Sari");
        ListView list = (ListView) driver.find("list_view");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.settle(300);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, driver.find("empty_view").getVisibility());
    }

    @Test
    public void pickedLocationIsKeptForTheForm() throws Exception {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Jl. Malioboro No. 52 - Yogyakarta");
        shadowOf(new Geocoder(app)).setFromLocation(Collections.singletonList(address));
        driver.open(PickLocationActivity.class, null);
        // the user drags the map to another point
        ((PickLocationActivity) driver.current).map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-7.7926, 110.3658)));
        driver.settle(500);
        PickLocationActivity pl = (PickLocationActivity) driver.current;
        System.out.println("DBG pick " + pl.map + " " + pl.map.getCameraPosition().target + " " + pl.address + " " + pl.selectedLatitude + " " + pl.map.getMarkers().size() + new Geocoder(app).getFromLocation(1, 2, 1));
        assertShows("tvAlamat: Jl. Malioboro No. 52");
        driver.tap(driver.find("btnPickLocation"));
        assertTrue(driver.current.isFinishing());
        assertEquals("Jl. Malioboro No. 52 ", AppUtils.getStringFromPrefs(app, "picker"));
        assertEquals("-7.7926", AppUtils.getStringFromPrefs(app, "lat_picker"));
        assertEquals("110.3658", AppUtils.getStringFromPrefs(app, "lng_picker"));
    }

    @Test
    public void memberCommentsOnAComplaintFromTheCommentsTab() throws Exception {
        logIn();
        // as the complaint list sends a complaint
        Bundle extras = new Bundle();
        extras.putInt("idAsp", 1);
        extras.putString("track", "ASP0001");
        extras.putString("titleAsp", "Jalan berlubang di Jalan Kaliurang");
        extras.putString("desAsp", "Ada lubang besar");
        extras.putString("status", "Ditindaklanjuti");
        extras.putString("image", "x");
        extras.putString("name", "Budi Santoso");
        driver.open(AspirasiDetailActivity.class, new Intent().putExtras(extras));
        ((ViewPager) driver.find("viewpager")).setCurrentItem(1);
        driver.settle(2000);
        for (Object f : ((androidx.fragment.app.FragmentActivity) driver.current).getSupportFragmentManager().getFragments()) { System.out.println("DBG frag " + f + " " + (f instanceof unnamed.CommentFragment ? ((unnamed.CommentFragment) f).commentGroups + " " + ((unnamed.CommentFragment) f).aspirationId + " " + ((unnamed.CommentFragment) f).commentList.getChildCount()+ " " + ((unnamed.CommentFragment) f).getView().isShown() + " " + ((android.widget.TextView)((unnamed.CommentFragment) f).commentList.getChildAt(0).findViewById(R.id.list_comment_asp_title)).getText() + " root=" + ((unnamed.CommentFragment) f).getView().getRootView() + " decor=" + driver.current.getWindow().getDecorView() + " parent=" + ((unnamed.CommentFragment) f).getView().getParent() : ""));
          if (f instanceof unnamed.CommentFragment) { View v = ((unnamed.CommentFragment) f).commentList.getChildAt(0).findViewById(R.id.list_comment_asp_title); while (v != null) { System.out.println("DBG up " + v + " vis=" + v.getVisibility()); v = v.getParent() instanceof View ? (View) v.getParent() : null; } } }
        assertShows("list_comment_asp_title: DEWI");
        driver.tap(driver.find("btn_kirim_komen"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.komen_et_text)).setText("Sudah ditambal");
        driver.tap(dialog.findViewById(R.id.btn_kirim_komen));
        assertShows("list_comment_asp_title: RINA", "list_comment_asp_content: Sudah ditambal");
    }
}
