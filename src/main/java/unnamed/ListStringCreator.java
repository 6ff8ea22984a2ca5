package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ListStringCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String text = null;
        // end marks where this object's fields stop. Any field that never appears stays null.
        int end = ParcelUtils.readObjectHeader(parcel);
        ArrayList<String> list = null;
        do {
            if (parcel.dataPosition() >= end)
                break;
            int header = ParcelUtils.readHeader(parcel);
            // Field 1 holds the string list and field 2 the text. Any other id is skipped.
            switch (ParcelUtils.getFieldId(header)) {
                case 2:
                    text = ParcelUtils.readString(parcel, header);
                    break;
                case 1:
                    list = ParcelUtils.readStringList(parcel, header);
                    break;
                default:
                    ParcelUtils.skipField(parcel, header);
                    break;
            }
        } while (true);
        ParcelUtils.ensureAtEnd(parcel, end);
        // Argument order is the list first, then the text.
        return new StringListRecord(list, text);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringListRecord[i];
    }
}
