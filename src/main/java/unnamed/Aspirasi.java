/*
 * Carries one complaint between the code that fills it and the screens that show it. Every field
 * can be written directly or through a setter, and read directly or, for most fields, through a
 * getter. Nothing is validated or converted, so a value reads back exactly as it was stored.
 */
package unnamed;

/**
 * A complaint ("aspirasi") as the complaint screens list it. Plain holder with public fields and
 * accessors; id and timestamp are numbers, every other value a String; unset fields stay null.
 */
public class Aspirasi {

  public String image;
  public int id;
  public long timestamp;
  public String category;
  public String status;
  public String track;
  public String title;
  public String description;
  public String date;
  public String time;
  public String name;
  public String email;
  public String phone;
  /**
   * Written by setVia, whose name does not match the field.
   */
  public String media;
  /**
   * Written by setUnitDel.
   */
  public String unit;
  /**
   * message and remark have setters but no getters, so they are read through the public fields.
   */
  public String message;
  public String remark;

  public int getId() {
    return id;
  }

  public String getImage() {
    return image;
  }


  /**
   * A numeric time kept apart from the date and time strings; neither is derived from the other
   * here.
   */
  public long getTimestamp() {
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

  public void setId(int id) {
    this.id = id;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public void setTimestamp(long timestamp) {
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

  public String getDate() {
    return date;
  }

  public String getTime() {
    return time;
  }

  public String getName() {
    return name;
  }

  public String getEmail() {
    return email;
  }

  public String getPhone() {
    return phone;
  }

  public String getMedia() {
    return media;
  }

  public String getUnit() {
    return unit;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Stores into email, which getEmail reads back.
   */
  public void setMail(String email) {
    this.email = email;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setVia(String media) {
    this.media = media;
  }

  public void setUnitDel(String unit) {
    this.unit = unit;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  /**
   * The first attachment is the complaint's image; "x" means it has no file.
   */
  public void addAttachment(String file) {
    // Only fills an empty image. After calls with "a" and then "b" the image stays "a", while
    // setImage overwrites it unconditionally.
    if (image == null) {
      image = file;
    }
  }
}
