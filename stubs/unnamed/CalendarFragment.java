// Stand-in for Caldroid's CaldroidFragment: shows the month given in its arguments ("month" 1-12,
// "year") as a grid of days under a header with previous/next buttons, paints the days given a
// background resource, and reports taps, long presses and month changes to its CalendarListener.
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CalendarFragment extends Fragment {

    private final Calendar month = Calendar.getInstance();
    private final Map<Date, Integer> backgroundForDate = new HashMap<>();
    private Date selectedDate;
    private CalendarListener calendarListener;
    private TextView title;
    private GridLayout grid;

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * Takes the arguments saved under the key, when there are any.
     */
    public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
        if (savedInstanceState != null && savedInstanceState.getBundle(key) != null) {
            setArguments(savedInstanceState.getBundle(key));
        }
    }

    /**
     * Saves the shown month under the key, as arguments that restoreStatesFromKey takes back.
     */
    public void saveStatesToKey(Bundle outState, String key) {
        Bundle state = new Bundle();
        state.putInt("month", month.get(Calendar.MONTH) + 1);
        state.putInt("year", month.get(Calendar.YEAR));
        // Only the month and year are saved. Caldroid's saved state also keeps its selected and
        // disabled dates and its other settings.
        outState.putBundle(key, state);
    }

    public void setBackgroundResourceForDate(int backgroundRes, Date date) {
        backgroundForDate.put(date, backgroundRes);
    }

    public void clearSelectedDates() {
        selectedDate = null;
    }

    public void refreshView() {
        updateCalendar();
    }

    public void updateCalendar() {
        if (grid == null) {
            return;
        }
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        grid.removeAllViews();
        // Weeks always begin on Sunday in this stub. Caldroid reads the first day of the week from
        // its arguments and uses Sunday only as the default.
        int firstColumn = (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) % 7;
        for (int i = 0; i < firstColumn; i++) {
            grid.addView(new TextView(getContext()));
        }
        // Only this month's days are shown, after the blank cells. Caldroid also fills the grid
        // with days from the months before and after.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            final Date date = day.getTime();
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(d));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            // The background is found only for a Date equal to that day's local midnight. Caldroid
            // compares by calendar day, so a Date with a time of day still matches.
            Integer background = backgroundForDate.get(date);
            if (background != null) {
                cell.setBackgroundResource(background);
            }
            cell.setSelected(date.equals(selectedDate));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedDate = date;
                    if (calendarListener != null) {
                        calendarListener.onDayClick(date, view);
                    }
                }
            });
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (calendarListener != null) {
                        calendarListener.onDayLongClick(date, view);
                    }
                    return true;
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(cell, params);
        }
    }

    private void moveMonth(int amount) {
        month.add(Calendar.MONTH, amount);
        if (calendarListener != null) {
            calendarListener.onPageChanged(month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR));
            calendarListener.onMonthChanged();
        }
        updateCalendar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        month.setTimeInMillis(System.currentTimeMillis());
        if (args != null && args.containsKey("month")) {
            month.set(Calendar.YEAR, args.getInt("year", month.get(Calendar.YEAR)));
            month.set(Calendar.MONTH, args.getInt("month") - 1);
        }
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(getContext());
        Button previous = new Button(getContext());
        previous.setText("<");
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveMonth(-1);
            }
        });
        title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        Button next = new Button(getContext());
        next.setText(">");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveMonth(1);
            }
        });
        header.addView(previous);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        header.addView(next);
        root.addView(header);
        grid = new GridLayout(getContext());
        grid.setColumnCount(7);
        root.addView(grid);
        updateCalendar();
        return root;
    }
}
