/*
 * Gathers the app's endpoint strings in one place. The static block loads corenative-lib when the
 * class initialises, and the native methods return raw fragments such as a base URL, app path,
 * index, API paths and credentials. The get*Url helpers join those fragments with fixed paths and
 * query parameters. getApiUrl is built on getAppBaseUrl, and most content, comment, tree and
 * nearby helpers build on getApiUrl. getWeatherIcon is a separate pure mapping from weather codes
 * to icon names.
 */
package id.go.synoza.jogjaistimewa.utils;

public class CoreNative {

    static {
        // Runs once when the class initialises, before any method here can run. If the library
        // cannot be found, UnsatisfiedLinkError is thrown.
        System.loadLibrary("corenative-lib");
    }

    // WEATHER ICON
    public static String getWeatherIcon(String hours){
        if (hours.equals("01d")) hours = "ic_01d";
        else if (hours.equals("01n")) hours = "ic_01n";
        else if (hours.equals("02d")) hours = "ic_02d";
        else if (hours.equals("02n")) hours = "ic_02n";
        else if (hours.equals("03d") || hours.equals("03n")) hours = "ic_03d";
        else if (hours.equals("04d") || hours.equals("04n")) hours = "ic_04d";
        else if (hours.equals("09d") || hours.equals("09n")) hours = "ic_09d";
        else if (hours.equals("10d")) hours = "ic_10d";
        else if (hours.equals("10n")) hours = "ic_10n";
        else if (hours.equals("11d") || hours.equals("11n")) hours = "ic_11d";
        else if (hours.equals("13d") || hours.equals("13n")) hours = "ic_13d";
        else if (hours.equals("50d") || hours.equals("50n")) hours = "ic_50d";
        return hours;
    }

    // URL
    public static native String stringBlueIrisPassword();
    public static native String stringBlueIrisUsername();
    public static native String stringKeretaLokal();
    public static native String stringUPTMalioboro();
    public static native String stringHotspotArea();
    public static native String stringIconJogjis();
    public static native String stringFIDS();
    public static native String stringWeatherCity();
    public static native String stringWeatherAPIKey();
    public static native String stringFIDSImage();

