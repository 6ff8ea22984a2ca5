package unnamed;

/**
 * Told the action a dialog or screen ended with (TaxSaverDepositFragment, ViewActionListener).
 */
public interface ActionCallback {
    void accept(String value);
}
