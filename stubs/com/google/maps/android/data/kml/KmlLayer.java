// Stand-in for Google Maps Android utility library's com.google.maps.android.data.kml.KmlLayer: parses
// the KML resource it is given and keeps its placemarks; addLayerToMap puts each point on the map as a
// marker and each line or ring as a polyline. Styles are not read.
package com.google.maps.android.data.kml;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects every Placemark in the document, including those nested inside Folder or Document
 * elements, whereas the library's getPlacemarks returns only placemarks that sit outside any
 * container.
 */
public class KmlLayer {

    private static final String[] GEOMETRIES = {"Point", "LineString", "LinearRing", "Polygon", "MultiGeometry"};

    private final GoogleMap map;
    private final List<KmlPlacemark> placemarks = new ArrayList<>();

    public KmlLayer(GoogleMap map, int resourceId, Context context) throws XmlPullParserException, IOException {
        this.map = map;
        InputStream stream = context.getResources().openRawResource(resourceId);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, null);
            parse(parser);
        } finally {
            stream.close();
        }
    }

    private void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        KmlPlacemark placemark = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                if (event == XmlPullParser.END_TAG && "Placemark".equals(parser.getName()) && placemark != null) {
                    placemarks.add(placemark);
                    placemark = null;
                }
                continue;
            }
            String name = parser.getName();
            if ("Placemark".equals(name)) {
                placemark = new KmlPlacemark();
            } else if (placemark == null) {
                continue;
            } else if ("coordinates".equals(name)) {
                placemark.coordinates.add(parseCoordinates(parser.nextText()));
            } else if (isGeometry(name)) {
                if (placemark.geometryType == null) {
                    placemark.geometryType = name;
                }
            } else if ("name".equals(name) || "description".equals(name)) {
                placemark.properties.put(name, parser.nextText().trim());
            } else if ("Data".equals(name)) {
                String key = parser.getAttributeValue(null, "name");
                String value = null;
                while (!(parser.next() == XmlPullParser.END_TAG && "Data".equals(parser.getName()))) {
                    if (parser.getEventType() == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                        value = parser.nextText().trim();
                    }
                }
                if (key != null) {
                    placemark.properties.put(key, value);
                }
            }
        }
    }

    private static boolean isGeometry(String name) {
        for (String g : GEOMETRIES) {
            if (g.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** "lng,lat[,alt] lng,lat[,alt] ..." */
    private static List<LatLng> parseCoordinates(String text) {
        List<LatLng> points = new ArrayList<>();
        for (String tuple : text.trim().split("\\s+")) {
            if (tuple.isEmpty()) {
                continue;
            }
            String[] parts = tuple.split(",");
            points.add(new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim())));
        }
        return points;
    }

    public void addLayerToMap() {
        for (KmlPlacemark placemark : placemarks) {
            for (List<LatLng> points : placemark.coordinates) {
                if (points.size() == 1) {
                    map.addMarker(new MarkerOptions().position(points.get(0))
                            .title(placemark.getProperty("name"))
                            .snippet(placemark.getProperty("description")));
                } else if (points.size() > 1) {
                    // Each ring of a Polygon ends up here as an open polyline, where the library
                    // draws a filled map polygon; no style colours or widths are applied to
                    // anything drawn.
                    map.addPolyline(new PolylineOptions().addAll(points));
                }
            }
        }
    }

    public Iterable<KmlPlacemark> getPlacemarks() {
        return placemarks;
    }
}
