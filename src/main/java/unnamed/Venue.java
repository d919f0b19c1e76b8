/*
 * Holds one venue's details as a mutable bean: text fields for title, contact and address data,
 * numbers for capacity, rating, code and coordinates, and a tag list. Each is read and written
 * through plain getters and setters. All fields are public, so they can also be read and written
 * directly.
 */
package unnamed;

import java.util.List;

public class Venue {
    public String title;
    public String description;
    public String email;
    public int capacity;
    /**
     * Kept as a float, while the coordinates below are doubles.
     */
    public float rating;
    public int code;
    /**
     * Coordinates are stored with no range checks; the setters accept any double, including NaN.
     */
    public double longitude;
    public double latitude;
    public String imageUrl;
    public String address;
    /**
     * setTags stores the caller's list reference and getTags returns that same reference, so
     * changes made to the list are visible through this object.
     */
    public List<String> tags;
    public String location;
    public String postalCode;
    public String country;
    public String phone;

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }

    public int getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getCapacity() {
        return capacity;
    }

    public float getRating() {
        return rating;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getDescription() {
        return description;
    }

    public String getCountry() {
        return country;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setReserved(int reserved) {

    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
