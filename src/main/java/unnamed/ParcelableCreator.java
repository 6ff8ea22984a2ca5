/*
 * Rebuilds a ServiceStatus from a Parcel written in the SafeParcel field format. createFromParcel
 * reads the object header to learn where the object ends, then reads tagged fields in any order up
 * to that point, keeping the last value when an id repeats and skipping ids it does not know.
 * Fields missing from the parcel stay null, and the int field stays 1.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        // end is the parcel position just past this object; the loop stops there, so data after it
        // is left for the caller.
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        int intField = 1;
        ParcelableIntentData data = null;
        IBinder binder3 = null;
        PendingIntent pendingIntent = null;
        IBinder binder5 = null;
        IBinder binder6 = null;
        String text = null;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    intField = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    data = SafeParcelReader.createParcelable(parcel, header, ParcelableIntentData.CREATOR);
                    continue;
                }
                case 3: {
                    binder3 = SafeParcelReader.readIBinder(parcel, header);
                    continue;
                }
                case 4: {
                    pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    continue;
                }
                case 5: {
                    binder5 = SafeParcelReader.readIBinder(parcel, header);
                    continue;
                }
                case 6: {
                    binder6 = SafeParcelReader.readIBinder(parcel, header);
                    continue;
                }
                case 8: {
                    text = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                // Unknown ids, including 7, are skipped by their declared size so that later
                // fields still line up.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
            }
        }
        // Checks that reading stopped exactly at end and throws if it ran past.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes binder5 before pendingIntent, which differs from the order of
        // their field ids.
        return new ServiceStatus(intField, data, binder3, binder5, pendingIntent, binder6, text);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        return new ServiceStatus[n];
    }
}
