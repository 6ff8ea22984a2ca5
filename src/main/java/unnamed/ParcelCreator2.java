/*
 * Rebuilds a PayloadState from a parcel in SafeParcelable format. It walks the field headers up to
 * the object end, reading field 1 as an int and field 2 as a boolean and skipping any other id,
 * then checks that the parcel ended where the header said.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelCreator2 implements Parcelable.Creator<PayloadState> {
    @Override
    public final PayloadState createFromParcel(Parcel parcel) {
        // Absent fields keep these defaults, so an empty object yields PayloadState(0, false).
        int value = 0;
        boolean flag = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                value = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                flag = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PayloadState(value, flag);
    }

    @Override
    public final PayloadState[] newArray(int size) {
        return new PayloadState[size];
    }
}
