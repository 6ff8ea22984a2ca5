package unnamed;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/** Listens for a fingerprint with the given crypto object and tells the listener "SUCCESS" or "FAIL". */
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    private final Context context;
    private final FingerprintResultListener listener;
    private CancellationSignal cancellationSignal;

    public FingerprintHandler(Context context, FingerprintResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void authenticate(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /** Stops a scan started by authenticate; call authenticate again to restart it. */
    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        listener.onResult("SUCCESS", context);
    }

    @Override
    public void onAuthenticationFailed() {
        listener.onResult("FAIL", context);
    }
}
