/*
 * Map marker that draws a supplied bitmap, building its drawer lazily on the first draw and then
 * handing the drawing to MapMarker.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import id.go.synoza.jogjaistimewa.MainActivity;

public class BitmapSprite extends MapMarker {
    public Bitmap bitmap = null;

    public BitmapSprite(
            int Id,
            String title,
            double Lat,
            double Lon,
            String desc,
            String photoUrl,
            float rating,
            int markerType,
            double spotCapacity,
            int order,

            Bitmap bitmap
    ){

        super(Id,title,Lat,Lon,desc,photoUrl,rating,markerType,spotCapacity,order);
        this.bitmap = bitmap;

    }


    /**
     * Draws the marker, creating its bitmap drawer on first use.
     */
    @Override
    public void draw(Canvas canvas) {
        // throw null raises a NullPointerException, so a null canvas or a null bitmap fails before
        // the drawer is built or anything is drawn.
        if (canvas == null) {
            throw null;
        } else if (bitmap == null) {
            throw null;
        } else if(bitmapDrawer == null) {
            // Built once, with MainActivity.densityImageWidth as both size arguments; later draws
            // reuse it.
            bitmapDrawer = new BitmapDrawer(bitmap, MainActivity.densityImageWidth, MainActivity.densityImageWidth);
        }

        super.draw(canvas);

    }

}
