/*
 * A binder interface for getting a service request and a handle, connecting with a callback and
 * checking readiness. Each call may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface ServiceBinder extends IInterface {
    boolean isReady() throws RemoteException;

    IObjectWrapper getServiceRequest(HandleRequest request) throws RemoteException;

    boolean connect(ConnectRequest request, IObjectWrapper callback) throws RemoteException;

    IObjectWrapper getHandle(HandleRequest request) throws RemoteException;
}
