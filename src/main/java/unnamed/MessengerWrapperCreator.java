/*
 * Rebuilds a MessengerWrapper from the strong binder it wrote and makes arrays of it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads back the messenger binder a MessengerWrapper writes. */
final class MessengerWrapperCreator implements Parcelable.Creator<MessengerWrapper> {
    @Override
    public MessengerWrapper createFromParcel(Parcel parcel) {
        // Reads the binder from the parcel's current position, so it depends on the matching write
        // order.
        return new MessengerWrapper(parcel.readStrongBinder());
    }

    @Override
    public MessengerWrapper[] newArray(int size) {
        return new MessengerWrapper[size];
    }
}
