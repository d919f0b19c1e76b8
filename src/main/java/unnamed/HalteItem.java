package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A bus stop of the city bus routes, shown as a cluster marker on MapsTrayekActivity. The
 * coordinates are kept as the server sends them, as text.
 */
public class HalteItem implements ClusterItem {

    public String name;
    public String lat;
    public String lng;
    public String type;

    public HalteItem() {
    }

    public HalteItem(String name, String lat, String lng, String type) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return type;
    }
}
