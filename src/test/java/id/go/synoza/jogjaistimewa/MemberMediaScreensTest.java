/*
 * Drives the app through AppDriver under Robolectric the way a user would: opening screens, typing
 * into views found by id name, tapping, and settling while work finishes. It runs against a stub
 * server whose address StubHost.start() returns. The tests cover registration, password and Google
 * sign-in, password reset and change, logout, notifications, member-submitted content, social
 * feeds, the hotspot map, and camera and TV streams. Several tests log in with accounts the server
 * already holds. Tests that register use names made unique per test instance. Helpers answer the
 * latest dialog, read and write shared preferences, and find map markers by title.
 */
package id.go.synoza.jogjaistimewa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;

import com.github.niqdev.mjpeg.MjpegSurfaceView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.List;

import io.socket.client.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import id.go.synoza.jogjaistimewa.aspirasi.AspirasiMenuActivity;
import id.go.synoza.jogjaistimewa.contentviewpager.CategoryPager;
import id.go.synoza.jogjaistimewa.helper.SocketService;
import id.go.synoza.jogjaistimewa.membership.*;
import id.go.synoza.jogjaistimewa.membership.addcontent.AddContentActivity;
import id.go.synoza.jogjaistimewa.redesign.HomeActivity;
import id.go.synoza.jogjaistimewa.socialnetwork.MenuInfoSocialActivity;
import id.go.synoza.jogjaistimewa.socialnetwork.hotspot.MapInfoHotspot;
import id.go.synoza.jogjaistimewa.socialnetwork.instagram.InstagramGalleryActivity;
import id.go.synoza.jogjaistimewa.socialnetwork.rssjogjaprov.RSSSynoZaGalleryActivity;
import id.go.synoza.jogjaistimewa.socialnetwork.twitter.TweetJogjaActivity;
import id.go.synoza.jogjaistimewa.socialnetwork.youtube.*;
import id.go.synoza.jogjaistimewa.videostream.*;
import launcher.AppDriver;
import unnamed.AppUtils;

