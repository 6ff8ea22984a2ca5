package unnamed;

import android.os.Parcelable;

/** One parcelable of a ParcelableBundleData. */
final class ParcelEntry extends EmptyParcel {
    static final Parcelable.Creator<ParcelEntry> CREATOR = creator(ParcelEntry::new, ParcelEntry[]::new);
}
