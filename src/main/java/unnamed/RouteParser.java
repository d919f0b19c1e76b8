/*
 * parse walks the routes, then each route's legs, then each leg's steps, decoding each step's
 * polyline and appending its points in order. One route therefore gives one flat list of points
 * across all its legs. distance and duration are read only from the first route's first leg and
 * are not reset between calls. A JSONException is logged and ends the walk, and the routes
 * finished so far are returned.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions API answer: one list of points per route, each point a map with "lat" and
 * "lng" strings, decoded from the steps' encoded polylines. distance and duration hold the text
 * of the first route's first leg.
 */
public class RouteParser {

    public String distance = "";
    public String duration = "";

    public List<List<HashMap<String, String>>> parse(JSONObject json) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray jRoutes = json.getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<>();
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONObject leg = jLegs.getJSONObject(j);
                    if (i == 0 && j == 0) {
                        distance = leg.getJSONObject("distance").getString("text");
                        duration = leg.getJSONObject("duration").getString("text");
                    }
                    JSONArray jSteps = leg.getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                        for (double[] point : decodePolyline(polyline)) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString(point[0]));
                            hm.put("lng", Double.toString(point[1]));
                            path.add(hm);
                        }
                    }
                }
                routes.add(path);
            }
        } catch (JSONException e) {
            AppUtils.log("RouteParser", "parse : " + e.getMessage());
        }
        return routes;
    }

    /** Decodes an encoded polyline into latitude/longitude pairs. */
    public static List<double[]> decodePolyline(String encoded) {
        List<double[]> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 is a 6-bit chunk: its low five bits are added at
                // increasing shifts, and a set 0x20 bit means another chunk follows. A string that
                // ends mid-value makes charAt throw StringIndexOutOfBoundsException, which parse
                // does not catch.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit carries the sign: an odd result gives ~(result >> 1), which is
            // negative. Values are deltas from the previous point, summed in lat and lng and then
            // divided by 1E5. For "A@": 'A' gives 2, so lat += 1; '@' gives 1, so lng += ~0 = -1;
            // the one point is (0.00001, -0.00001).
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
