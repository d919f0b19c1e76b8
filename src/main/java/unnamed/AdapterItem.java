package unnamed;

/**
 * One row of the food-price list: a heading (level 0), a commodity (level 1) or one of its
 * variants (level 2), as the price server lists them.
 */
public class AdapterItem {

    public String id;
    public String title;
    public String denomination;
    public String kind;
    public int type;
    public String price;
    public String difference;
    public String trend;

    public AdapterItem(String id, String title, String denomination, String kind, int type, String price,
                       String difference, String trend) {
        this.id = id;
        this.title = title;
        this.denomination = denomination;
        this.kind = kind;
        this.type = type;
        this.price = price;
        this.difference = difference;
        this.trend = trend;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The server's row type: "category" or "commodity". */
    public String getKind() {
        return kind;
    }

    /** The row's level in the list: 0 heading, 1 commodity, 2 variant. */
    public int getType() {
        return type;
    }

    /** The price, shown before the unit it is quoted for. */
    public String getCurrent() {
        return price;
    }

    /** The unit the price is quoted for. */
    public String getTotal() {
        return denomination;
    }
}
