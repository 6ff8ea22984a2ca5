package unnamed;

import android.os.Bundle;
import android.os.IInterface;

/** Receives the result bundle of a measurement call across processes. */
interface BundleReceiver extends IInterface {
    void onResultReceived(Bundle result);
}