/** Membership, social feeds, hotspots and streams, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MemberMediaScreensTest {

    /**
     * JUnit creates one instance per test method, so each test gets a fresh driver.
     */
    private final AppDriver d = new AppDriver();
    /**
     * System.nanoTime in base 36 gives a short suffix that differs between test instances. A name
     * registered by one test is then not taken again by another.
     */
    private final String unique = Long.toString(System.nanoTime(), 36);
    /**
     * The stub server's base address, against which the stream tests compare played URLs.
     */
    private final String base = launcher.StubHost.start();

    @Before
    public void setUp() throws Exception {
        d.prepare();
    }

    /**
     * Throws ClassCastException if the view with that id name is not a TextView.
     */
    private String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private void save(String key, String value) {
        AppUtils.saveStringToPrefs(RuntimeEnvironment.getApplication(), key, value);
    }

    private String pref(String key) {
        return AppUtils.getStringFromPrefs(RuntimeEnvironment.getApplication(), key);
    }

    /** The message of the dialog in front, after which its positive button is pressed. */
    private String answerDialog() throws InterruptedException {
        // getLatestDialog returns the most recently created dialog, so this must run right after
        // the action that shows the wanted dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Screens build their dialogs with either the AndroidX or the platform AlertDialog, and
        // the two share no button API, so each is cast separately.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Gives the work the button starts, such as a screen change, time to finish before callers
        // check d.current.
        d.settle(800);
        return message;
    }

    /**
     * Goes through the login screen's register link rather than opening RegisterMemberActivity
     * directly, so the navigation between the two is covered too.
     */
    private void register(String username, String password) throws Exception {
        d.open(MemberLoginActivity.class, null);
        d.tap(d.find("register_member_text_view"));
        assertTrue(d.current instanceof RegisterMemberActivity);
        d.type("et_name", "Warga " + username);
        d.type("et_username", username);
        d.type("edit_email", username + "@example.org");
        d.type("et_phone", "0812");
        d.type("et_address_user", "Jl. Solo 1");
        d.type("et_nationality", "ID");
        d.type("et_password", password);
        d.type("et_conf_password", password);
        d.tap(d.find("btn_join"));
        // Confirming the success dialog returns to the login screen, where login then types into
        // its fields.
        assertEquals("Silahkan login dengan Username dan Password Anda!", answerDialog());
        assertTrue(d.current instanceof MemberLoginActivity);
    }

    /**
     * Expects the login screen to be current. The 1500 ms settle covers the network call and the
     * following screen change.
     */
    private void login(String username, String password) throws InterruptedException {
        d.type("username_field", username);
        d.type("password_field", password);
        d.tap(d.find("login_button"));
        d.settle(1500);
    }

    @Test
    public void registeredMemberLogsInAndSeesOwnProfile() throws Exception {
        // The same "w" plus suffix is the username and, with the domain, the email the profile
        // later shows.
        register("w" + unique, "kunci1");
        login("w" + unique, "kunci1");
        assertTrue(d.current instanceof HomeActivity);
        d.open(MemberProfileActivity.class, null);
        assertEquals("Warga w" + unique, text("member_name_text_view"));
        assertEquals("w" + unique + "@example.org", text("member_email_text_view"));
    }

    @Test
    public void accountDialogOfTheProfileTabLeadsToPasswordReset() throws Exception {
        d.open(MemberLoginActivity.class, null);
        login("budi", "rahasia");
        d.tap(d.find("btn_close"));
        d.navigate("action_profile");
        d.tap(d.find("img_change_photo"));
        // The forgot-password view sits inside the account dialog, so it is reached through the
        // dialog rather than d.find.
        ShadowDialog.getLatestDialog().findViewById(R.id.forgot_password).performClick();
        d.settle(1000);
        assertTrue(d.current instanceof ForgotPassActivity);
    }

    @Test
    public void loginStartsTheSocketServiceWhichConnectsToTheSocketServer() throws Exception {
        d.open(MemberLoginActivity.class, null);
        login("budi", "rahasia");
        // The service is found through the driver after login and its socket is polled, because
        // the socket client connects on its own thread.
        assertTrue(connectedWithin(d.service(SocketService.class).socket, true));
    }

    /** The socket client works on its own thread. */
    private static boolean connectedWithin(Socket socket, boolean connected) throws InterruptedException {
        // Polls every 50 ms for at most 200 rounds, about 10 seconds, stopping as soon as the
        // state matches. The final check gives the result either way.
        for (int wait = 0; wait < 200 && socket.connected() != connected; wait++) {
            Thread.sleep(50);
        }
        return socket.connected() == connected;
    }

    @Test
    public void wrongPasswordKeepsTheUserOnTheLoginScreen() throws Exception {
        d.open(MemberLoginActivity.class, null);
        login("budi", "salah");
        assertEquals("Username dan Password tidak cocok!", answerDialog());
        assertTrue(d.current instanceof MemberLoginActivity);
        // A failed login must leave the token preference reading as empty.
        assertEquals("", pref("member_token"));
    }

    @Test
    public void registrationWithDifferentPasswordsIsRefusedOnTheForm() throws Exception {
        d.open(RegisterMemberActivity.class, null);
        // Four fields get the same filler and only the confirmation differs, so the mismatch is
        // what the form rejects.
        for (String id : new String[]{"et_name", "et_username", "edit_email", "et_password"}) {
            d.type(id, "x" + unique);
        }
        d.type("et_conf_password", "lain");
        d.tap(d.find("btn_join"));
        // String.valueOf turns a null error into "null", so the assertion fails cleanly instead of
        // throwing.
        assertEquals("Password berbeda", String.valueOf(((TextView) d.find("et_conf_password")).getError()));
        assertTrue(d.current instanceof RegisterMemberActivity);
    }

    @Test
    public void loginStartedFromTheComplaintScreenReturnsToTheComplaintMenu() throws Exception {
        // The fromElapor extra set to StateElapor marks a login begun from the complaint screen.
        // After success, that login goes to AspirasiMenuActivity instead of home.
        d.open(MemberLoginActivity.class, new Intent().putExtra("fromElapor", "StateElapor"));
        // Logs in with an email in the username field. The stored name and id come from the
        // server's account.
        login("sri@example.org", "rahasia");
        assertTrue(d.current instanceof AspirasiMenuActivity);
        assertEquals("Sri Rahayu", pref("member_name"));
        assertEquals("1", pref("member_id"));
    }

    @Test
    public void googleAccountRegistersOnTheAfterLoginFormThenSignsIn() throws Exception {
        // The id and email carry the unique suffix, so the server has not seen this account yet
        // and the after-login form opens.
        GoogleSignInAccount account = new GoogleSignInAccount("g" + unique, "id-token", "g" + unique + "@example.org", "Nina Google", null);
        d.open(MemberLoginActivity.class, null);
        googleSignIn(account);
        assertTrue(d.current instanceof AfterLoginActivity);
        assertEquals("Nina Google", text("et_name"));
        // The email comes from the Google account and must not be editable.
        assertFalse(d.find("edit_email").isEnabled());
        d.type("et_phone", "p" + unique);
        d.type("et_address_user", "Jl. Magelang 21, Sleman");
        d.type("et_nationality", "Indonesia");
        d.type("et_password", "kunci1");
        d.type("et_conf_password", "kunci1");
        d.tap(d.find("btn_join"));
        // The dialog's message is not checked; confirming it must lead back to the login screen.
        answerDialog();
        assertTrue(d.current instanceof MemberLoginActivity);
        // each field as the server stored it
        assertEquals("p" + unique, pref("member_phone"));
        assertEquals("Jl. Magelang 21, Sleman", pref("member_address"));
        assertEquals("Indonesia", pref("member_national"));
        // Signing in again with the now-registered account goes straight to home.
        googleSignIn(account);
        assertTrue(d.current instanceof HomeActivity);
        assertEquals("g" + unique + "@example.org", pref("member_email"));
    }

    @Test
    public void googleAccountWithoutANameOpensTheAfterLoginFormEmpty() throws Exception {
        d.open(MemberLoginActivity.class, null);
        // A null display name must leave the name field empty rather than showing the text "null".
        googleSignIn(new GoogleSignInAccount("n" + unique, "id-token", "n" + unique + "@example.org", null, null));
        assertTrue(d.current instanceof AfterLoginActivity);
        assertEquals("", text("et_name"));
    }

    private void googleSignIn(GoogleSignInAccount account) throws Exception {
        // setNextResult sets the account the next sign-in returns. d.answer then delivers
        // RESULT_OK to the activity waiting for the sign-in result.
        GoogleSignIn.setNextResult(account);
        d.tap(d.find("sign_in_button"));
        d.answer(Activity.RESULT_OK, new Intent());
    }

    @Test
    public void forgottenPasswordIsResetOnlyForARegisteredEmail() throws Exception {
        d.open(MemberLoginActivity.class, null);
        d.tap(d.find("forgot_password_text_view"));
        // Text that is not an email keeps the send button unclickable.
        d.type("et_email", "bukan email");
        assertFalse(d.find("btn_send").isClickable());
        d.type("et_email", "orang@example.org");
        d.tap(d.find("btn_send"));
        // A well-formed address the server does not know is refused in a dialog, and the form
        // stays current for the next try.
        assertEquals("Email tidak terdaftar", answerDialog());
        d.type("et_email", "sri@example.org");
        d.tap(d.find("btn_send"));
        // endsWith checks only the end of the message, the part that names the address.
        assertTrue(answerDialog().endsWith("dikirim ke sri@example.org"));
        assertTrue(d.current instanceof HomeActivity);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        register("c" + unique, "lama11");
        login("c" + unique, "lama11");
        d.open(GantiPasswordActivity.class, null);
        d.type("et_password", "baru22");
        d.type("et_conf_password", "baru22");
        // Saving shows a toast and returns to login. There, the old password must fail and the new
        // one succeed.
        d.tap(d.find("btn_save"));
        assertEquals("Password berhasil diperbarui.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.current instanceof MemberLoginActivity);
        login("c" + unique, "lama11");
        assertEquals("Username dan Password tidak cocok!", answerDialog());
        login("c" + unique, "baru22");
        assertTrue(d.current instanceof HomeActivity);
    }

    @Test
    public void loggingOutForgetsTheMember() throws Exception {
        d.open(MemberLoginActivity.class, null);
        login("budi", "rahasia");
        d.open(MemberProfileActivity.class, null);
        assertEquals("Budi Santoso", text("member_name_text_view"));
        // Logout asks for confirmation. Answering it must clear the token and the is_member_login
        // flag and land on MainActivity.
        d.tap(d.find("logout_linear_layout"));
        answerDialog();
        assertTrue(d.current instanceof MainActivity);
        assertEquals("", pref("member_token"));
        assertFalse(AppUtils.getBooleanFromPrefs(RuntimeEnvironment.getApplication(), "is_member_login"));
    }

    @Test
    public void notificationWithoutImageOpensItsDetail() throws Exception {
        // Notifications are fetched for the token saved here, so no login step is needed.
        save("member_token", "token-sri");
        d.open(NotificationActivity.class, null);
        d.tap(d.findText("Aduan ditanggapi"));
        assertTrue(d.current instanceof DetailNotificationActivity);
        assertEquals("Aduan Anda tentang lampu jalan telah ditanggapi.", text("tv_desc"));
        assertEquals("By Admin |", text("tv_author"));
        // A loose check that some date text is shown, without fixing its exact format.
        assertTrue(text("tv_date_time").contains("20"));
    }

    @Test
    public void memberSendsNewsForReview() throws Exception {
        // An empty member_id makes the send fail with an unknown-member toast. The same form is
        // sent again after member_id is set to 2.
        save("member_id", "");
        d.open(MemberProfileActivity.class, null);
        d.tap(d.find("add_stream_news_linear_layout"));
        // This first tap, with the title empty, shows a required-field error instead of sending.
        d.tap(d.find("addContentButton"));
        assertEquals("Wajib Diisi", String.valueOf(((TextView) d.find("titleInput")).getError()));
        d.type("titleInput", "Jalan rusak");
        d.type("descInput", "Lubang di Jl. Solo");
        d.tap(d.find("addContentButton"));
        assertEquals("Member tidak dikenal", ShadowToast.getTextOfLatestToast());
        save("member_id", "2");
        d.tap(d.find("addContentButton"));
        assertTrue(d.current instanceof HomeActivity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Berita terkirim"));
    }

    @Test
    public void memberSendsPlaceUnderAChosenCategory() throws Exception {
        save("member_id", "1");
        d.open(AddContentActivity.class, null);
        // Waits for the category lists to load before the spinners are read.
        d.settle(1500);
        assertEquals("Wisata", ((Spinner) d.find("categorySpinner")).getSelectedItem());
        Spinner sub = (Spinner) d.find("subCategorySpinner");
        // The first category comes with two subcategories, the first of them preselected.
        assertEquals(2, sub.getCount());
        assertEquals("Pantai", sub.getSelectedItem());
        // The category is picked before the subcategory, since the subcategory list follows the
        // chosen category.
        d.pick("categorySpinner", "Kuliner");
        d.pick("subCategorySpinner", "Oleh-oleh");
        assertEquals("Oleh-oleh", ((Spinner) d.find("subCategorySpinner")).getSelectedItem());
        d.type("titleInput", "Bakpia Kurnia Sari");
        d.type("descInput", "Toko bakpia di Jalan Glagahsari");
        d.tap(d.find("addContentButton"));
        assertTrue(d.current instanceof HomeActivity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Konten terkirim"));
    }

    /**
     * Walks up from the view to the first clickable ancestor, as a row's text view need not be
     * clickable itself. It then returns the next started-activity intent Robolectric recorded. If
     * no ancestor is clickable, the walk ends in an exception.
     */
    private Intent clickAndCatch(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The intent is caught rather than followed, so the article's address can be checked
        // without opening it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void socialMenuVideoNewsPlaysTheChosenVideo() throws Exception {
        // The category and nama extras are given as a caller would give them. The Jitv test below
        // opens the same menu without extras.
        d.open(MenuInfoSocialActivity.class, new Intent().putExtra("category", 5).putExtra("nama", "Social"));
        d.tap(d.findText("Video News"));
        assertTrue(d.current instanceof PlayListActivity);
        d.tap(d.findText("Sunrise di Punthuk Setumbu"));
        assertTrue(d.current instanceof YoutubeVideoActivity);
        assertEquals("Sunrise di Punthuk Setumbu", text("title"));
        assertEquals("Media Center DIY", text("channel_title"));
        // Only checks that the player received some video id, not which one.
        assertNotNull(((YouTubePlayerView) d.find("player_view")).getPlayer().getVideoId());
    }

    @Test
    public void socialMenuOpensTheJitvPlaylist() throws Exception {
        d.open(MenuInfoSocialActivity.class, null);
        d.tap(d.findText("Jogja Istimewa TV"));
        assertTrue(d.current instanceof PlaylistJitvActivity);
        d.tap(d.findText("Dialog Istimewa: Tata Ruang"));
        assertEquals("Dialog Istimewa: Tata Ruang", text("title"));
    }

    @Test
    public void socialMenuOfMainScreenOpensTheHotspotCategories() throws Exception {
        d.open(MainActivity.class, null);
        d.tap(d.find("menu_login_btn_facebook"));
        assertTrue(d.current instanceof MenuInfoSocialActivity);
        d.tap(d.findText(d.current.getString(R.string.title_socialhotspot)));
        assertTrue(d.current instanceof CategoryPager);
    }

    @Test
    public void instagramShowsTheAccountsNewestMediaPageByPage() throws Exception {
        d.open(InstagramGalleryActivity.class, new Intent().putExtra("username", "jogjaistimewa"));
        // describe lists shown views as "id: text" lines, and lists as "id: list of N items".
        assertTrue(d.describe().contains("grid_view: list of 6 items"));
        assertTrue(d.describe().contains("text_caption: Sejuknya Kaliurang"));
    }

    @Test
    public void instagramTellsWhenTheAccountIsUnknown() throws Exception {
        d.open(InstagramGalleryActivity.class, new Intent().putExtra("username", "tidakada"));
        assertEquals("Akun @tidakada tidak ditemukan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rssFeedListsNewsAndOpensTheArticle() throws Exception {
        d.open(RSSSynoZaGalleryActivity.class, null);
        List<String> shown = d.describe();
        // Compares the positions of two titles in the describe output to check their listing
        // order.
        assertTrue(shown.indexOf("loker_title: Festival Kesenian Yogyakarta dibuka") < shown.indexOf("loker_title: Jalur pedestrian Malioboro diperluas"));
        Intent open = clickAndCatch(d.findText("Festival Kesenian Yogyakarta dibuka"));
        assertEquals("https://portal.example/berita/fky-dibuka", open.getDataString());
    }

    @Test
    public void twitterScreenShowsTheAccountPage() throws Exception {
        d.open(TweetJogjaActivity.class, new Intent().putExtra("username", "example_info_account"));
        assertEquals("@example_info_account", text("toolbar_title"));
        // The account is shown as a page in a WebView, so the check is on the last URL loaded.
        assertEquals("https://twitter.com/example_info_account", shadowOf((WebView) d.find("twitter_webview")).getLastLoadedUrl());
    }

    @Test
    public void hotspotMapShowsAreasAndTheSsidOfTheTappedOne() throws Exception {
        MapInfoHotspot screen = (MapInfoHotspot) d.open(MapInfoHotspot.class, null);
        // The marker click is performed on the map object directly. The settle lets the info panel
        // fill in.
        screen.map.performMarkerClick(marker(screen.map, "Taman Denggung Sleman"));
        d.settle(500);
        assertEquals("Taman Denggung Sleman", text("titleView"));
        assertEquals("SSID: JogjaIstimewa", text("ssidView"));
        assertEquals("Radius 100 m, 06.00-22.00", text("descriptionView"));
    }

    @Test
    public void streamListPlaysTheTappedCamera() throws Exception {
        d.open(JogjaStreamMenuActivity.class, new Intent().putExtra("nama", "Jogja Stream"));
        d.tap(d.findText("Stream list"));
        assertTrue(d.current instanceof VideoStreamPager);
        // The stream list must show the Tugu camera and must not show the ATCS one.
        assertTrue(d.describe().contains("txt_stream_title: Tugu Jogja"));
        assertFalse(d.describe().contains("txt_stream_title: ATCS Simpang Jetis"));
        d.tap(d.findText("Tugu Jogja"));
        // The tapped camera plays in a VideoView whose URI is the stub base plus the camera path.
        assertEquals(base + "/mam/live/tugu", shadowOf((VideoView) d.find("video_view")).getVideoURIString());
    }

    @Test
    public void tvChannelThatIsNotConnectedIsNotPlayed() throws Exception {
        d.open(VideoStreamPager.class, null);
        // Three swipes move the pager from its first tab to the fourth, where the TV channels with
        // their connection status are listed.
        for (int tab = 0; tab < 3; tab++) {
            d.swipe();
        }
        assertTrue(d.describe().contains("txt_stream_status_tv: Not Connected"));
        d.tap(d.findText("TVRI Yogyakarta (adaptive)"));
        // A channel marked Not Connected is refused with the maintenance toast, and the pager
        // stays current.
        assertEquals(d.current.getString(R.string.error_service_maintenance), ShadowToast.getTextOfLatestToast());
        assertTrue(d.current instanceof VideoStreamPager);
        // The expected source is built as a DataSource so it compares equal to the one the shadow
        // player recorded.
        DataSource url = DataSource.toDataSource(base + "/mam/live/jogjatv/playlist.m3u8");
        d.tap(d.findText("Jogja TV"));
        // The activity's MediaPlayer field gives the test both the recorded source and the playing
        // state.
        MediaPlayer player = ((LiveStreamFrameTVActivity) d.current).player;
        assertEquals(url, shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void streamMapPlaysTheCameraOfTheTappedMarker() throws Exception {
        d.open(JogjaStreamMenuActivity.class, null);
        d.tap(d.findText("Stream map"));
        JogjaStreamMapActivity map = (JogjaStreamMapActivity) d.current;
        // Two camera locations are served, one marker each.
        assertEquals(2, map.map.getMarkers().size());
        map.map.performMarkerClick(marker(map.map, "Tugu Jogja"));
        d.settle(500);
        assertEquals("Owner : Diskominfo DIY", text("owner_text"));
        DataSource url = DataSource.toDataSource(base + "/mam/live/tugu");
        d.tap(d.find("thumb_img"));
        assertEquals(url, shadowOf(((LiveStreamFrameTVActivity) d.current).player).getDataSource());
    }

    /**
     * Matches by exact title. On failure, the error tells how many markers were loaded.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        throw new AssertionError("no marker " + title + " among " + map.getMarkers().size());
    }

    @Test
    public void malioboroCamerasOpenWithTheSessionTheirServerGranted() throws Exception {
        JogjaStreamMapActivity map = (JogjaStreamMapActivity) d.open(JogjaStreamMapActivity.class, null);
        ((Toolbar) d.find("toolbar")).getMenu().performIdentifierAction(R.id.uptmalioboro, 0);
        d.settle(2000);
        map.map.performMarkerClick(marker(map.map, "Malioboro Selatan"));
        d.settle(500);
        d.tap(d.find("thumb_img"));
        assertTrue(d.current instanceof MjpegStreamActivity);
        // The granted session is kept in the msess preference, and the MJPEG address must end with
        // it.
        String session = pref("msess");
        assertEquals(base + "/malioboro/mjpg/cam2/video.mjpg?a=1&session=" + session,
                ((MjpegSurfaceView) d.find("player_surface")).getSource().url);
    }

    @Test
    public void riverCameraListOfASourcePlaysTheTappedCamera() throws Exception {
        // The id 5 picks the camera source, whose list holds two cameras.
        d.open(JogjaSubStreamActivity.class, new Intent().putExtra("id", "5").putExtra("title", "CCTV Sungai"));
        assertTrue(d.describe().contains("list_stream: list of 2 items"));
        DataSource url = DataSource.toDataSource(base + "/rtsp/bpbd/winongo");
        d.tap(d.findText("Sungai Winongo"));
        assertEquals(url, shadowOf(((LiveStreamFrameTVActivity) d.current).player).getDataSource());
    }

    @Test
    public void streamThatCannotBePlayedShowsTheFailureAndLeaves() throws Exception {
        LiveStreamFrameActivity screen = (LiveStreamFrameActivity) d.open(LiveStreamFrameActivity.class,
                new Intent().putExtra("title", "Tugu").putExtra("url", "rtsp://127.0.0.1:1/none").putExtra("type", 2));
        // Fires the VideoView's error listener by hand with MEDIA_ERROR_UNKNOWN. The screen must
        // show a dialog and finish once that dialog is dismissed.
        shadowOf(screen.videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        failed.dismiss();
        d.settle(300);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mediaServerListPagesThroughCamerasAndPlaysOne() throws Exception {
        // The id extra carries a full API address here, so the camera list is fetched from the
        // stub server.
        d.open(MamStreamActivity.class, new Intent().putExtra("id", base + "/mam/api/streams"));
        List<String> first = d.describe();
        assertTrue(first.contains("card_list_view: list of 4 items"));
        assertTrue(first.contains("cctv_agency: Example Province Media Office"));
        // The previous button is invisible on the first page and becomes visible after next is
        // tapped.
        assertEquals(View.INVISIBLE, d.find("prev_button").getVisibility());
        d.tap(d.find("next_button"));
        assertEquals(View.VISIBLE, d.find("prev_button").getVisibility());
        assertTrue(d.describe().contains("cctv_title: Sungai Code Jembatan Gondolayu"));
        d.tap(d.findText("Sungai Code Jembatan Gondolayu"));
        assertEquals(base + "/rtsp/bpbd/code", shadowOf((VideoView) d.find("video_view")).getVideoURIString());
    }
}
