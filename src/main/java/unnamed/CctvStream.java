package unnamed;

/**
 * One CCTV stream of the stream list: its type and id, name, stream address, whether the camera
 * is connected, and the name of the application (agency) it belongs to.
 */
public class CctvStream {
    public String type, id, name, url, appName;
    public boolean connection;

    public CctvStream(String type, String id, String name, String url, boolean connection, String appName) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.url = url;
        this.connection = connection;
        this.appName = appName;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getAppName() {
        return appName;
    }
}
