package unnamed;

/**
 * Extends LocationApi.Listener with hooks to attach a listener, take a result with a display flag,
 * cancel and close.
 */
public interface RequestCallback extends LocationApi.Listener {
    void attachCallback(RequestListener onLocationStatusRequestListener);

    void onResult(RequestResult locationSettingsResult, boolean displayLocation);

    void onCancel();

    void onClose();
}
