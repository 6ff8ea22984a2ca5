package unnamed;

/**
 * One entry of a service menu or list (the Sarvatra and PayU menus, the Sarvatra biller categories):
 * its id, the label shown, its icon, and the type or key it is sorted and looked up by.
 */
public class ServiceItem {
    private final String id;
    private final String name;
    private final int icon;
    private final String type;

    public ServiceItem(String id, String name, int icon, String type) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    /** A category row: its name and the key it sorts by. */
    public ServiceItem(String name, String sortKey) {
        this(sortKey, name, 0, sortKey);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getSortKey() {
        return type;
    }
}
