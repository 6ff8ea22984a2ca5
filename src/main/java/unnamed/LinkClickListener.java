package unnamed;

/** Tap on a product link in BankProducts. */
public interface LinkClickListener {
    void onLinkClicked(LinkItem link);
}
