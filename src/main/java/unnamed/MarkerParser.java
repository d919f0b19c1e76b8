/*
 * Turns a JSON response into MapMarker objects. The Resources constructor loads the static marker
 * bitmap; the String constructor stores the JSON in the static json field and parses it at once,
 * and getMarkers parses that stored JSON again into the same list. parseMarkers reads up to 30
 * entries of the result array through parseMarker, which builds a BitmapSprite with the static
 * markerIcon and markerSize. Being static, icon and JSON are shared by every instance, so markers
 * built before loadIcon runs get whatever markerIcon holds then.
 */
package unnamed;

import id.go.synoza.jogjaistimewa.R;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import id.go.synoza.jogjaistimewa.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkerParser extends MarkerSourceBase {

  public static String json;
  public static int markerSize;
  public static Bitmap markerIcon;
  public List<MapMarker> markers = new ArrayList<>();

  public MarkerParser(Resources res) {
    if(res != null) {
      this.loadIcon(res);
    } else {
      // A null Resources throws NullPointerException, as throw null does in Java.
      throw null;
    }
  }

  public void loadIcon(Resources res) {
    if(res != null) {
      markerIcon = BitmapFactory.decodeResource(res, R.drawable.map_marker);
    } else {
      throw null;
    }
  }

  public MarkerParser(String jsonStr) {
    json = jsonStr;

    try {
      AppUtils.log("Marker Json", jsonStr);
      // Malformed JSON is swallowed here, leaving markers empty.
      JSONObject ignored = new JSONObject(jsonStr);
      this.parseMarkers(ignored);
    } catch (JSONException ignored) {
    }

  }

  public List<MapMarker> getMarkers() {

    try {
      JSONObject ignored = new JSONObject(json);
      this.parseMarkers(ignored);
    } catch (JSONException ignored) {
      ignored.printStackTrace();
    }

    AppUtils.log("getMarkers", markers.toString());
    return markers;
  }

  public List<MapMarker> parseMarkers(JSONObject markerObject) {
    AppUtils.log("parse", "Called");

    if(markerObject != null) {
      // Clearing first keeps repeated getMarkers calls from duplicating entries.
      markers.clear();

      try {
        JSONArray extraObj = null;

        if (markerObject.has("result")) {
          extraObj = markerObject.getJSONArray("result");
        }

        if (extraObj != null) {
          // Caps the result at 30: an array of 45 entries yields the first 30.
          int markerCount = Math.min(30, extraObj.length());

          for (int i = 0; i < markerCount; ++i) {
            JSONObject jo = extraObj.getJSONObject(i);
            MapMarker marker = this.parseMarker(jo);
            if (marker != null) {
              markers.add(marker);
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

      AppUtils.log("Marker Parse Root", markers.toString());
      return markers;
    } else {
      throw null;
    }
  }

  public final MapMarker parseMarker(JSONObject jsonObject) {
    MapMarker marker = null;
    AppUtils.log("processJSONObject", "Called");

    if(jsonObject != null) {
      // An entry without name throws NullPointerException, which the JSONException handler in
      // parseMarkers does not catch, so it reaches the caller.
      if(jsonObject.has("name")) {
        try {
          String name = jsonObject.getString("name");
          Double lat = jsonObject.getDouble("lat");
          Double lng = jsonObject.getDouble("lng");
          int id = jsonObject.getInt("id");
          String description = jsonObject.getString("description");
          String photo = jsonObject.getString("images");
          photo = CoreNative.getContentFileUrl(photo);
          float rank = (float) jsonObject.getDouble("rating");

          if (lat != null) {
            marker = new BitmapSprite(id, name, lat, lng, description, photo, rank, markerSize, 0.0D, -65536, markerIcon);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        AppUtils.log("Marker Parse Jo", String.valueOf(marker));
        return marker;
      } else {
        throw null;
      }
    } else {
      throw null;
    }
  }
}
