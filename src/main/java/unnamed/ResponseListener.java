package unnamed;

/** ApiResponseListener under the name of the biller, PayU and card screens. */
public interface ResponseListener extends ApiResponseListener {
}
