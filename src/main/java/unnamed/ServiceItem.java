package unnamed;

/**
 * One entry of the Sarvatra service menu or biller category list: the BillerCategory tile under
 * the name those screens use, sorted by its key (the category code).
 */
public class ServiceItem extends BillerCategory {

    public ServiceItem(String id, String name, int icon, String type) {
        super(id, name, icon, type);
    }

    /** A category row: its name and the key it sorts by. */
    public ServiceItem(String name, String sortKey) {
        super(name, sortKey);
    }

    public String getSortKey() {
        return getId();
    }
}
