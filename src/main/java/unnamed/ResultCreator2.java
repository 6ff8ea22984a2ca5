/*
 * Parcelable.Creator that rebuilds an IntentResult from a SafeParcel-encoded parcel.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResultCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Intent intent = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Missing int fields default to 0; a missing Intent stays null.
        int value1 = 0;
        int value2 = 0;
        // Field 1 and 2 are ints, field 3 an Intent, anything else is skipped, so a parcel holding
        // only field 3 yields IntentResult(0, 0, intent).
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                value1 = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                value2 = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
            }
        }
        // Fails if reading did not stop exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new IntentResult(value1, value2, intent);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed array for Parcelable array unmarshalling.
        return new IntentResult[i];
    }
}
