package unnamed;

/**
 * Result of a request task. The screens name the success callback onSuccess, onResponse or
 * onResult and the error callback onError, onFailure or onStart (ComplaintRetrieveFragment2);
 * each name calls the next in its ring, so a listener implements one of each and the tasks may
 * call any of them.
 */
public interface ApiResponseListener {

    default void onSuccess(String response, String action) {
        onResponse(response, action);
    }

    default void onResponse(String response, String action) {
        onResult(response, action);
    }

    default void onResult(String response, String action) {
        onSuccess(response, action);
    }

    default void onError(String error) {
        onFailure(error);
    }

    default void onFailure(String error) {
        onStart(error);
    }

    default void onStart(String error) {
        onError(error);
    }
}
