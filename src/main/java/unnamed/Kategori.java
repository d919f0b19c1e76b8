package unnamed;

/**
 * A complaint category (topic) of the complaint service, with the address of its icon.
 */
public class Kategori {

    public int id;
    public String name;
    public String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setCatId(int id) {
        this.id = id;
    }

    public void setCatName(String name) {
        this.name = name;
    }

    public void setCatIcon(String icon) {
        this.icon = icon;
    }
}
