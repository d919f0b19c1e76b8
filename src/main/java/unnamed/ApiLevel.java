package unnamed;

/**
 * Flags for code that depends on the device's API level.
 */

public interface ApiLevel {

    /**
     * True only on API 27 (O_MR1) and above, so API 26 reads false.
     */
    boolean isOreoOrLater = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1;
}
