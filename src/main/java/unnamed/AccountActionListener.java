package unnamed;

/** Result of an action on an account row, handed back with the row's request values. */
public interface AccountActionListener {
    default void onSuccess(RequestParams params) {
    }

    default void onFailure(RequestParams params) {
    }
}
