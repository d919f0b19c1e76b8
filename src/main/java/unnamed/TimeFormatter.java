package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Formats a time in milliseconds relative to now, e.g. "3 mins ago, 10:15 AM" or "Yesterday, 12:20 PM".
 */
public class TimeFormatter {

    private final Context context;

    public TimeFormatter(Context context) {
        this.context = context;
    }

    public String format(long millis) {
        return DateUtils.getRelativeDateTimeString(context, millis, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS, 0).toString();
    }
}
