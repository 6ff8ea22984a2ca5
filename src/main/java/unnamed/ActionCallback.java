package unnamed;

/**
 * Told the action a dialog or screen ended with (TaxSaverDepositFragment, ViewActionListener): a
 * StringCallback, so the dialogs of DialogHelper take it.
 */
public interface ActionCallback extends StringCallback {
    void accept(String value);
}
