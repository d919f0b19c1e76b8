// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((map, c) -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((map, c) -> new CameraPosition(latLng, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((map, c) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((map, c) -> position);
    }

    /** The camera that shows the whole box inside the map, less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // Unlike Google Maps, which throws IllegalStateException before the map is laid out, this
        // falls back to the display size then; a box whose west longitude exceeds its east is
        // sized as spanning no longitude, where Google Maps wraps it over the 180th meridian.
        return new CameraUpdate((map, c) -> {
            double west = Projection.worldX(bounds.southwest);
            double east = Projection.worldX(bounds.northeast);
            double north = Projection.worldY(bounds.northeast);
            double south = Projection.worldY(bounds.southwest);
            LatLng target = Projection.fromWorld((west + east) / 2, (north + south) / 2);
            double tile = 256.0 * map.density();
            double width = Math.max(1, map.width() - 2 * padding);
            double height = Math.max(1, map.height() - 2 * padding);
            double zoomX = east > west ? Math.log(width / ((east - west) * tile)) / Math.log(2) : Double.MAX_VALUE;
            double zoomY = south > north ? Math.log(height / ((south - north) * tile)) / Math.log(2) : Double.MAX_VALUE;
            return new CameraPosition(target, (float) Math.min(zoomX, zoomY), 0f, 0f);
        });
    }
}
