/*
 * Carries a Status through a Parcel in SafeParcelable form. writeToParcel writes a header followed
 * by field 1, and CREATOR reads fields until the recorded end. It keeps field 1 and skips every
 * other field id.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** The fused location provider's answer to a request: its status (field 1). */
final class LocationProviderResult extends AbstractSafeParcelable {
    static final Parcelable.Creator<LocationProviderResult> CREATOR = new Parcelable.Creator<LocationProviderResult>() {
        @Override
        public LocationProviderResult createFromParcel(Parcel parcel) {
            // Reads the object header and returns the parcel position where this object's data
            // ends.
            int end = SafeParcelReader.validateObjectHeader(parcel);
            // Stays null when field 1 is absent, for example when the writer had a null status.
            Status status = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                if (SafeParcelReader.getFieldId(header) == 1) {
                    status = SafeParcelReader.createParcelable(parcel, header, Status.CREATOR);
                } else {
                    // Unknown field ids are skipped by their recorded size, so a parcel with extra
                    // fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Throws if reading has gone past the recorded end, which means the data is malformed.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new LocationProviderResult(status);
        }

        @Override
        public LocationProviderResult[] newArray(int size) {
            return new LocationProviderResult[size];
        }
    };

    final Status status;

    LocationProviderResult(Status status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        // With writeNull false, a null status writes no field at all, and the reader then gives
        // back null.
        SafeParcelWriter.writeParcelable(dest, 1, status, flags, false);
        // Fills in the size that beginObjectHeader reserved, which tells the reader where the
        // object ends.
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
