package unnamed;

/**
 * A content category: id, name, menu name and menu id.
 */
public class CategoryItem3 {
    public String id;
    public String nama_cat;
    public String menu;
    public String menu_id;

    public CategoryItem3(String id, String nama_cat, String menu, String menu_id) {
        this.id = id;
        this.nama_cat = nama_cat;
        this.menu = menu;
        this.menu_id = menu_id;
    }

    public String getId() {
        return id;
    }

    public String getNama_cat() {
        return nama_cat;
    }
}
