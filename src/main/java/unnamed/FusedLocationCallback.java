package unnamed;

import android.os.IInterface;

/** Receives the fused location provider's results, and its cancel event. */
interface FusedLocationCallback extends IInterface {
    void onResult(LocationProviderResult result);

    void onEvent();
}
