// Stand-in for Google Maps Android utility library's com.google.maps.android.data.kml.KmlPlacemark: one
// placemark of a KmlLayer, with its properties (name, description, extended data), the type of its
// geometry and the coordinate lists of its points, lines and rings.
package com.google.maps.android.data.kml;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KmlPlacemark {

    final Map<String, String> properties = new HashMap<>();
    final List<List<LatLng>> coordinates = new ArrayList<>();
    String geometryType;

    KmlPlacemark() {
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    /** Point, LineString, LinearRing, Polygon or MultiGeometry; null without a geometry. */
    public String getGeometryType() {
        return geometryType;
    }

    public List<List<LatLng>> getCoordinates() {
        return coordinates;
    }
}
