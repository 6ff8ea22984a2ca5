package unnamed;

/**
 * Tap on a row of a menu or service list. The screens name the tap onItemSelected, onItemClick,
 * onSelect, onSelected, onServiceSelected, onAccountClick or onSuccess; each name calls the next in
 * its ring, so a screen implements one of them. A long tap, a cleared row and a cancel are
 * separate and do nothing unless a screen implements them. A list that reports rows to an
 * AccountClickListener (TransactionHistoryAdapter) reaches the same ring through onAccountClick.
 */
public interface DetailsCallback extends AccountClickListener {

    default void onItemSelected(String value) {
        onItemClick(value);
    }

    default void onItemClick(String value) {
        onSelect(value);
    }

    default void onSelect(String value) {
        onSelected(value);
    }

    default void onSelected(String value) {
        onServiceSelected(value);
    }

    default void onServiceSelected(String value) {
        onAccountClick(value);
    }

    default void onAccountClick(String value) {
        onSuccess(value);
    }

    default void onSuccess(String value) {
        onItemSelected(value);
    }

    /** The details action of a row (ServicesFragment's menu has none). */
    default void onItemDetails(String value) {
    }

    default void onItemLongClick(String value) {
    }

    default void onCleared(String value) {
    }

    default void onDeselect(String value) {
    }

    default void onCancelled(String message) {
    }

    default void onFailure(String message) {
    }
}