    /**
     * File paths hang off getAppBaseUrl, which is the base URL plus app path without the index.
     */
    public static String getContentFileUrl(String fileName) {
        return getAppBaseUrl() + "/files/content/"+fileName;
    }
    public static String getSocketUrl() {
        return stringSocketURL();
    }
    public static String getIconJogjisUrl() {
        return stringIconJogjis();
    }
    /**
     * ".png" is appended, so fileName is passed without an extension.
     */
    public static String getFidsImageUrl(String fileName) {
        return stringFIDSImage() + fileName + ".png";
    }
    public static String getYoutubeJitvPlaylistUrl() {
        return stringYoutubeAPI() + stringYoutubePlaylistJitv();
    }
    public static String getYoutubePlayListUrl() {
        return stringYoutubeAPI() + stringYoutubePlayList();
    }
    public static String getInstagramPhotoUrl(String authToken) {
        return stringInstagramPhoto() + authToken;
    }
    public static String getUptMalioboroUrl() {
        return stringUPTMalioboro();
    }
    public static String getKeretaLokalUrl() {
        // Builds the same prefix as getApiUrl, assembled here from the raw fragments.
        return stringBaseURL() + stringAppPath() + stringAppIndex() + stringKeretaLokal();
    }
    public static String getHotspotAreaUrl() {
        return stringHotspotArea();
    }
    public static String getFidsUrl(String type) {
        return stringFIDS()+type;
    }
    public static String getPostCommentPhotoUrl() {
        return getApiUrl() + stringPostCommentPhoto();
    }
    public static String getPostPhotoUrl() {
        return getApiUrl() + stringPostPhoto();
    }
    public static String getAppBaseUrl() {
        return stringBaseURL() + stringAppPath();
    }
    /**
     * API prefix equals base URL, app path and index joined in that order.
     */
    public static String getApiUrl() {
        return getAppBaseUrl()+stringAppIndex();
    }
    public static String getWeatherUrl() {
        // The city and key come from native code, while the country code ID and metric units are
        // fixed.
        return stringAPIOpenWeather() + "data/2.5/weather?q="+stringWeatherCity()+",ID&units=metric&appid="+stringWeatherAPIKey();
    }
    public static String getCategoryUrl(String lang, int menuId) {
        return getApiUrl() + stringCategory()+ "&lang=" + lang + "&menu_id=" + menuId;
    }
    /**
     * The coordinates go through Java's double-to-string conversion. -7.8 gives "-7.8", but a
     * magnitude below 0.001 such as 0.0001 gives "1.0E-4".
     */
    public static String getBannerUrl(double lat, double lng) {
        return stringBanner()+"&lat=" + lat + "&long=" + lng;
    }
    public static String getJogjisStreamUrl() {
        return getAppBaseUrl() + "/files/jogjis_stream";
    }
    public static String getJogjaTvJsonUrl() {
        return getAppBaseUrl() + "/files/jogjis_stream/pemda/jogja_tv.json";
    }
    public static String getRssUrl() {
        return stringRSSSynoZa();
    }
    public static String getCheckLikePhotoUrl(int id, String userId) {
        return getApiUrl() + stringCheckLikePhoto() + "&id=" + id + "&user_id=" + userId;
    }
    public static String getFeatureImageUrl(String lang) {
        return getApiUrl() + stringFeatureImage() + "&slide=yes&lang=" + lang;
    }
    public static String getPhotoPageUrl(int page) {
        return getApiUrl() + stringPhoto() + "&typ=html&page="+page;
    }
    public static String getPhotoUrl(int id) {
        return getApiUrl() + stringPhoto() + "&typ=html&id="+id;
    }
    public static String getGalleryImageUrl(String filename) {
        return getAppBaseUrl() + "/files/gallery/" + filename;
    }
    public static String getPanoramaImageUrl(String filename) {
        return getAppBaseUrl() + "/files/panorama/" + filename;
    }
    public static String getMagazineSlideUrl(String lang) {
        return getApiUrl() + stringContentMagz()+"&slide=yes&lang=" + lang;
    }
    /**
     * The lang and id values are appended with no encoding, and the same holds for every parameter
     * below.
     */
    public static String getContentByIdUrl(int id, String lang) {
        return getApiUrl() + stringContent()+"&lang="+lang+"&id="+id;
    }
    public static String getContentMenuUrl(String lang, int menuId) {
        return getApiUrl() + stringContent() + "&lang=" + lang + "&menu_id=" + menuId;
    }
    public static String getContentArticleUrl(String lang, int menuId) {
        return getApiUrl() + stringContentArticle() + "&lang=" + lang + "&cat_id=" + menuId;
    }
    public static String getEventUrl(String lang) {
        return getApiUrl() + stringEvent() + "&lang=" + lang;
    }
    public static String getContentImageUrl(String lang) {
        return getApiUrl() + stringContent()+"&c_image=yes&lang="+lang;
    }
    public static String getContentCategoryUrl(String lang, int menuId) {
        return getApiUrl() + stringContent()+"&lang="+lang+"&cat_id="+menuId;
    }
    /**
     * The relative path is appended with no separator added.
     */
    public static String getCctvStreamUrl() {
        return stringSTREAMServer() + "pemda/jogja_cctv";
    }
    public static String getKulonProgoCctvUrl() {
        return stringSTREAMServer() + "diskominfo_kp/diskominfo_kulon_progo";
    }
    /**
     * Unlike the other CCTV lists, this one is based on getAppBaseUrl rather than the stream
     * server fragment.
     */
    public static String getMalioboroCctvUrl() {
        return getAppBaseUrl() + "/malioboro/malioboro_cctv";
    }
    public static String getAtcsCctvUrl() {
        return stringSTREAMServer() + "atcs/atcs_cctv";
    }
    public static String getAtcsDishubCctvUrl() {
        return stringSTREAMServer() + "atcs_dishub/atcs_dishub_cctv";
    }
    public static String getAtcsSlemanCctvUrl() {
        return stringSTREAMServer() + "atcs_sleman/atcs_cctv_sleman";
    }
    public static String getSungaiCctvUrl() {
        return stringSTREAMServer() + "bpbd/cctv_sungai_list";
    }
    public static String getCommentGalleryUrl(int id, int page) {
        return getApiUrl() + stringCommentGallery() + "&id="+id+"&page=" + page;
    }
    public static String getCommentContentUrl(int id) {
        return getApiUrl() + stringCommentContent() + "&content_id="+id;
    }
    public static String getCommentEventUrl(int id) {
        return getApiUrl() + stringCommentEvent() + "&event_id="+id;
    }
    public static String getTreeMenuUrl(String lang, int menuId) {
        return getApiUrl() + stringTree() + "&lang="+lang+"&menu_id=" + menuId;
    }
    /**
     * Same as getTreeMenuUrl plus an id parameter.
     */
    public static String getTreeContentUrl(String lang, int menuId, String id) {
        return getApiUrl() + stringTree() + "&lang="+lang+"&menu_id=" + menuId + "&id="+id;
    }
    public static String getNearbyMenuUrl(String lang, double lat, double lng, int menuId) {
        return getApiUrl() + stringNearby() + "&lang="+lang+"&menu_id=" + menuId + "&lat=" + lat + "&long=" + lng;
    }
    /**
     * The fixed query requests a 400 by 400 picture with redirect=0.
     */
    public static String getFacebookPictureUrl(String userId) {
        return stringGraphFB() + userId + "/picture?redirect=0&height=400&type=normal&width=400";
    }
    public static String getNearbyUrl(String lang, double lat, double lng) {
        return getApiUrl() + stringNearby() + "&lang="+lang+"&lat=" + lat + "&long=" + lng;
    }
    /**
     * The title is concatenated as given, with no encoding.
     */
    public static String getSearchContentUrl(String param, String lang) {
        return getApiUrl() + stringSearchContent()+"&title=" + param + "&lang="+lang;
    }
    /**
     * Unlike most URLs here, these two are fixed in Java rather than taken from native code.
     */
    public static String getPanicReportUrl() {
        return "https://reports.example/api/datapelapor/store";
    }
    public static String getCallCenterUrl() {
        return "https://reports.example/api/callcenter";
    }

