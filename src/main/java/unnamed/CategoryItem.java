/*
 * Holds one regency row. The constructor sets every field, and only id and name have getters, so
 * the other four are read through their public fields.
 */
package unnamed;

/**
 * A regency of the price server (the food-price screen's first selector).
 */
public class CategoryItem {

    public String id;
    public String provinceId;
    public String type;
    public String longName;
    public String shortName;
    public String name;

    public CategoryItem(String id, String provinceId, String type, String longName, String shortName, String name) {
        this.id = id;
        this.provinceId = provinceId;
        this.type = type;
        this.longName = longName;
        this.shortName = shortName;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
