/*
 * Rebuilds a ServiceResponseParcel from a Parcel in SafeParcel form. It reads the object header to
 * find where the object ends, then reads tagged fields until that point, switching on each field
 * id. Fields may arrive in any order. An absent field keeps its default: 0 for the result code and
 * null for the rest.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads back what ServiceResponseParcel writes (fields 1 to 6). */
final class ServiceResponseCreator implements Parcelable.Creator<ServiceResponseParcel> {
    @Override
    public ServiceResponseParcel createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int resultCode = 0;
        IBinder serviceBinder = null;
        IBinder callbackBinder = null;
        PendingIntent pendingIntent = null;
        String accountName = null;
        String accountType = null;
        // Unknown ids are skipped by their encoded size, so a parcel carrying extra fields still
        // reads.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    resultCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    serviceBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    callbackBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 5:
                    accountName = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    accountType = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // The loop stops once the position reaches or passes the end, so this throws when the
        // reads ran past the object's declared end. A malformed parcel then fails here instead of
        // yielding a partly read object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ServiceResponseParcel(resultCode, serviceBinder, callbackBinder, pendingIntent, accountName, accountType);
    }

    @Override
    public ServiceResponseParcel[] newArray(int size) {
        return new ServiceResponseParcel[size];
    }
}