    public static native String stringAPIPASSSAS();
    public static native String stringAPIUSERSAS();
    public static native String stringSocketURL();
    // URL SERVER WEB PEMDA Istimewa
    public static native String stringBaseURL();
    public static native String stringAppPath();
    public static native String stringAppIndex();
    public static native String stringMAMServerWPORT();
    public static native String stringMAMRTMPServer();
    public static native String stringSTREAMServer();
    // API : Server Name
    public static native String stringSearchContent();
    public static native String stringCategory();
    public static native String stringContent();
    public static native String stringContentMagz();
    public static native String stringContentArticle();
    public static native String stringEvent();
    public static native String stringRSSSynoZa();
    public static native String stringGraphFB();
    public static native String stringYoutubeAPI();
    public static native String stringYoutubePlaylistJitv();
    public static native String stringYoutubePlayList();
    public static native String stringPostPhoto();
    public static native String stringFeatureImage();
    public static native String stringCheckLikePhoto();
    public static native String stringPhoto();
    public static native String stringTree();
    public static native String stringNearby();
    public static native String stringCommentContent();
    public static native String stringCommentEvent();
    public static native String stringCommentGallery();
    public static native String stringPostCommentPhoto();
    public static native String stringBanner();
    public static native String stringInstagramPhoto();

    // API : OpenWeatherMap
    public static native String stringAPIOpenWeather();
}
