/*
 * Learns the object's end from its header, reads the tagged fields in any order until that end,
 * then builds the object from what it read.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads back what FlagCountParcelable writes: its flag (field 1) and count (field 2). */
final class FlagCountParcelableCreator implements Parcelable.Creator<FlagCountParcelable> {
    @Override
    public FlagCountParcelable createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field absent from the parcel keeps its default, false or 0.
        boolean flag = false;
        int count = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped, so a parcel carrying extra fields still
                    // reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the object's end; SafeParcelReader throws if it
        // did not.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FlagCountParcelable(flag, count);
    }

    @Override
    public FlagCountParcelable[] newArray(int size) {
        return new FlagCountParcelable[size];
    }
}
