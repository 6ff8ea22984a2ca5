package unnamed;

import android.os.IBinder;
import android.os.Parcel;

/** Binder proxy for the module install service. */
public final class ModuleInstallProxy extends BaseProxy {
  /**
   * The descriptor must match the remote interface token, or the service rejects the transaction.
   */
  ModuleInstallProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
  }

  public void installModule(ModuleRequest request, ResultCallback2 result) {
    Parcel obtainAndWriteInterfaceToken = obtainParcel();
    ParcelUtils.writeTyped(obtainAndWriteInterfaceToken, request);
    ParcelUtils.writeTyped(obtainAndWriteInterfaceToken, result);
    // Transaction codes and the order of written arguments must match the remote interface's
    // parcel layout exactly.
    transact(6, obtainAndWriteInterfaceToken);
  }

  public void checkModuleAvailability(
      AvailabilityRequest request, ResultListener listener, ResultCallback2 resultCallback) {
    Parcel obtainAndWriteInterfaceToken = obtainParcel();
    ParcelUtils.writeTyped(obtainAndWriteInterfaceToken, request);
    ParcelUtils.writeInterface(obtainAndWriteInterfaceToken, listener);
    ParcelUtils.writeTyped(obtainAndWriteInterfaceToken, resultCallback);
    transact(2, obtainAndWriteInterfaceToken);
  }
}
