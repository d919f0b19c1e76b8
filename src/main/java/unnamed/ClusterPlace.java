/*
 * Carries one place for the Google Maps clustering library: id, contact details, category and
 * image links, plus coordinates kept both as strings and as a LatLng. The eight-argument
 * constructor parses the coordinate strings into position, which the clusterer reads through
 * getPosition. The no-argument constructor and the setters fill only the string fields.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class ClusterPlace implements ClusterItem {
    public String id,address,phone,image,category,photoUrl,latitude,longitude;
    public LatLng position;



    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }


    public String getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }


    public String getCategory() {
        return category;
    }



    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    /**
     * Double.valueOf throws NumberFormatException for non-numeric text such as an empty string,
     * and NullPointerException for null, so both coordinates must be numeric strings; for example
     * "-7.80" and "110.36" give LatLng(-7.80, 110.36).
     */
    public ClusterPlace(String id, String address, String phone, String image, String category, String photoUrl, String latitude, String longitude) {
        this.id = id;
        this.address = address;
        this.phone = phone;
        this.image = image;
        this.category = category;
        this.photoUrl = photoUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        position = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
    }

    /**
     * Leaves position null. setLatitude and setLongitude do not compute it, so getPosition returns
     * null unless the other constructor was used.
     */
    public ClusterPlace() {
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
