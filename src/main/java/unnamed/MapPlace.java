/*
 * Data object for a place on a map, implementing the maps-utils ClusterItem interface so
 * clustering code can place it through getPosition. Fields are public and can be set one by one
 * through the setters or all at once by the full constructor, which also builds position from
 * latitude and longitude. getTitle and getSnippet return null and toString returns name.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

public class MapPlace implements ClusterItem {

  public String id;
  public int type;
  public String category;
  public int rank;
  public String name;
  public double latitude;
  public double longitude;
  public String description;
  public String photo;
  public String thumbnail;
  public float distance;
  public double price;
  public int priority;
  public String url;
  public String address;
  public String phone;
  public List<String> tags;
  /**
   * Only the full constructor assigns this; setLatitude and setLongitude leave it unchanged, and
   * after the no-argument constructor getPosition returns null until the field is set directly.
   */
  public LatLng position;

  @Override
  public String getSnippet() {
    return null;
  }

  @Override
  public String getTitle() {
    return null;
  }

  public void setUrl(String url) {
    this.url = url;
  }


  public void setId(String id) {
    this.id = id;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public void setName(String name) {
    this.name = name;
  }


  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setDistance(float distance) {
    this.distance = distance;
  }


  public void setAddress(String address) {
    this.address = address;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getId() {
    return id;
  }

  public int getType() {
    return type;
  }

  public String getCategory() {
    return category;
  }

  public int getRank() {
    return rank;
  }

  public String getPhoto() {
    return photo;
  }

  public String getUrl() {
    return url;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  @Override
  public LatLng getPosition() {
    return position;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getName() {
    return name;
  }

  public List<String> getTags() {
    return tags;
  }

  public String getDescription() {
    return description;
  }

  public float getDistance() {
    return distance;
  }

  public double getPrice() {
    return price;
  }

  public int getPriority() {
    return priority;
  }


  public void setTags(List<String> tags) {
    this.tags = tags;
  }

  public String getAddress() {
    return address;
  }

  public String getPhone() {
    return phone;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }


  public void setDescription(String description) {
    this.description = description;
  }


  public void setPrice(double price) {
    this.price = price;
  }

  /**
   * Leaves every field at its default, including a null position and null tags.
   */
  public MapPlace() {
  }

  @Override
  public String toString() {
    // Returns null when name was never set.
    return name ;
  }

  /**
   * id, address and phone are not parameters here and stay null until their setters run.
   */
  public MapPlace(int rank,
                  String name,
                  String category,
                  double latitude,
                  double longitude,
                  String description,
                  String photo,
                  float distance,
                  int type,
                  double price,
                  String thumbnail,
                  int priority,
                  String url,
                  List<String> tags) {

    this.rank = rank;
    this.name = name;
    this.category = category;
    this.latitude = latitude;
    this.longitude = longitude;
    this.description = description;
    this.photo = photo;
    this.distance = distance;
    this.type = type;
    this.price = price;
    this.thumbnail = thumbnail;
    this.priority = priority;
    this.url = url;
    this.tags = tags;
    // position is fixed from the two coordinates passed here.
    this.position = new LatLng(latitude, longitude);
  }
}
