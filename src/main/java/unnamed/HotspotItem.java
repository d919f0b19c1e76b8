/*
 * Feeds a wifi hotspot to the map clustering library as a ClusterItem. getPosition turns the
 * stored coordinate strings into a LatLng each time it is called, and the title and snippet come
 * straight from the access point and coverage fields.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A wifi hotspot on the map: its access point name (the title), the coverage information (the
 * description) and its coordinates, kept as the strings the service sends.
 */
public class HotspotItem implements ClusterItem {
    public String accessPoint, radInfo, latitude, longitude;

    public HotspotItem() {
    }

    /**
     * Takes longitude before latitude, the reverse of the LatLng order that getPosition uses.
     */
    public HotspotItem(String accessPoint, String longitude, String latitude, String radInfo) {
        this.accessPoint = accessPoint;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radInfo = radInfo;
    }

    public void setAccessPoint(String accessPoint) {
        this.accessPoint = accessPoint;
    }

    public void setRadInfo(String radInfo) {
        this.radInfo = radInfo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return radInfo;
    }

    @Override
    public LatLng getPosition() {
        // Parses on every call, and text that is not a number, or null, throws instead of giving a
        // position.
        return new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
    }

    @Override
    public String getTitle() {
        return accessPoint;
    }

    @Override
    public String getSnippet() {
        return radInfo;
    }
}
