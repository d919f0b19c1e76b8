package unnamed;

/**
 * One comment on a photo or a place, as JsonMapper.parseComments and parsePhotoComments read it.
 * date is in milliseconds.
 */
public class Comment {

    public String userId;
    public String name;
    public String comment;
    public long date;
    public float rating;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
