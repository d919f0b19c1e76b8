package launcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import id.go.synoza.jogjaistimewa.utils.CoreNative;

/**
 * Host stand-in (Robolectric shadow) for the native library behind {@link CoreNative}. Each native
 * method answers with an address or path on the stand-in server of stubs/server, whose base URL
 * is read from the system property "stub.server.url" (set by the launcher and the tests). It
 * decodes nothing and holds none of the library's strings: the paths are the stand-in server's own.
 */
@Implements(value = CoreNative.class, isInAndroidSdk = false)
public class ShadowCoreNative {

    static String setting(String key, String fallback) {
        return System.getProperty(key, fallback);
    }

    static String base() {
        return setting("stub.server.url", "http://127.0.0.1:8089");
    }

    @Implementation
    protected static String stringBlueIrisPassword() {
        // The two password getters read the same property, "stub.api.password", and the two user
        // getters read "stub.api.user", so each pair always returns the same value.
        return setting("stub.api.password", "stub");
    }

    @Implementation
    protected static String stringBlueIrisUsername() {
        return setting("stub.api.user", "stub");
    }

    @Implementation
    protected static String stringKeretaLokal() {
        return "?q=kereta_lokal";
    }

    @Implementation
    protected static String stringUPTMalioboro() {
        return base() + "/malioboro/";
    }

    @Implementation
    protected static String stringHotspotArea() {
        return base() + "/hotspot";
    }

    @Implementation
    protected static String stringIconJogjis() {
        return base() + "/files/icon/jogjis.png";
    }

    @Implementation
    protected static String stringFIDS() {
        return base() + "/fids?type=";
    }

    @Implementation
    protected static String stringWeatherCity() {
        return setting("stub.weather.city", "Yogyakarta");
    }

    @Implementation
    protected static String stringWeatherAPIKey() {
        return setting("stub.weather.key", "stub-key");
    }

    @Implementation
    protected static String stringFIDSImage() {
        return base() + "/files/fids/";
    }

    @Implementation
    protected static String stringAPIPASSSAS() {
        return setting("stub.api.password", "stub");
    }

    @Implementation
    protected static String stringAPIUSERSAS() {
        return setting("stub.api.user", "stub");
    }

    @Implementation
    protected static String stringSocketURL() {
        // When "stub.socket.url" is unset, the socket URL falls back to base(), so it follows a
        // changed "stub.server.url".
        return setting("stub.socket.url", base());
    }

    @Implementation
    protected static String stringBaseURL() {
        return base();
    }

    @Implementation
    protected static String stringAppPath() {
        return "/app";
    }

    @Implementation
    protected static String stringAppIndex() {
        return "/api";
    }

    @Implementation
    protected static String stringMAMServerWPORT() {
        return base() + "/mam/";
    }

    @Implementation
    protected static String stringMAMRTMPServer() {
        return base() + "/mam/";
    }

    @Implementation
    protected static String stringSTREAMServer() {
        return base() + "/stream/";
    }

    @Implementation
    protected static String stringSearchContent() {
        return "?q=search_content";
    }

    @Implementation
    protected static String stringCategory() {
        return "?q=category";
    }

    @Implementation
    protected static String stringContent() {
        return "?q=content";
    }

    @Implementation
    protected static String stringContentMagz() {
        return "?q=content_magz";
    }

    @Implementation
    protected static String stringContentArticle() {
        return "?q=content_article";
    }

    @Implementation
    protected static String stringEvent() {
        return "?q=event";
    }

    @Implementation
    protected static String stringRSSSynoZa() {
        return base() + "/rss";
    }

    @Implementation
    protected static String stringGraphFB() {
        return base() + "/graph/";
    }

    @Implementation
    protected static String stringYoutubeAPI() {
        return base() + "/youtube";
    }

    @Implementation
    protected static String stringYoutubePlaylistJitv() {
        return "?q=playlist_jitv";
    }

    @Implementation
    protected static String stringYoutubePlayList() {
        return "?q=playlist";
    }

    @Implementation
    protected static String stringPostPhoto() {
        return "?q=post_photo";
    }

    @Implementation
    protected static String stringFeatureImage() {
        return "?q=feature_image";
    }

    @Implementation
    protected static String stringCheckLikePhoto() {
        return "?q=check_like_photo";
    }

    @Implementation
    protected static String stringPhoto() {
        return "?q=photo";
    }

    @Implementation
    protected static String stringTree() {
        return "?q=tree";
    }

    @Implementation
    protected static String stringNearby() {
        return "?q=nearby";
    }

    @Implementation
    protected static String stringCommentContent() {
        return "?q=comment_content";
    }

    @Implementation
    protected static String stringCommentEvent() {
        return "?q=comment_event";
    }

    @Implementation
    protected static String stringCommentGallery() {
        return "?q=comment_gallery";
    }

    @Implementation
    protected static String stringPostCommentPhoto() {
        return "?q=post_comment_photo";
    }

    @Implementation
    protected static String stringBanner() {
        return base() + "/app/api?q=banner";
    }

    @Implementation
    protected static String stringInstagramPhoto() {
        return base() + "/instagram?access_token=stub";
    }

    @Implementation
    protected static String stringAPIOpenWeather() {
        return base() + "/weather/";
    }
}
