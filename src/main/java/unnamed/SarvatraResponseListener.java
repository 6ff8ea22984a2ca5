package unnamed;

/** ApiResponseListener under the name of the Sarvatra recharge screen. */
public interface SarvatraResponseListener extends ApiResponseListener {
}
