package unnamed;

/**
 * Told which account a picker row was chosen. The pickers call two slots: onAccountSelected for
 * the debit list (AccountListAdapter) and onBeneficiarySelected for the credit or beneficiary
 * list. Screens implement each slot under a name of their own, so each slot's name passes the
 * call down its chain of defaults until it reaches the one the screen overrides.
 */
public interface AccountSelectListener {

    default void onAccountSelected(RequestParams item) { onDebitAccountSelected(item); }
    default void onDebitAccountSelected(RequestParams item) { onSelfAccountSelected(item); }
    default void onSelfAccountSelected(RequestParams item) { onSelected(item); }
    default void onSelected(RequestParams item) { onItemClick(item); }
    default void onItemClick(RequestParams item) { }

    default void onBeneficiarySelected(RequestParams item) { onCreditAccountSelected(item); }
    default void onCreditAccountSelected(RequestParams item) { onAccountDetailsSelected(item); }
    default void onAccountDetailsSelected(RequestParams item) { onAccountDetails(item); }
    default void onAccountDetails(RequestParams item) { onAccountCleared(item); }
    default void onAccountCleared(RequestParams item) { onAccountUnselected(item); }
    default void onAccountUnselected(RequestParams item) { onAccountDismissed(item); }
    default void onAccountDismissed(RequestParams item) { onAccountSelectionCancelled(item); }
    default void onAccountSelectionCancelled(RequestParams item) { onAccountDeselected(item); }
    default void onAccountDeselected(RequestParams item) { onSelectionCancelled(item); }
    default void onSelectionCancelled(RequestParams item) { onDeselected(item); }
    default void onDeselected(RequestParams item) { onSelectionCleared(item); }
    default void onSelectionCleared(RequestParams item) { onItemLongClick(item); }
    default void onItemLongClick(RequestParams item) { }
}
