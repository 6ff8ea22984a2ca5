/*
 * Parcelable.Creator that rebuilds a ParcelableRecord from a SafeParcel-framed Parcel. It reads up
 * to four fields by id and keeps defaults for any that are absent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults used when a field is missing: both ints are 1 and both longs are -1.
        int secondInt = 1;
        int firstInt = 1;
        long firstLong = -1;
        long secondLong = -1;

        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids 1 and 2 fill the ints, and ids 3 and 4 fill the longs. Unknown ids are skipped,
            // so data with extra fields still reads, and a repeated id keeps its last value.
            switch(SafeParcelReader.getFieldId(header)) {
                case 1: {
                    firstInt = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    secondInt = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    firstLong = SafeParcelReader.readLong(parcel, header);
                    break;
                }
                case 4: {
                    secondLong = SafeParcelReader.readLong(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }

        // Throws if the read position did not land exactly on the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableRecord(firstInt, secondInt, firstLong, secondLong);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableRecord[size];
    }
}
