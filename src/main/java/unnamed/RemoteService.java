/*
 * Marker interface for binder interfaces; it adds nothing to IInterface.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
