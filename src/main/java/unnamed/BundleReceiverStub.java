/*
 * Handles binder transactions for the bundle receiver interface. Only transaction code 1 is
 * accepted: it reads a typed Bundle, checks that no data remains, passes the bundle to
 * onResultReceived and writes a no-exception reply. Any other code returns false.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Base stub implementation for bundle receiver.
 */
public abstract class BundleReceiverStub extends InterfaceBinder implements BundleReceiver {
    /**
     * Instantiates a new IBundleReceiver
     */
    public BundleReceiverStub() {
        super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        Bundle bundle = ParcelHelper.readTypedObject(data, Bundle.CREATOR);

        ParcelHelper.enforceNoDataAvail(data);
        onResultReceived(bundle);
        reply.writeNoException();
        return true;
    }
}
