// Stand-in for CompactCalendarView (com.github.sundeepk.compactcalendarview): draws one month as a
// grid under the day column names, with a dot under each day that has events; a tapped day is
// reported to the listener, and showNextMonth/showPreviousMonth move the month and report it.
package com.gt.gov.eventcal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.CalendarEvent;

/**
 * Day names are fixed English abbreviations whatever the locale, where the library takes them from
 * the locale; there is no swipe gesture, no current-day or selected-day highlight and no month
 * animation, so months change only through showNextMonth and showPreviousMonth.
 */
public class CompactCalendarView extends View {

    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    private static final String[] THREE_LETTER_DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    private static final String[] ONE_LETTER_DAYS = {"M", "T", "W", "T", "F", "S", "S"};

    private final Calendar month = Calendar.getInstance();
    private final List<CalendarEvent> events = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CompactCalendarViewListener listener;
    private String[] dayColumnNames;
    private boolean useThreeLetterAbbreviation;
    private boolean drawIndicators = true;
    private int firstDayOfWeek = Calendar.MONDAY;

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        month.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(month);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    public void setUseThreeLetterAbbreviation(boolean useThreeLetterAbbreviation) {
        this.useThreeLetterAbbreviation = useThreeLetterAbbreviation;
        invalidate();
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        invalidate();
    }

    public void setDrawIndicators(boolean drawIndicators) {
        this.drawIndicators = drawIndicators;
        invalidate();
    }

    /**
     * Names for the seven columns, Monday first.
     */
    public void setDayColumnNames(String[] dayColumnNames) {
        // An array that is null or not seven long is kept and then ignored at draw time, falling
        // back to the abbreviations, where the library throws IllegalArgumentException for it.
        this.dayColumnNames = dayColumnNames;
        invalidate();
    }

    public Date getFirstDayOfCurrentMonth() {
        return month.getTime();
    }

    public void addEvent(CalendarEvent event, boolean shouldInvalidate) {
        events.add(event);
        if (shouldInvalidate) {
            invalidate();
        }
    }

    public void removeAllEvents() {
        events.clear();
        invalidate();
    }

    public void showNextMonth() {
        scrollMonth(1);
    }

    public void showPreviousMonth() {
        scrollMonth(-1);
    }

    private void scrollMonth(int amount) {
        month.add(Calendar.MONTH, amount);
        invalidate();
        if (listener != null) {
            listener.onMonthScroll(month.getTime());
        }
    }

    /** Column (0..6) of the month's first day. */
    private int firstColumn() {
        return (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    }

    private String columnName(int column) {
        int mondayBased = (column + firstDayOfWeek - Calendar.MONDAY + 7) % 7;
        if (dayColumnNames != null && dayColumnNames.length == 7) {
            return dayColumnNames[mondayBased];
        }
        return useThreeLetterAbbreviation ? THREE_LETTER_DAYS[mondayBased] : ONE_LETTER_DAYS[mondayBased];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 7f;
        paint.setTextSize(cellHeight / 3);
        paint.setColor(Color.BLACK);
        for (int column = 0; column < 7; column++) {
            canvas.drawText(columnName(column), cellWidth * (column + 0.5f), cellHeight * 0.6f, paint);
        }
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar day = (Calendar) month.clone();
        for (int d = 1; d <= days; d++) {
            int cell = firstColumn() + d - 1;
            float x = cellWidth * (cell % 7 + 0.5f);
            float y = cellHeight * (cell / 7 + 1);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(d), x, y + cellHeight * 0.6f, paint);
            if (drawIndicators) {
                day.set(Calendar.DAY_OF_MONTH, d);
                long start = day.getTimeInMillis();
                for (CalendarEvent event : events) {
                    if (event.getTimeInMillis() >= start && event.getTimeInMillis() < start + 24 * 60 * 60 * 1000L) {
                        paint.setColor(event.getColor());
                        canvas.drawCircle(x, y + cellHeight * 0.85f, cellHeight / 12, paint);
                        break;
                    }
                }
            }
        }
    }

    /** For a run or test: the centre of that day's cell in this view, or null if the month shown lacks it. */
    public PointF getDayCellCenter(Date date) {
        // The library's view has no such method; y adds 1.5 cell heights, the header row plus half
        // a row, so the point maps back to this day in onTouchEvent.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        if (day.get(Calendar.YEAR) != month.get(Calendar.YEAR) || day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
            return null;
        }
        int cell = firstColumn() + day.get(Calendar.DAY_OF_MONTH) - 1;
        return new PointF(getWidth() / 7f * (cell % 7 + 0.5f), getHeight() / 7f * (cell / 7 + 1.5f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
            int dayOfMonth = row * 7 + column - firstColumn() + 1;
            if (row >= 0 && dayOfMonth >= 1 && dayOfMonth <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                Calendar clicked = (Calendar) month.clone();
                clicked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (listener != null) {
                    listener.onDayClick(clicked.getTime());
                }
                performClick();
            }
        }
        return true;
    }
}
