/*
 * A parcel factory whose create method also receives a ClassLoader, and which can allocate typed
 * arrays.
 */
package unnamed;

import android.os.Parcel;

@Deprecated
public interface ParcelCreator<T> {
    T createFromParcel(Parcel parcel, ClassLoader loader);

    T[] newArray(int size);
}
