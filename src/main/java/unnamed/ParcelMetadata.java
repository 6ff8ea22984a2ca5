package unnamed;

import android.os.Parcelable;

/** The metadata of a ParcelableBundleData. */
final class ParcelMetadata extends EmptyParcel {
    static final Parcelable.Creator<ParcelMetadata> CREATOR = creator(ParcelMetadata::new, ParcelMetadata[]::new);
}
