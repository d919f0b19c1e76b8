package unnamed;

/**
 * One advertisement banner of the home screen, as JsonMapper.parseBanners reads it.
 */
public class Banner {
    public String name;
    public String url;
    public String imageUrl;
    /** 0 opens the url in another app, any other value inside the app. */
    public int inapp;

    public Banner() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInapp(int inapp) {
        this.inapp = inapp;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** How the banner opens: its "inapp" value. */
    public int getType() {
        return inapp;
    }

    @Override
    public String toString() {
        return name;
    }
}
