package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator2 implements Parcelable.Creator<PayloadState> {
    @Override
    public final PayloadState createFromParcel(Parcel parcel) {
        int value = 0;
        boolean flag = false;
        // Reads tagged fields until the object's end offset. Field 1 is the int and field 2 the
        // flag; any other id is skipped, and an absent field keeps 0 or false.
        int end = ParcelUtils.readHeaderEnd(parcel);
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            int fieldId = ParcelUtils.getFieldId(header);
            if (fieldId == 1) {
                value = ParcelUtils.readInt(parcel, header);
            } else if (fieldId != 2) {
                ParcelUtils.skipField(parcel, header);
            } else {
                flag = ParcelUtils.readBoolean(parcel, header);
            }
        }
        ParcelUtils.finishHeader(parcel, end);
        return new PayloadState(value, flag);
    }

    @Override
    public final PayloadState[] newArray(int size) {
        return new PayloadState[size];
    }
}
