package unnamed;

/** Result of an action on an account row, handed back with the row's request values. */
public interface AccountActionListener {
    default void onSuccess(RequestParams params) {
    }

    default void onFailure(RequestParams params) {
    }

    /** The details link of an account row (AccountSummaryAdapter). */
    default void onAccountDetails(RequestParams params) {
    }

    /** The last-transactions link of an account row. */
    default void onMiniStatement(RequestParams params) {
    }

    default void onAccountDetailsClicked(RequestParams params) {
        onAccountDetails(params);
    }

    default void onLastTransactionsClicked(RequestParams params) {
        onMiniStatement(params);
    }
}
