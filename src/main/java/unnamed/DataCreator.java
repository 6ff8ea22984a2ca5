/*
 * Rebuilds a Summary from a SafeParcel-encoded Parcel. It reads the object header to learn where
 * the object ends, walks each field header up to that point, then checks that reading stopped
 * exactly at the end before building the Summary from the collected values.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Detail detail = null;
        int level = 0;
        // Field 1 is the int level and field 2 a nested Detail; any other id is skipped, so extra
        // fields do not break reading. A field that never appears keeps its default (level 0,
        // detail null), and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                detail = SafeParcelReader.createParcelable(parcel, header, Detail.CREATOR);
                continue;
            }
            level = SafeParcelReader.readInt(parcel, header);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Summary(level, detail);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Summary[size];
    }
}
