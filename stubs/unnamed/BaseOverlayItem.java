// Stand-in for the AR overlay's screen object base (mixare's ScreenObj with its PaintScreen
// helpers): an item drawn at (x, y) with one paint whose colour, fill, stroke and text settings
// the subclasses set before drawing rectangles, text and the item's marker.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public abstract class BaseOverlayItem {

    public float x;
    public float y;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private boolean selectedState;

    public BaseOverlayItem() {
        paint.setTextSize(16);
    }

    public abstract float getWidth();

    public abstract float getHeight();

    public abstract void draw(Canvas canvas);

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setFill(boolean fill) {
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    public void setTextStyle(int style) {
        paint.setTypeface(Typeface.defaultFromStyle(style));
    }

    public float measureText(CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

    public float getAscent() {
        return -paint.ascent();
    }

    public float getDescent() {
        return paint.descent();
    }

    public float getTextHeight() {
        return getAscent() + getDescent();
    }

    public float getLineSpacing() {
        return paint.getFontSpacing() - getTextHeight();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSelectedState(boolean selectedState) {
        this.selectedState = selectedState;
    }

    public void drawRect(Canvas canvas, float left, float top, float width, float height) {
        canvas.drawRect(left, top, left + width, top + height, paint);
    }

    public void drawText(Canvas canvas, float left, float baseline, CharSequence text, int start, int end) {
        canvas.drawText(text, start, end, left, baseline, paint);
    }

    /**
     * The item's marker: a filled circle whose shade follows the state, ringed when selected.
     */
    public void drawItem(Canvas canvas, float left, float top, int width, int height) {
        Paint.Style style = paint.getStyle();
        int color = paint.getColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.HSVToColor(new float[]{(state * 60) % 360, 0.8f, 0.9f}));
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(left + width / 2f, top + height / 2f, radius, paint);
        if (selectedState) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(left + width / 2f, top + height / 2f, radius, paint);
        }
        paint.setStyle(style);
        paint.setColor(color);
    }
}
