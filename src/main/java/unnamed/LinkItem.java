package unnamed;

/** A stored bank product as BankProducts lists it: ProductItem read back from its JSON. */
public class LinkItem extends ProductItem {
    public String getUrl() {
        return getProductUrl();
    }
}
