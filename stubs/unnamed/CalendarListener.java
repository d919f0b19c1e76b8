// Stand-in for Caldroid's CaldroidListener: told of a tapped or long-pressed day and of the
// month the CalendarFragment moved to.
package unnamed;

import android.view.View;

import java.util.Date;

public abstract class CalendarListener {

    public abstract void onDayClick(Date date, View view);

    public void onDayLongClick(Date date, View view) {
    }

    public void onPageChanged(int month, int year) {
    }

    public void onMonthChanged() {
    }
}
