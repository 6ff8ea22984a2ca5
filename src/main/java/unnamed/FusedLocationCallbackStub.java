/*
 * Binder-side base for fused location provider callbacks: incoming transactions are routed by code
 * to the abstract onResult or onEvent.
 */
package unnamed;

import android.os.Parcel;

public abstract class FusedLocationCallbackStub extends InterfaceBinder implements FusedLocationCallback
{
    public FusedLocationCallbackStub()
    {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    // Code 1 carries a result, code 2 has no payload.
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
    {
        if (code != 1) {
            if (code != 2) {
                // Any code other than 1 or 2 returns false without reading the parcel.
                return false;
            }
            onEvent();
        } else {
            // The result is read and the parcel checked before onResult runs.
            LocationProviderResult result = (LocationProviderResult) ParcelHelper.readTypedObject(data, LocationProviderResult.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            onResult(result);
        }
        return true;
    }
}
