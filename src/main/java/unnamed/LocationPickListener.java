package unnamed;

/**
 * A pick in a list whose rows carry two values (a place, a contact's name and number, an item and
 * its type, an account and its detail). Each screen implements the names its list calls; the
 * others do nothing.
 */
public interface LocationPickListener {
    default void onLocationPicked(String first, String second) {
    }

    default void onLocationUpdated(String first, String second) {
    }

    default void onItemClick(String first, String second) {
    }

    default void onItemLongClick(String first, String second) {
    }

    default void onPick(String first, String second) {
    }

    default void onContactSelected(String first, String second) {
    }

    default void onContactAction(String first, String second) {
    }

    default void onSearch(String first, String second) {
    }
}
