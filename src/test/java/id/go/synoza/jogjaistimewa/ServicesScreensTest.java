/*
 * Drives the public-service, transport, complaint, emergency and COVID screens through an
 * AppDriver, which opens screens, types, taps, swipes and settles. Each test first writes any
 * session or location it needs, then reads the outcome from one of three places: the driver's text
 * description of the screen in front, the texts of the latest dialog, or the latest toast. A list
 * row can be tapped or checked only after it has been scrolled into layout and the driver has
 * settled. Screens that load on a delay need later() before their content is read.
 */
package id.go.synoza.jogjaistimewa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import id.go.synoza.jogjaistimewa.aspirasi.AspirasiAdminAreaActivity;
import id.go.synoza.jogjaistimewa.aspirasi.AspirasiDetailActivity;
import id.go.synoza.jogjaistimewa.aspirasi.AspirasiListActivity;
import id.go.synoza.jogjaistimewa.aspirasi.AspirasiMenuActivity;
import id.go.synoza.jogjaistimewa.aspirasi.AspirasiReportActivity;
import id.go.synoza.jogjaistimewa.aspirasi.LacakAspirasiActivity;
import id.go.synoza.jogjaistimewa.aspirasi.RiwayatAduanActivity;
import id.go.synoza.jogjaistimewa.contentviewpager.CategoryPager;
import id.go.synoza.jogjaistimewa.contentviewpager.MenuLayananPublikActivity;
import id.go.synoza.jogjaistimewa.emergency.EmergencyActivity;
import id.go.synoza.jogjaistimewa.emergency.EmergencyCallActivity;
import id.go.synoza.jogjaistimewa.emergency.EmergencyImageActivity;
import id.go.synoza.jogjaistimewa.emergency.EmergencyLocationActivity;
import id.go.synoza.jogjaistimewa.emergency.RiwayatPanicActivity;
import id.go.synoza.jogjaistimewa.fids.FlightInfoActivity;
import id.go.synoza.jogjaistimewa.hargapangan.detail.DetailHargaActivity;
import id.go.synoza.jogjaistimewa.hargapangan.harga.HargaPanganActivity;
import id.go.synoza.jogjaistimewa.helper.ComingSoonPageActivity;
import id.go.synoza.jogjaistimewa.membership.MemberLoginActivity;
import id.go.synoza.jogjaistimewa.risk.RiskActivity;
import id.go.synoza.jogjaistimewa.screening.ScreeningActivity;
import id.go.synoza.jogjaistimewa.transportation.InfoPKBActivity;
import id.go.synoza.jogjaistimewa.transportation.JadwalKeretaActivity;
import id.go.synoza.jogjaistimewa.transportation.MapsTrayekActivity;
import launcher.AppDriver;
import unnamed.AppUtils;

