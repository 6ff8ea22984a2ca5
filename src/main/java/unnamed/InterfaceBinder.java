/*
 * Binder base that registers itself as the local interface under a descriptor and sends incoming
 * transactions to dispatchTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceBinder extends Binder implements IInterface {

    protected InterfaceBinder(String description) {
        attachInterface(this, description);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean
    dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes above 0xffffff lie outside the app call range (1 to 0xffffff) and go to Binder's
        // own handling first, returning true if it handled them. App codes must carry this
        // descriptor's interface token, or enforceInterface throws SecurityException before
        // dispatch.
        if (code > 0xffffff) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }
}
