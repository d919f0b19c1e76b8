/*
 * Plain holder for one comment on a complaint, filled field by field through setters; only name,
 * comment and timestamp can be read back through getters, while the other fields are reached
 * directly.
 */
package unnamed;

/**
 * A comment on a complaint. Every value is kept as the server's text; the timestamp is in
 * milliseconds.
 */
public class Comment2 {

    public String id;
    public String name;
    public String comment;
    /**
     * created, date and time are stored exactly as set; nothing here derives one from another or
     * from timestamp, so a caller that sets them separately must keep them consistent.
     */
    public String created;
    public String date;
    public String time;
    public String timestamp;
    public String rating;
    public String suggestId;

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSuggestId(String suggestId) {
        this.suggestId = suggestId;
    }
}
