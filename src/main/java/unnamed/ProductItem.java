package unnamed;

/** A bank product link of the bank configuration (SS stores the list as JSON for BankProducts). */
public class ProductItem {
    private String productName;
    private String productUrl;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }
}
