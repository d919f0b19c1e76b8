package unnamed;

/**
 * The signed-in member's stored data, for code that has no context at hand.
 */
public class MemberUtils {

    /** The stored "member_id" (read through the context AppUtils.initialize kept). */
    public static String getMemberId() {
        return AppUtils.getStringFromPrefs(AppUtils.appContext, "member_id");
    }
}
