package unnamed;

/**
 * Plain holder with public fields and accessors. Every value, including id and timestamp, is kept
 * as an unparsed String; nothing is validated and unset fields stay null.
 */
public class VehicleInfo {

  public String image;
  public String id;
  public String timestamp;
  public String category;
  public String status;
  public String track;
  public String title;
  public String description;

  public String getId() {
    return id;
  }

  public String getImage() {
    return image;
  }


  public String getTimestamp() {
    return timestamp;
  }


  public String getCategory() {
    return category;
  }

  public String getStatus() {
    return status;
  }

  public String getTrack() {
    return track;
  }


  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;

  }

  public void setId(String id) {
    this.id = id;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setTrack(String track) {
    this.track = track;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
