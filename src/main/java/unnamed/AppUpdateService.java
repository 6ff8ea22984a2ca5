package unnamed;

import android.os.IInterface;

/** The store's app-update service (IAppUpdateService) as a binder interface. */
interface AppUpdateService extends IInterface {
}
