package unnamed;

import android.os.IInterface;

/**
 * As an IInterface, this callback can be passed over Binder. It reports a Callback2 status.
 */
public interface ResultCallback2 extends IInterface {
    void onResult(Callback2 status);
}
