package unnamed;

/**
 * One photo of the user gallery, as JsonMapper.parseGalleries fills it from the photo pages and
 * GalleryActivity reads it for its cards.
 */
public class Gallery {

    public int galleryId;
    public String photo;
    public int totalLikes;
    public int totalComment;
    public String date;
    public String createdTimestamp;
    public String description;
    public String lat;
    public String lng;
    public String location;
    public String name;
    public String userId;

    public void setGalleryId(int galleryId) {
        this.galleryId = galleryId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCreatedTimestamp(String createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getImageId() {
        return galleryId;
    }

    public String getImageUrl() {
        return photo;
    }

    public int getLikes() {
        return totalLikes;
    }

    public int getCommentCount() {
        return totalComment;
    }

    public String getDescription() {
        return description;
    }

    /** The name of the member who uploaded the photo. */
    public String getUploader() {
        return name;
    }

    /** The uploader's user id (a Facebook id for members signed in with Facebook). */
    public String getFbId() {
        return userId;
    }

    /** created_timestamp as sent, a number in a string. */
    public String getTimestamp() {
        return createdTimestamp;
    }

    public String getLatitude() {
        return lat;
    }

    public String getLongitude() {
        return lng;
    }

    public String getLocation() {
        return location;
    }
}
