/*
 * Binder interface whose single callback receives a Play services Status.
 */
package unnamed;

import android.os.IInterface;
import com.google.android.gms.common.api.Status;

public interface ResultCallback2 extends IInterface {
    void onResult(Status status);
}
