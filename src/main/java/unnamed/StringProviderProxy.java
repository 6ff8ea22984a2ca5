/*
 * Binds an IBinder to BaseProxy under a fixed interface descriptor for this remote service.
 */
package unnamed;

import android.os.IBinder;

public final class StringProviderProxy extends BaseProxy implements RemoteService {

    StringProviderProxy(IBinder delegate) {
        super(delegate, "com.google.android.gms.measurement.api.internal.IStringProvider");
    }
}
