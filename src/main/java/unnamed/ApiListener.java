package unnamed;

/** ApiResponseListener under the name of the biller task's callers. */
public interface ApiListener extends ApiResponseListener {
}
