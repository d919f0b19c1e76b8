// Stand-in for Google Maps' com.google.android.gms.maps.model.Polyline: a line on a stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points, width and colour are fixed when the polyline is made here; the real Polyline also has
 * setters for them.
 */
public final class Polyline {

    private final Runnable remover;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private boolean removed;

    public Polyline(Runnable remover, PolylineOptions options) {
        this.remover = remover;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            remover.run();
        }
    }
}
