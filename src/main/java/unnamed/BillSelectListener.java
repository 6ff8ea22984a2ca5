package unnamed;

/**
 * Told which biller, operator, circle or bill a list row was chosen. DialogHelper's operator
 * lists call onOperatorSelected and its circle lists onCircleSelected; a screen that implements
 * the operator slot as onBillerSelected is reached through the default. The other names are the
 * ones the screens implement for their own bill and complaint lists.
 */
public interface BillSelectListener {

    default void onOperatorSelected(BillerDetails item) { onBillerSelected(item); }
    default void onBillerSelected(BillerDetails item) { }
    default void onCircleSelected(BillerDetails item) { }

    default void onBillSelected(BillerDetails item) { }
    default void onValidatedBillSelected(BillerDetails item) { }
    default void onBillEdited(BillerDetails item) { }
    default void onBillDeleted(BillerDetails item) { }
    default void onBillerLinked(BillerDetails item) { }
    default void onBillerHighlighted(BillerDetails item) { }
    default void onBillerRemoved(BillerDetails item) { }
    default void onBillerCleared(BillerDetails item) { }
    default void onBillerSelectedActivate(BillerDetails item) { }
    default void onBillerSelectedAutoPay(BillerDetails item) { }
    default void onBillerSelectedAccount(BillerDetails item) { }
    default void onBillerSelectedCom(BillerDetails item) { }
    default void onSelect(BillerDetails item) { }
    default void onDismiss(BillerDetails item) { }
    default void onEdit(BillerDetails item) { }
    default void onRemove(BillerDetails item) { }
    default void onShare(BillerDetails item) { }
    default void onHold(BillerDetails item) { }
    default void onReject(BillerDetails item) { }
    default void onReset(BillerDetails item) { }
    default void onAccept(BillerDetails item) { }
    default void onItemClick(BillerDetails item) { }
    default void onItemAction(BillerDetails item) { }
    default void onDeleteClick(BillerDetails item) { }
    default void onViewClick(BillerDetails item) { }
    default void onItemAdded(BillerDetails item) { }
    default void onItemRemoved(BillerDetails item) { }
    default void onItemUpdated(BillerDetails item) { }
    default void onItemCleared(BillerDetails item) { }
    default void onItemChecked(BillerDetails item) { }
    default void onItemSelected(BillerDetails item) { }
    default void onItemChanged(BillerDetails item) { }
    default void onItemDismissed(BillerDetails item) { }
    default void onItemClicked(BillerDetails item) { }
    default void onComplaintSelected(BillerDetails item) { }
    default void onSelectionChanged(BillerDetails item) { }
}
