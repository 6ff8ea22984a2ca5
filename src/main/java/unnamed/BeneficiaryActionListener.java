package unnamed;

/**
 * Taps on a row of a beneficiary or standing-instruction list. The lists call onEdit, onApprove,
 * onDelete (each passes on to its ...Beneficiary name, the one some screens implement), onSelect,
 * or onConfirmed/onCancelled/onDismissed; a name a screen does not implement does nothing.
 */
public interface BeneficiaryActionListener {

    default void onEdit(RequestParams item) {
        onEditBeneficiary(item);
    }

    default void onEditBeneficiary(RequestParams item) {
    }

    default void onApprove(RequestParams item) {
        onApproveBeneficiary(item);
    }

    default void onApproveBeneficiary(RequestParams item) {
    }

    default void onDelete(RequestParams item) {
        onDeleteBeneficiary(item);
    }

    default void onDeleteBeneficiary(RequestParams item) {
    }

    default void onSelect(RequestParams item) {
    }

    default void onConfirmed(RequestParams item) {
    }

    default void onCancelled(RequestParams item) {
    }

    default void onDismissed(RequestParams item) {
    }
}
