/*
 * Plain record of one journal entry, built empty and filled through setters, with no parsing or
 * checking. Text fields are returned as stored. Rating, latitude and longitude are kept boxed so
 * they can be null, and their getters unbox them.
 */
package unnamed;

import java.util.List;

/**
 * One saved journal entry (a visited place or event) as JournalActivity reads it from the journal
 * table.
 */
public class Journal {

    public String journalId;
    public String categoryId;
    public String categoryName;
    public String title;
    public String description;
    public String image;
    public String imageUrl;
    /**
     * Holds image addresses besides the single image and imageUrl fields. The list is stored by
     * reference, so later changes to the caller's list show here.
     */
    public List<String> images;
    /**
     * Null until setRating is called. getRating returns a primitive, so reading it while it is
     * null throws NullPointerException.
     */
    public Float rating;
    /**
     * Boxed like rating: getLatitude and getLongitude unbox, so both must be set before they are
     * read.
     */
    public Double latitude;
    public Double longitude;
    /**
     * Dates stay as the text stored, with no format imposed here, so comparing them as dates needs
     * parsing first.
     */
    public String date;
    public String type;
    public String startDate;
    public String endDate;

    public String getJournalId() {
        return journalId;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
