package unnamed;

import android.os.IInterface;

/** Receives the answers of the module install service. */
interface ModuleInstallCallbacks extends IInterface {
}
