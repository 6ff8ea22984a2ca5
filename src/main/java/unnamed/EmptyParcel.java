/*
 * Gives parcelables with no fields of their own a shared write and read. writeToParcel emits an
 * empty object header. creator builds a Parcelable.Creator that skips every field of an incoming
 * object and then calls the supplied constructor, so extra fields from a sender do not break
 * reading.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import java.util.function.IntFunction;
import java.util.function.Supplier;

/** A safe parcelable that carries no field of its own; its creator skips whatever fields it meets. */
abstract class EmptyParcel extends AbstractSafeParcelable {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest));
    }

    static <T extends EmptyParcel> Parcelable.Creator<T> creator(Supplier<T> create, IntFunction<T[]> array) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel parcel) {
                // validateObjectHeader returns the offset where the object ends. The loop reads
                // each field header and skips that field's body until the position reaches the
                // offset.
                int end = SafeParcelReader.validateObjectHeader(parcel);
                while (parcel.dataPosition() < end) {
                    SafeParcelReader.skipUnknownField(parcel, SafeParcelReader.readHeader(parcel));
                }
                // Throws unless reading stopped exactly at the end offset.
                SafeParcelReader.ensureAtEnd(parcel, end);
                return create.get();
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }
}
