/*
 * Receives binder calls for the location status callback interface named in the constructor and
 * turns them into onLocationStatus calls. Only transaction code 1 is handled: it reads a Status
 * and then a Location, checks that no data remains, and calls onLocationStatus; every other code
 * returns false.
 */
package unnamed;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public abstract class LocationStatusCallbackStub extends InterfaceBinder implements LocationStatusCallback {
    public LocationStatusCallbackStub() {
        super("com.google.android.gms.location.internal.ILocationStatusCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        Status status = (Status) ParcelHelper.readTypedObject(data, Status.CREATOR);
        Location location = (Location) ParcelHelper.readTypedObject(data, Location.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        onLocationStatus(status, location);
        return true;
    }
}
