package unnamed;

import android.os.IInterface;

/** The store's app-update service (IAppUpdateService) as a binder interface. */
interface wm3 extends IInterface {
}
