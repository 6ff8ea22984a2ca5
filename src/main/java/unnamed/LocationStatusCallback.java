package unnamed;

import android.location.Location;
import android.os.IInterface;
import com.google.android.gms.common.api.Status;

/** Receives the status of a location request with the location it got. */
interface LocationStatusCallback extends IInterface {
    void onLocationStatus(Status status, Location location);
}
