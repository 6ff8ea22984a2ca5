package unnamed;

/**
 * One tile of a menu or service list (a label, its id or code, its icon and the kind of service
 * it opens), and one biller category of the BillDesk category lists.
 */
public class BillerCategory {
    private String id;
    private String name;
    private int icon;
    private String type;
    private String categoryName;

    public BillerCategory() {
    }

    /** A biller category by its name and its code (the lower-case name). */
    public BillerCategory(String name, String code) {
        this.name = name;
        this.id = code;
        this.categoryName = name;
    }

    public BillerCategory(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public BillerCategory(String id, String name, int icon) {
        this(name, icon);
        this.id = id;
    }

    public BillerCategory(String id, String name, int icon, String type) {
        this(id, name, icon);
        this.type = type;
    }

    public String getId() {
        return id;
    }

    /** The home tiles are ordered by their ids ("a" to "n"). */
    public String getSortKey() {
        return id;
    }

    /** The fund-transfer menu's sort key (the letter a tile is created with). */
    public String getLabel() {
        return id;
    }

    public String getName() {
        return name != null ? name : categoryName;
    }

    public int getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getCategoryName() {
        return categoryName != null ? categoryName : name;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
