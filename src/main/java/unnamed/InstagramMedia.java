/*
 * Carries one media item as text only: every field, counts and creation time included, is a String
 * set one at a time through the setters, with no parsing or checks. The no-argument constructor is
 * the only one, so an item is built empty and filled afterwards.
 */
package unnamed;

/**
 * One Instagram media item as the gallery shows it: the owner (id, name, username, avatar), the
 * image, caption, counts, creation time and link.
 */
public class InstagramMedia {
    public String id, fullName, username, profilePictureUrl;
    /**
     * likeCount, commentCount and createdTime stay as the text received. Code that sorts or sums
     * them must parse them first, and a value that was never set stays null.
     */
    public String imageUrl, displayUrl, caption, likeCount, commentCount, createdTime, link;

    /**
     * Fields left unset stay null, and the getters hand that null back as it is.
     */
    public InstagramMedia() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
