package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface, so every call may throw RemoteException, for example when the remote process
 * dies.
 */
public interface ServiceBinder extends IInterface {
    boolean isReady() throws RemoteException;

    ServiceHandle getServiceRequest(HandleRequest request) throws RemoteException;

    boolean connect(ConnectRequest request, WrappedObject callback) throws RemoteException;

    ServiceHandle getHandle(HandleRequest request) throws RemoteException;
}
