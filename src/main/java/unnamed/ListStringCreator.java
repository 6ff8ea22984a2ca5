/*
 * Parcelable.Creator that rebuilds a StringListRecord from a SafeParcel-encoded parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ListStringCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields absent from the parcel stay null in the built record.
        String text = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<String> list = null;
        // Reads field headers until the object's end offset: field 1 is a string list, field 2 a
        // string, and any other id is skipped so unknown fields don't break parsing.
        do {
            if (parcel.dataPosition() >= end)
                break;
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                case 1:
                    list = SafeParcelReader.createStringList(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        } while (true);
        // Fails if reading did not stop exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringListRecord(list, text);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed array for Parcelable array unmarshalling.
        return new StringListRecord[i];
    }
}
