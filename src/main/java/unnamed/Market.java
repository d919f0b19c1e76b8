/*
 * Holds one market record: its own id, the ids of its province, regency and price type, and its
 * name. Only id and name have getters; the other fields are read directly.
 */
package unnamed;

/**
 * A market of a regency on the price server.
 */
public class Market {

    public String id;
    public String provinceId;
    public String regencyId;
    public String priceTypeId;
    public String name;

    public Market(String id, String provinceId, String regencyId, String priceTypeId, String name) {
        this.id = id;
        this.provinceId = provinceId;
        this.regencyId = regencyId;
        this.priceTypeId = priceTypeId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
