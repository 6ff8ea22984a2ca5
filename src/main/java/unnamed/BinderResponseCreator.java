/*
 * Rebuilds a BinderResponse from a SafeParcel-formatted Parcel. It reads the object header to find
 * where this object's data ends, then loops over field headers and sends each field id to its
 * reader: ids 1 to 5 fill the version, binder, ConnectionResult status and two flags. Fields
 * absent from the parcel keep their defaults of 0, null or false. newArray supplies typed arrays
 * of the same class.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BinderResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // i is the end position of this object's data, so the loop below reads only its own
        // fields.
        int i = SafeParcelReader.validateObjectHeader(parcel);
        boolean firstFlag = false;
        boolean secondFlag = false;
        IBinder binder = null;
        ConnectionResult status = null;
        int version = 0;

        while(parcel.dataPosition() < i) {
            int position = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(position)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, position);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(parcel, position);
                    break;
                case 3:
                    status = SafeParcelReader.createParcelable(parcel, position, ConnectionResult.CREATOR);
                    break;
                case 4:
                    firstFlag = SafeParcelReader.readBoolean(parcel, position);
                    break;
                case 5:
                    secondFlag = SafeParcelReader.readBoolean(parcel, position);
                    break;
                default:
                    // Skipping unknown ids lets a parcel that carries extra fields still decode.
                    SafeParcelReader.skipUnknownField(parcel, position);
            }
        }

        // Checks after the loop that reading stopped exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, i);
        return new BinderResponse(version, binder, status, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BinderResponse[i];
    }
}
