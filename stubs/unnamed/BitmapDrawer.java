// Stand-in for the AR overlay's bitmap object (mixare's PaintableBitmap): draws a bitmap scaled
// to a width and height, centred on a point.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class BitmapDrawer {

    private final Bitmap bitmap;
    private final int width;
    private final int height;

    public BitmapDrawer(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas, float centerX, float centerY) {
        canvas.drawBitmap(bitmap, null, new RectF(centerX - width / 2f, centerY - height / 2f,
                centerX + width / 2f, centerY + height / 2f), null);
    }
}
