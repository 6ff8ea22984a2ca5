package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public final class ParcelableCompat {

    /**
     * Wraps a {@link ParcelCreator} as a {@link android.os.Parcelable.Creator}.
     *
     * @param <T>           The type that the ParcelCreator creates.
     * @param parcelCreator The ParcelCreator used to create the objects.
     * @return A {@link android.os.Parcelable.Creator} that delegates to the given {@link ParcelCreator}.
     */
    @Deprecated
    public static <T> Parcelable.Creator<T> wrap(final ParcelCreator<T> parcelCreator) {
        return new CreatorAdapter<T>(parcelCreator);
    }

    /**
     * Implementing ClassLoaderCreator lets a Parcel supply its class loader to the delegate.
     */
    static class CreatorAdapter<T> implements Parcelable.ClassLoaderCreator<T> {
        private final ParcelCreator<T> delegate;

        CreatorAdapter(ParcelCreator<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public T createFromParcel(Parcel source) {
            // This path has no loader, so the delegate always receives null.
            return delegate.createFromParcel(source, null);
        }

        @Override
        public T createFromParcel(Parcel source, ClassLoader loader) {
            return delegate.createFromParcel(source, loader);
        }

        @Override
        public T[] newArray(int size) {
            return delegate.newArray(size);
        }
    }
}
