package unnamed;

/**
 * One tile of the home menu. HomeFragment stores the menus with Gson, so the field names are the
 * stored keys.
 */
public class MenuItem2 {
    public String id;
    public String type;
    public String title;
    public String imageUrl;

    /** A blank tile that only holds a place in the grid. */
    public MenuItem2(String id) {
        this.id = id;
    }

    public MenuItem2(String id, String type, String title, String imageUrl) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
