/*
 * Safe-parcelable holder for a Bundle, an array of ParcelEntry objects, an int version and a
 * ParcelMetadata, written to a Parcel as field ids 1 to 4. CREATOR is supplied by
 * ParcelableBundleDataCreator, and reading must match the same ids.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelableBundleData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableBundleData> CREATOR = new ParcelableBundleDataCreator();

    Bundle extras;

    ParcelEntry[] parcelables;

    int version;

    ParcelMetadata metadata;

    /**
     * The no-argument constructor leaves the references null and the version zero.
     */
    public ParcelableBundleData() {
    }

    ParcelableBundleData(Bundle bundle, ParcelEntry[] arr, int i, ParcelMetadata config) {
        this.extras = bundle;
        this.parcelables = arr;
        this.version = i;
        this.metadata = config;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginObjectHeader reserves a header that finishObjectHeader later fills with the length
        // measured from start, so every field write has to sit between the two calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // The false flags mean a null Bundle, array or metadata is skipped rather than written as
        // a null entry.
        SafeParcelWriter.writeBundle(parcel, 1, this.extras, false);
        SafeParcelWriter.writeTypedArray(parcel, 2, this.parcelables, i, false);
        SafeParcelWriter.writeInt(parcel, 3, this.version);
        SafeParcelWriter.writeParcelable(parcel, 4, this.metadata, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
