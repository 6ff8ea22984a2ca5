package unnamed;

import android.os.Parcelable;

/** The intent data of a ServiceStatus. */
final class ParcelableIntentData extends EmptyParcel {
    static final Parcelable.Creator<ParcelableIntentData> CREATOR = creator(ParcelableIntentData::new, ParcelableIntentData[]::new);
}
