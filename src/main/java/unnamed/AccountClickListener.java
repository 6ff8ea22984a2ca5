package unnamed;

/**
 * Told which row of a menu or list was tapped, by its label or id: a menu reports the chosen
 * entry's label to onAccountClick; a list with a delete and a details action reports the row's
 * reference to onDelete and its id to onDetails.
 */
public interface AccountClickListener {

    void onAccountClick(String name);

    default void onAccountDeselected(String name) { }

    default void onDelete(String reference) { onAccountDeselected(reference); }

    default void onDetails(String id) { onAccountClick(id); }

    /** A long tap on a menu entry (ProfileFragment's menu ignores it). */
    default void onAccountLongClick(String name) { }
}
