/*
 * A client-side binder proxy that marshals module install calls to the service interface named in
 * the constructor. Each call fills a parcel from obtainParcel with a typed request and
 * strong-binder callbacks, then sends it with transact under a fixed transaction code.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

/** Binder proxy for the module install service. */
public final class ModuleInstallProxy extends BaseProxy {
  ModuleInstallProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
  }

  /**
   * Sent under code 6; the request is written before the callback, and the service reads them in
   * that order.
   */
  public void installModule(ApiFeatureRequest request, ResultCallback2 result) {
    Parcel obtainAndWriteInterfaceToken = obtainParcel();
    ParcelHelper.writeTypedObject(obtainAndWriteInterfaceToken, request);
    ParcelHelper.writeStrongInterface(obtainAndWriteInterfaceToken, result);
    transact(6, obtainAndWriteInterfaceToken);
  }

  /**
   * Sent under code 2 with the request, then the listener, then the result callback; reordering
   * these writes would change what the service reads.
   */
  public void checkModuleAvailability(
      ApiFeatureRequest request, ModuleInstallCallbacks listener, ResultCallback2 resultCallback) {
    Parcel obtainAndWriteInterfaceToken = obtainParcel();
    ParcelHelper.writeTypedObject(obtainAndWriteInterfaceToken, request);
    ParcelHelper.writeStrongInterface(obtainAndWriteInterfaceToken, listener);
    ParcelHelper.writeStrongInterface(obtainAndWriteInterfaceToken, resultCallback);
    transact(2, obtainAndWriteInterfaceToken);
  }
}