/** The public-service, transport, complaint, emergency and COVID screens, reached as users reach them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesScreensTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * The Robolectric application that the preference keys below are written to and that string
     * resources are read from.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test starts from the driver's prepared state.
     */
    @Before
    public void setUp() throws Exception {
        driver.prepare();
    }

    /** What a signed-in member's session holds (as the login screens save it). */
    private void member(String id, String email) {
        // Only the id and email vary between tests. The name and phone are fixed, so every screen
        // that shows the member's name shows the same one, whichever id was saved.
        AppUtils.saveBooleanToPrefs(app, "islogin", true);
        AppUtils.saveStringToPrefs(app, "member_id", id);
        AppUtils.saveStringToPrefs(app, "member_name", "Sari Wulandari");
        AppUtils.saveStringToPrefs(app, "member_email", email);
        AppUtils.saveStringToPrefs(app, "member_phone", "08122334455");
    }

    /** Taps the row at a position of a list. */
    private void tapRow(RecyclerView list, int position) throws Exception {
        // The layout manager holds views only for laid-out positions, so the row is scrolled in
        // and settled first. Otherwise findViewByPosition would return null for an off-screen
        // position.
        list.scrollToPosition(position);
        driver.settle(100);
        driver.tap(list.getLayoutManager().findViewByPosition(position));
    }

    /**
     * The same tap, with the list found by its view id name, as in tapRow("list_content", 1).
     */
    private void tapRow(String listId, int position) throws Exception {
        tapRow((RecyclerView) driver.find(listId), position);
    }

    /** Lets the app's own delayed work (its 3 s questionnaire loads) run. */
    private void later(int seconds) throws Exception {
        // Three seconds gives 3 * 1000 + 300 = 3300 ms, which leaves a 300 ms margin past the
        // screen's own 3 s delay.
        driver.settle(seconds * 1000L + 300);
    }

    /**
     * Joins the driver's description lines with newlines. The assertions expect lines of the form
     * "id: text", so a check for two lines joined by "\n" passes only when they sit next to each
     * other.
     */
    private String screen() {
        return String.join("\n", driver.describe());
    }

    /**
     * Walks the view tree depth first in child order and collects every non-empty TextView text.
     * Buttons extend TextView, so their labels are collected too.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Robolectric's latest shown dialog, or null when none has been shown in this test.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Throws a NullPointerException, and so fails the test, when no dialog has been shown.
     */
    private static String dialogText() {
        List<String> t = new ArrayList<>();
        texts(dialog().getWindow().getDecorView(), t);
        return String.join("\n", t);
    }

    /**
     * Checks the description once, with no waiting, so the caller must settle the screen first. On
     * failure the message names the screen class and includes the whole description.
     */
    private void assertShows(String... texts) {
        String screen = screen();
        for (String text : texts) {
            assertTrue("\"" + text + "\" not on " + driver.current.getClass().getSimpleName() + ":\n" + screen, screen.contains(text));
        }
    }

    /**
     * Passes only for the exact class of the screen in front, not for a subclass.
     */
    private void assertOn(Class<? extends Activity> screen) {
        assertEquals(screen, driver.current.getClass());
    }

    /** Turns the phone: the system rebuilds the screen in front from its saved state; the texts of the new one. */
    private String rotate() throws Exception {
        // recreate builds a new activity instance, so after settling, the texts are read from
        // every activity now in the RESUMED stage rather than through the reference held before.
        driver.current.recreate();
        driver.settle(1500);
        List<String> t = new ArrayList<>();
        for (Activity a : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED)) {
            texts(a.getWindow().getDecorView(), t);
        }
        return String.join("\n", t);
    }

    // ---- public services, food prices, vehicle tax ----

    @Test
    public void publicServicesMenuOpensFoodPricesAndAPriceHistory() throws Exception {
        // The category extra of 5 appears only here; the other public-service tests open the same
        // menu without it.
        Intent intent = new Intent().putExtra("lat", -7.8).putExtra("lng", 110.36).putExtra("category", 5);
        driver.open(MenuLayananPublikActivity.class, intent);
        tapRow("list_content", 1);
        assertOn(HargaPanganActivity.class);
        // The last text checks the driver's own summary of the food price list's item count.
        assertShows("Kota Yogyakarta", "Pasar Beringharjo", "header_title: Pasar Beringharjo", "list of 13 items");
        // An Ok prompt is tapped away before the market spinner or the list is used.
        driver.tap(driver.findText("Ok"));

        // another market of the regency: its own prices
        ((Spinner) driver.find("market_name")).setSelection(1);
        // Choosing another spinner entry loads that market's prices, so the screen settles 1500 ms
        // before its header is checked.
        driver.settle(1500);
        assertShows("header_title: Pasar Kranggan");
        ((RecyclerView) driver.find("recycler_view")).scrollToPosition(2);
        driver.settle(100);
        // Row 2 is scrolled in first, since the check can only find rows that are laid out.
        assertShows("Beras Kualitas Bawah I", "/kg");

        tapRow("recycler_view", 2);
        assertOn(DetailHargaActivity.class);
        // The detail screen shows both the tapped row's item and the market chosen in the spinner.
        assertShows("tv_title: Beras Kualitas Bawah I", "tv_market: Pasar Kranggan", "price_value: Rp ");
    }

    @Test
    public void foodPriceRowsKeepTheirOwnTitlesWhenScrolledDownAndBack() throws Exception {
        driver.open(MenuLayananPublikActivity.class, new Intent().putExtra("lat", -7.8).putExtra("lng", 110.36));
        tapRow("list_content", 1);
        driver.tap(driver.findText("Ok"));
        RecyclerView prices = (RecyclerView) driver.find("recycler_view");
        // Position 12 is the last row of a 13-item list. The smooth scroll is animated, hence the
        // 1000 ms settle.
        prices.smoothScrollToPosition(12);
        driver.settle(1000);
        // The title and subtitle must be adjacent lines of the same row, which shows that a
        // recycled row view did not keep another item's text.
        assertShows("item_title: Cabai Merah\nsubtitle_title: Cabai Merah Besar");
        prices.smoothScrollToPosition(0);
        driver.settle(1000);
        // The header carries the screen's date field after the market name. The trailing "\n"
        // after "Beras" makes the first row match exactly, so a longer title such as "Beras
        // Kualitas Bawah I" does not count.
        assertShows("header_title: Pasar Beringharjo " + ((HargaPanganActivity) driver.current).date + "\nitem_title: Beras\n");
    }

    @Test
    public void publicServicesRowOpensItsPlacesTitledByTheMenu() throws Exception {
        driver.open(MenuLayananPublikActivity.class, new Intent().putExtra("lat", -7.8).putExtra("lng", 110.36));
        // Row 9 of the public-service menu opens a pager whose tabs list kinds of places of
        // worship.
        tapRow("list_content", 9);
        assertOn(CategoryPager.class);
        assertShows("Tempat Ibadah\nMasjid\nGereja", "place_name: Masjid Gedhe Kauman");
    }

    @Test
    public void publicServicesMenuOpensThePpidPageInTheAppsBrowser() throws Exception {
        driver.open(MenuLayananPublikActivity.class, new Intent().putExtra("lat", -7.8).putExtra("lng", 110.36));
        tapRow("list_content", 2);
        assertOn(WebViewActivity.class);
        // The WebView's shadow reports the address the page was last asked to load.
        assertEquals("https://ppid.synoza.go.id/", shadowOf((android.webkit.WebView) driver.find("webview")).getLastLoadedUrl());
    }

    @Test
    public void vehicleTaxLookupShowsThePlatesRecordAndRefusesAnUnknownPlate() throws Exception {
        driver.open(InfoPKBActivity.class, null);
        // The number and suffix go in separate fields. The record shows the plate in capitals,
        // with "cd" read back as "CD".
        driver.type("et_plate_number", "1234");
        driver.type("et_plate_suffix", "cd");
        driver.tap(driver.find("bt_search"));
        String record = dialogText();
        // One dialog must show the plate, the vehicle model and the tax amount together.
        assertTrue(record, record.contains("AB1234CD") && record.contains("VARIO 125") && record.contains("Rp250.000,00"));

        // The dialog is dismissed before the second search. The suffix field still holds "cd", so
        // only the number differs.
        dialog().dismiss();
        driver.type("et_plate_number", "9999");
        driver.tap(driver.find("bt_search"));
        // An unknown plate gives a toast, not a record dialog.
        assertEquals("Nomor Polisi Anda Tidak Terdaftar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vehicleTaxSearchWithoutAPlateAsksForOne() throws Exception {
        driver.open(InfoPKBActivity.class, null);
        driver.tap(driver.find("bt_search"));
        // With both plate fields empty, the search is refused with a toast.
        assertEquals("Isikan Nomor Polisi Kendaraan Anda", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ticketingSendsAMemberWithoutAddressToTheLogin() throws Exception {
        // The saved session has no address, and the ticketing screen hands over to the login
        // screen within the driver's 1000 ms wait.
        member("7", "sari@example.com");
        driver.open(TicketingActivity.class, null);
        driver.waitForNext(1000);
        assertOn(MemberLoginActivity.class);
    }

    // ---- transport ----

    @Test
    public void transportCategoryOpensAnAirportsFlightBoards() throws Exception {
        // Category 12 with its name opens the transport pager, whose first page lists airports.
        driver.open(CategoryPager.class, new Intent().putExtra("category", 12).putExtra("nama", "Transportasi"));
        assertShows("Bandara", "Yogyakarta International Airport", "Adisutjipto Airport");
        driver.tap(driver.findText("Adisutjipto Airport"));
        assertOn(FlightInfoActivity.class);
        assertShows("Adisutjipto Airport", "Departures", "txtFromto: Bandung (BDO)", "txtSchedule: 08:20");
        // The pattern Garuda belongs to the other airport's board, so its absence shows the board
        // is filtered by airport.
        assertTrue(screen(), !screen().contains("Garuda"));   // a flight of the other airport
        // The swipe moves to the arrivals page of the same board.
        driver.swipe();
        assertShows("Arrivals", "txtSchedule: 10:10");
    }

    @Test
    public void transportCardsStayWhenThePhoneIsTurned() throws Exception {
        driver.open(CategoryPager.class, new Intent().putExtra("category", 12).putExtra("nama", "Transportasi"));
        String turned = rotate();
        // Both airport cards must survive the rebuild, not just the pager.
        assertTrue(turned, turned.contains("Yogyakarta International Airport") && turned.contains("Adisutjipto Airport"));
    }

    @Test
    public void flightBoardStaysWhenThePhoneIsTurned() throws Exception {
        driver.open(CategoryPager.class, new Intent().putExtra("category", 12).putExtra("nama", "Transportasi"));
        driver.tap(driver.findText("Adisutjipto Airport"));
        assertOn(FlightInfoActivity.class);
        String turned = rotate();
        // The departures page must come back with the same flight row after the rebuild.
        assertTrue(turned, turned.contains("Departures") && turned.contains("Bandung (BDO)") && turned.contains("08:20"));
    }

    @Test
    public void trainCardsOpenTheLocalScheduleAndTheComingSoonPage() throws Exception {
        driver.open(CategoryPager.class, new Intent().putExtra("category", 12).putExtra("nama", "Transportasi"));
        // The swipe moves from the airport page to the train page.
        driver.swipe();
        driver.tap(driver.findText("Local Train Schedule"));
        assertOn(JadwalKeretaActivity.class);
        assertShows("Prambanan Ekspres (KA 202)", "SLO - KTA");
        // Back returns to the train page, where the second card leads to the coming-soon screen.
        driver.back();
        driver.tap(driver.findText("Train Schedule"));
        assertOn(ComingSoonPageActivity.class);
    }

    @Test
    public void busMapShowsTheStopsFromTheServerAndARouteOnRequest() throws Exception {
        driver.open(MapsTrayekActivity.class, null);
        List<String> titles = new ArrayList<>();
        // Collects the titles of the markers placed on the activity's map.
        for (com.google.android.gms.maps.model.Marker m : ((MapsTrayekActivity) driver.current).getMap().getMarkers()) {
            titles.add(m.getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Halte Tugu"));
        driver.tap(driver.find("jalur1"));
        // Tapping the route control must add at least one line to the map.
        assertTrue(((MapsTrayekActivity) driver.current).getMap().getPolylines().size() > 0);
    }

    @Test
    public void flightDisplayListsTheDaysDepartures() throws Exception {
        // The display is opened with state "1" and a title, and shows departures.
        driver.open(FIdsActivity.class, new Intent().putExtra("state", "1").putExtra("title", "Bandara"));
        assertShows("Departure", "GA 201", "Garuda Indonesia (GA)", "Jakarta (CGK)");
    }

    // ---- complaints ----

    @Test
    public void postedComplaintIsListedAndFoundByItsTrackId() throws Exception {
        member("7", "sari@example.com");
        driver.open(AspirasiMenuActivity.class, null);
        // The menu shows both the topic list and recent complaints before any choice is made.
        assertShows("Kebersihan", "Jalan berlubang di Jalan Kaliurang");
        // Row 1 of the topics opens the report form for that topic, prefilled with the member's
        // name.
        tapRow("categoryRecylerView", 1);
        assertOn(AspirasiReportActivity.class);
        assertShows("Kebersihan", "your_fullname: Sari Wulandari");
        driver.type("aspirasi_title", "Lampu jalan mati");
        driver.type("aspirasi_content", "Lampu jalan di Jalan Magelang mati sejak seminggu.");
        driver.tap(driver.find("send_report"));
        String message = dialogText();
        assertTrue(message, message.contains("Track id anda : ASP"));
        // The (?s) flag lets . match newlines, so the whole dialog text is replaced by the
        // captured id. For example, "Berhasil\nTrack id anda : ASP0042\nOK" becomes "ASP0042". The
        // assertion above guarantees the pattern is present.
        String track = message.replaceAll("(?s).*Track id anda : (ASP\\d+).*", "$1");
        // android.R.id.button1 is an alert dialog's positive button. Confirming leads to the
        // complaint list.
        driver.tap(dialog().findViewById(android.R.id.button1));
        assertOn(AspirasiListActivity.class);
        assertShows("aspirasi_title: Lampu jalan mati", "aspirasi_category: Kebersihan");

        // The menu is opened again to search by the id just read from the dialog.
        driver.open(AspirasiMenuActivity.class, null);
        driver.type("searchInput", track);
        driver.tap(driver.find("searchButton"));
        assertOn(AspirasiDetailActivity.class);
        // The detail screen shows the content, the id after "TRACKID#", and the sender's name in
        // capitals.
        assertShows("Lampu jalan di Jalan Magelang mati sejak seminggu.", "TRACKID#" + track, "SARI WULANDARI");

        driver.open(RiwayatAduanActivity.class, null);
        assertShows("Lampu jalan mati");
    }

    @Test
    public void complaintFormKeepsAReportWithoutTitle() throws Exception {
        member("7", "sari@example.com");
        // The form is opened directly with the topic id and name that the topic list would pass.
        driver.open(AspirasiReportActivity.class, new Intent().putExtra("idCat", 2).putExtra("cat", "Kebersihan"));
        driver.type("aspirasi_content", "Isi tanpa judul");
        driver.tap(driver.find("send_report"));
        assertOn(AspirasiReportActivity.class);
        // Without a title the form stays open and marks the title field with an error.
        assertTrue(((TextView) driver.find("aspirasi_title")).getError() != null);
    }

    @Test
    public void complaintTopicChosenWithoutLoginLeadsToTheLogin() throws Exception {
        // No session is saved here, so choosing a topic must lead to the login screen.
        driver.open(AspirasiMenuActivity.class, null);
        driver.tap(driver.find("listLink"));
        assertOn(AspirasiListActivity.class);
        driver.tap(driver.find("add_button"));
        assertOn(id.go.synoza.jogjaistimewa.aspirasi.AspirasiKategoriActivity.class);
        assertShows("Perlindungan Perempuan dan Anak");
        tapRow("recycler_cat_view", 0);
        assertOn(MemberLoginActivity.class);
    }

    @Test
    public void trackingAnUnknownIdSaysNotFound() throws Exception {
        driver.open(LacakAspirasiActivity.class, null);
        // The id follows the "ASP" pattern but matches no stored complaint.
        driver.type("tracking_input", "ASP9999");
        driver.tap(driver.find("track_button"));
        assertOn(LacakAspirasiActivity.class);
        assertEquals("Data not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentOnATrackedComplaintAppearsUnderItsComments() throws Exception {
        member("7", "sari@example.com");
        driver.open(LacakAspirasiActivity.class, null);
        driver.type("tracking_input", "ASP0001");
        driver.tap(driver.find("track_button"));
        assertOn(AspirasiDetailActivity.class);
        // The first page shows the complaint and the official reply.
        assertShows("TRACKID#ASP0001", "Ada lubang besar di Jalan Kaliurang km 5", "Laporan diterima, perbaikan dijadwalkan minggu ini.");

        // only the complaint's sender may respond
        driver.tap(driver.find("fab"));
        // On the first page the floating button refuses, because member 7 is not this complaint's
        // sender.
        assertEquals("Hanya pengirim aduan yang diperbolehkan menanggapi", ShadowToast.getTextOfLatestToast());

        // After the swipe to the comments page, the same button opens a comment dialog instead.
        driver.swipe();
        assertShows("Saya juga melihat lubang itu kemarin.");
        driver.tap(driver.find("fab"));
        ((TextView) dialog().findViewById(R.id.edit_comment)).setText("Sudah ditambal sebagian hari ini.");
        // The comment typed into the dialog must appear on the comments page once it is sent.
        driver.tap(dialog().findViewById(R.id.button_send_comment));
        assertShows("Sudah ditambal sebagian hari ini.");
    }

    @Test
    public void adminAreaListsTheComplaintsDelegatedToItsUnit() throws Exception {
        // The admin session saved here lists one user and one unit id. Only complaints delegated
        // to that unit may be listed.
        AppUtils.saveStringToPrefs(app, "asp_udata", "{\"result\":[{\"user_id\":\"31\",\"units\":[{\"id\":\"11\"}]}]}");
        driver.open(AspirasiAdminAreaActivity.class, null);
        assertShows("Admin Area", "Jalan berlubang di Jalan Kaliurang");
        // A complaint of another unit must be left out.
        assertTrue(screen(), !screen().contains("Sampah menumpuk di pasar"));
    }

    // ---- emergency ----

    @Test
    public void panicReportWithLocationReachesTheHistory() throws Exception {
        member("7", "sari@example.com");
        // The device location set here is shown on the location screen as "-7.79 , 110.37".
        driver.deviceAt(-7.79, 110.37);
        driver.open(EmergencyActivity.class, null);
        driver.tap(driver.findText("Send your location"));
        assertOn(EmergencyLocationActivity.class);
        assertShows("-7.79 , 110.37");
        driver.type("input_remark", "Ada orang pingsan di halte");
        driver.tap(driver.find("btn_send"));
        // The confirmation dialog's Ok button counts, since button labels are collected as texts.
        assertTrue(dialogText(), dialogText().contains("Ok"));

        driver.open(RiwayatPanicActivity.class, null);
        // The history shows the remark and a received status for the report.
        assertShows("history_description: Ada orang pingsan di halte", "history_status: Diterima");
    }

    @Test
    public void panicReportWithoutALocationIsNotSent() throws Exception {
        // No device location is set for this member, so sending must be refused.
        member("8", "tono@example.com");
        driver.open(EmergencyLocationActivity.class, null);
        driver.tap(driver.find("btn_send"));
        assertEquals("location not found", ShadowToast.getTextOfLatestToast());
        driver.open(RiwayatPanicActivity.class, null);
        // Nothing was stored for this member, so the history shows its empty text.
        assertShows("No data");
    }

    @Test
    public void emergencyCallShowsTheCallCentreAndIsRecorded() throws Exception {
        member("9", "budi@example.com");
        driver.deviceAt(-7.8, 110.4);
        driver.open(EmergencyCallActivity.class, null);
        assertShows("phone_number: 112");
        // Tapping call records a call that the history then lists.
        driver.tap(driver.find("call_button"));
        driver.open(RiwayatPanicActivity.class, null);
        assertShows("Panggilan darurat");
    }

    @Test
    public void emergencyCallWithoutALocationSaysSo() throws Exception {
        member("9", "budi@example.com");
        // Without a device location, calling is refused with a toast.
        driver.open(EmergencyCallActivity.class, null);
        driver.tap(driver.find("call_button"));
        assertOn(EmergencyCallActivity.class);
        assertEquals("Location not available", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs with Robolectric's native graphics mode, under which the picked photo is handled by
     * real bitmap code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageReportIsSentOnlyWithAPhoto() throws Exception {
        member("10", "dewi@example.com");
        driver.deviceAt(-7.8, 110.4);
        driver.open(EmergencyActivity.class, null);
        driver.tap(driver.findText("Send a photo"));
        assertOn(EmergencyImageActivity.class);
        // The name comes from member(), which always saves the same name whatever the id.
        assertShows("Sari Wulandari");
        driver.tap(driver.find("submit_button"));
        // Submitting before any image is chosen is refused with a toast.
        assertEquals("Mohon masukan gambar", ShadowToast.getTextOfLatestToast());
        driver.tap(driver.find("image_upload"));
        driver.tap(driver.find("pick_gallery"));
        // The driver answers the gallery pick with a photo.
        driver.photo();
        driver.type("description_input", "Pohon tumbang di Jalan Magelang");
        driver.tap(driver.find("submit_button"));
        // Confirms the sent report with the positive button before the history is opened.
        driver.tap(dialog().findViewById(android.R.id.button1));
        driver.open(RiwayatPanicActivity.class, null);
        assertShows("history_description: Pohon tumbang di Jalan Magelang");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageReportIsSentWithACameraPhoto() throws Exception {
        member("10", "dewi@example.com");
        driver.deviceAt(-7.8, 110.4);
        driver.open(EmergencyActivity.class, null);
        driver.tap(driver.findText("Send a photo"));
        driver.tap(driver.find("image_upload"));
        driver.tap(driver.find("pick_camera"));
        driver.photo();
        driver.tap(driver.find("submit_button"));
        // The camera path ends in the same thank-you dialog, with no description typed.
        assertTrue(dialogText(), dialogText().contains("Thank you for your report"));
    }

    // ---- COVID questionnaires ----

    @Test
    public void riskAssessmentAsksForEveryAnswerThenGoesOn() throws Exception {
        driver.open(RiskActivity.class, null);
        // The questions load after the screen's 3 s delay.
        later(3);
        RecyclerView questions = (RecyclerView) driver.find("rv_two");
        assertShows("question_text: Apakah usia Anda 60 tahun atau lebih?");
        driver.tap(driver.find("btn_submit"));
        // Submitting with no answers shows the text of the empty string resource in a dialog.
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.empty)));
        dialog().dismiss();
        // Each row is scrolled into layout before its first option is checked, because
        // findViewByPosition returns null for rows not laid out.
        for (int i = 0; i < questions.getAdapter().getItemCount(); i++) {
            questions.scrollToPosition(i);
            driver.settle(50);
            ((RadioButton) questions.getLayoutManager().findViewByPosition(i).findViewById(R.id.first_option)).setChecked(true);
        }
        driver.tap(driver.find("btn_submit"));
        later(3);
        // All answers given, the screen moves on after its delay to the next set of questions.
        assertShows("Apakah Anda mengalami batuk?");
    }

    @Test
    public void riskAssessmentLeftBeforeItsQuestionsLoad() throws Exception {
        driver.open(EmergencyActivity.class, null);
        // Back is pressed before the 3 s load, and the app must still be on the previous screen
        // once the delayed work has run.
        driver.open(RiskActivity.class, null);
        driver.back();
        later(3);
        assertOn(EmergencyActivity.class);
    }

    @Test
    public void screeningShowsTheResultOfTheAnswers() throws Exception {
        // The screening reads the location from these preference keys, stored as strings.
        AppUtils.saveStringToPrefs(app, "latitude", "-7.8");
        AppUtils.saveStringToPrefs(app, "longitude", "110.36");
        driver.open(ScreeningActivity.class, null);
        later(3);
        RecyclerView questions = (RecyclerView) driver.find("recycler_view");
        // the rows on screen answered, those below it never laid out
        for (int i = 0; i < questions.getChildCount(); i++) {
            ((RadioButton) questions.getChildAt(i).findViewById(R.id.first_option)).setChecked(true);
        }
        // getChildCount counts only laid-out rows, so fewer children than items proves some
        // questions were left unanswered.
        assertTrue(questions.getChildCount() + " of " + questions.getAdapter().getItemCount(),
                questions.getChildCount() < questions.getAdapter().getItemCount());
        driver.tap(driver.find("btnSymptomatsScreeningSubmit"));
        // A partly answered screening is refused with the risk alert text.
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.alert_screening_risk)));
        dialog().dismiss();
        answerAll(questions);
        driver.tap(driver.find("btnSymptomatsScreeningSubmit"));
        later(3);
        // With every first option checked, the result dialog shows the low-risk outcome.
        assertTrue(dialogText(), dialogText().contains("Risiko Rendah"));
    }

    /**
     * Checks the first option of every row, scrolling each into layout first, the same way as the
     * risk test's loop.
     */
    private void answerAll(RecyclerView questions) throws Exception {
        for (int i = 0; i < questions.getAdapter().getItemCount(); i++) {
            questions.scrollToPosition(i);
            driver.settle(50);
            ((RadioButton) questions.getLayoutManager().findViewByPosition(i).findViewById(R.id.first_option)).setChecked(true);
        }
    }

    @Test
    public void screeningLeftBeforeItsResultShowsNothing() throws Exception {
        AppUtils.saveStringToPrefs(app, "latitude", "-7.8");
        AppUtils.saveStringToPrefs(app, "longitude", "110.36");
        driver.open(EmergencyActivity.class, null);
        driver.open(ScreeningActivity.class, null);
        // The questions load only after the 3 s delay, so they are waited for before answering.
        later(3);
        answerAll((RecyclerView) driver.find("recycler_view"));
        driver.tap(driver.find("btnSymptomatsScreeningSubmit"));
        // Back is pressed right after submitting, before the result's delay has passed.
        driver.back();
        later(3);
        // Once the delayed result has run, the previous screen is still in front and no dialog has
        // been shown.
        assertOn(EmergencyActivity.class);
        // on a phone a dialog of the closed screen has no window to show in
        assertEquals(null, dialog());
    }
}
