package unnamed;

/**
 * A complaint filled in on a payment row, to be raised. The screens name it onRaiseComplaint, the
 * row onComplaintSubmitted; each calls the other, so a screen implements one of them.
 */
public interface ComplaintListener {
    default void onComplaintSubmitted(BillerDetails complaint) {
        onRaiseComplaint(complaint);
    }

    default void onRaiseComplaint(BillerDetails complaint) {
        onComplaintSubmitted(complaint);
    }
}
