package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class DataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads until end: field 1 gives level and field 2 gives detail, and other fields are
        // skipped. Absent fields stay 0 and null.
        int end = i02.w(parcel);
        Detail detail = null;
        int level = 0;
        while (parcel.dataPosition() < end) {
            int header = i02.p(parcel);
            int fieldId = i02.i(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    i02.v(parcel, header);
                    continue;
                }
                detail = i02.c(parcel, header, Detail.CREATOR);
                continue;
            }
            level = i02.r(parcel, header);
        }
        i02.h(parcel, end);
        return new Summary(level, detail);
    }

    @Override
    public final Object[] newArray(int size) {
        // Matches the Summary objects that createFromParcel returns.
        return new Summary[size];
    }
}
