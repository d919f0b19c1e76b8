// Stand-in for Google Maps' com.google.android.gms.maps.Projection: converts between positions and
// screen pixels for the camera and map size at the time it was taken (Web Mercator, 256 dp tiles,
// no tilt or bearing).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final double targetX;
    private final double targetY;

    Projection(CameraPosition camera, double density, int width, int height, int[] padding) {
        this.worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
        this.centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        this.centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        this.targetX = worldX(camera.target) * worldSize;
        this.targetY = worldY(camera.target) * worldSize;
    }

    public Point toScreenLocation(LatLng location) {
        double x = worldX(location) * worldSize - targetX + centerX;
        double y = worldY(location) * worldSize - targetY + centerY;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x - centerX + targetX) / worldSize;
        double y = (point.y - centerY + targetY) / worldSize;
        return fromWorld(x, y);
    }

    /** Longitude as a fraction of the world's width, 0 at -180 degrees. */
    static double worldX(LatLng p) {
        return p.longitude / 360.0 + 0.5;
    }

    /** Latitude as a fraction of the world's height (Mercator), 0 at the top. */
    static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double lng = (x - 0.5) * 360.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lng);
    }
}
