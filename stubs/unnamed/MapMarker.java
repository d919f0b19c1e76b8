// Stand-in for the AR overlay's marker base (mixare's Marker): a place with its id, title,
// position, description, photo, rating, type, capacity, order and a screen position (x, y) where
// draw puts its bitmap drawer.
package unnamed;

import android.graphics.Canvas;

public class MapMarker {

    public final int id;
    public final String title;
    public final double latitude;
    public final double longitude;
    public final String description;
    public final String photoUrl;
    public final float rating;
    public final int markerType;
    public final double spotCapacity;
    public final int order;

    public float x;
    public float y;
    public BitmapDrawer bitmapDrawer;

    public MapMarker(int id, String title, double latitude, double longitude, String description, String photoUrl,
                     float rating, int markerType, double spotCapacity, int order) {
        this.id = id;
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
        this.photoUrl = photoUrl;
        this.rating = rating;
        this.markerType = markerType;
        this.spotCapacity = spotCapacity;
        this.order = order;
    }

    public void draw(Canvas canvas) {
        if (bitmapDrawer != null) {
            bitmapDrawer.draw(canvas, x, y);
        }
    }
}
