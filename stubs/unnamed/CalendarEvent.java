// Stand-in for CompactCalendarView's Event (com.github.sundeepk.compactcalendarview.domain.Event):
// a coloured marker at a time, with the data it stands for.
package unnamed;

public class CalendarEvent {

    private final int color;
    private final long timeInMillis;
    private final Object data;

    public CalendarEvent(int color, long timeInMillis, Object data) {
        this.color = color;
        this.timeInMillis = timeInMillis;
        this.data = data;
    }

    public int getColor() {
        return color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public Object getData() {
        return data;
    }
}
