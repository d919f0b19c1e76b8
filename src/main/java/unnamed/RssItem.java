/*
 * Holds one RSS entry as four plain strings, each with a getter and a setter. The fields are
 * public, so code may read or write them directly as well as through the accessors.
 */
package unnamed;

/**
 * One entry of the RSS feed: title, description, publish date and link.
 */
public class RssItem {
    public String title, description, published, url;

    public RssItem() {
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

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
