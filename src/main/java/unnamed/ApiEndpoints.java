/*
 * Builds the web service request URLs by joining one shared, changeable base address with fixed
 * query strings that name a module, a sub-action, an action and a response type. Member calls use
 * the member module and ask for JSON. The other calls use the services module, and some of them
 * append a page, id, unit or email at the end.
 */
package unnamed;

/**
 * API endpoint URLs
 */
public class ApiEndpoints {

    /**
     * This is public and not final, and each method reads it at call time, so reassigning it
     * changes every URL built afterwards. It ends with a slash, so the paths joined to it start
     * without one.
     */
    public static String baseUrl = "https://portal.example/";

    /**
     * The URL ends in an empty track_id parameter, so the caller must append the id itself.
     */
    public static String aspirasiViewUrl() { return baseUrl + "index.php?mod=services&sub=allAspirasi&act=view&typ=html&track_id="; }
    public static String responseByAspirasiUrl(int asp_id) { return baseUrl + "index.php?mod=services&sub=responsebyAspId&act=view&typ=html&asp_id=" + asp_id; }
    public static String registerDeviceUrl() { return baseUrl + "index.php?mod=services&sub=setRegDevice&act=do&typ=json"; }
    public static String sendResponseUrl() { return baseUrl + "index.php?mod=services&sub=kirimResp&act=do&typ=json"; }
    public static String sendAspirasiUrl() { return baseUrl + "index.php?mod=services&sub=kirimAsp&act=do&typ=json"; }
    public static String sendCommentUrl() { return baseUrl + "index.php?mod=services&sub=kirimKomentar&act=do&typ=json"; }
    /**
     * The page is the last parameter, and the flags ask for attachments but not comments or
     * responses (1, 0, 0).
     */
    public static String allAspirasiUrl(int page) { return baseUrl + "index.php?mod=services&sub=allAspirasi&act=view&typ=html&take=all&attach=1&comment=0&response=0&page=" + page; }
    public static String aspirasiByUnitUrl(String unit, int page) { return baseUrl + "index.php?mod=services&sub=aspirasibyUnit&attach=yes&act=view&typ=html&take=all&attach=1&comment=0&response=0&page=" + page + "&units=" + unit; }
    public static String aspirasiCategoryUrl() { return baseUrl + "index.php?mod=services&sub=aspCat&act=view&typ=html"; }
    public static String aspirasiCommentUrl(int id) { return baseUrl + "index.php?mod=services&sub=allAspirasi&act=view&typ=html&take=comment&id=" + id; }
    public static String memberAreaUrl(String email, int page) { return baseUrl + "index.php?mod=services&sub=aspMemberArea&act=view&typ=html&email=" + email + "&page=" + page; }
    public static String getLoginUrl() { return baseUrl + "index.php?mod=member&sub=login&act=do&typ=json"; }
    public static String getCekLoginUrl() { return baseUrl + "index.php?mod=member&sub=cekLogin&act=do&typ=json"; }
    public static String getRegisterUrl() { return baseUrl + "index.php?mod=member&sub=register&act=do&typ=json"; }
    public static String getResetPasswordUrl() { return baseUrl + "index.php?mod=member&sub=resetPassword&act=do&typ=json"; }
    public static String getChangePasswordUrl() { return baseUrl + "index.php?mod=member&sub=changePassword&act=do&typ=json"; }
    public static String getFacebookCheckUrl() { return baseUrl + "index.php?mod=member&sub=facebookCheck&act=do&typ=json"; }
    public static String getGoogleCheckUrl() { return baseUrl + "index.php?mod=member&sub=googleCheck&act=do&typ=json"; }
    /**
     * Puts root directly after the base address, so buildUrl("index.php") gives the base followed
     * by index.php. A root that starts with a slash would produce a double slash.
     */
    public static String buildUrl(String root) {
        // Dynamic API Endpoints
        return baseUrl + root;
    }

}
