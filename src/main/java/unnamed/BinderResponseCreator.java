package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class BinderResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // i is the parcel position where this object ends, and fields are read until then.
        int i = ParcelUtils.readHeader(parcel);
        boolean firstFlag = false;
        boolean secondFlag = false;
        IBinder binder = null;
        ConnectionStatus status = null;
        // Fields absent from the parcel keep these defaults: 0, null and false.
        int version = 0;

        while(parcel.dataPosition() < i) {
            int position = ParcelUtils.readFieldHeader(parcel);
            switch (ParcelUtils.getFieldId(position)) {
                case 1:
                    version = ParcelUtils.readInt(parcel, position);
                    break;
                case 2:
                    binder = ParcelUtils.readBinder(parcel, position);
                    break;
                case 3:
                    status = ParcelUtils.createParcelable(parcel, position, ConnectionStatus.CREATOR);
                    break;
                case 4:
                    firstFlag = ParcelUtils.readBoolean(parcel, position);
                    break;
                case 5:
                    secondFlag = ParcelUtils.readBoolean(parcel, position);
                    break;
                // Unknown field ids are skipped, so extra fields from the writer don't break
                // reading.
                default:
                    ParcelUtils.skipField(parcel, position);
            }
        }

        // Checks that reading stopped exactly at the object's end position.
        ParcelUtils.ensureAtEnd(parcel, i);
        return new BinderResponse(version, binder, status, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BinderResponse[i];
    }
}
