package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResultCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Intent intent = null;
        // end marks where this object's fields stop. Fields are read in whatever order they appear
        // until then.
        int end = ParcelUtils.readObjectHeader(parcel);
        int value1 = 0;
        int value2 = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            int fieldId = ParcelUtils.getFieldId(header);
            if (fieldId == 1) {
                value1 = ParcelUtils.readInt(parcel, header);
            } else if (fieldId == 2) {
                value2 = ParcelUtils.readInt(parcel, header);
            } else if (fieldId != 3) {
                ParcelUtils.skipField(parcel, header);
            } else {
                intent = ParcelUtils.readParcelable(parcel, header, Intent.CREATOR);
            }
        }
        // Checks the read position against end before the result is built.
        ParcelUtils.ensureAtEnd(parcel, end);
        return new IntentResult(value1, value2, intent);
    }

    @Override
    public final Object[] newArray(int i) {
        return new IntentResult[i];
    }
}
