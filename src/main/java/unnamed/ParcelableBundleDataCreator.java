/*
 * Reads a ParcelableBundleData in the safe-parcel format. It validates the object header to learn
 * where the object ends, then reads field headers until the parcel position reaches that end,
 * handling each field by its number. A field absent from the parcel keeps its default: null, or 0
 * for the version.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads back what ParcelableBundleData writes: extras, parcelables, version and metadata (fields 1 to 4). */
final class ParcelableBundleDataCreator implements Parcelable.Creator<ParcelableBundleData> {
    @Override
    public ParcelableBundleData createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Bundle extras = null;
        ParcelEntry[] parcelables = null;
        int version = 0;
        ParcelMetadata metadata = null;
        // Fields may arrive in any order or not at all; the loop only stops at the end position.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    extras = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 2:
                    parcelables = SafeParcelReader.createTypedArray(parcel, header, ParcelEntry.CREATOR);
                    break;
                case 3:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    metadata = SafeParcelReader.createParcelable(parcel, header, ParcelMetadata.CREATOR);
                    break;
                default:
                    // An unknown field number is skipped by its recorded size, so a parcel with
                    // extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at the end the header gave.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableBundleData(extras, parcelables, version, metadata);
    }

    @Override
    public ParcelableBundleData[] newArray(int size) {
        return new ParcelableBundleData[size];
    }
}
