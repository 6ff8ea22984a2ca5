package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import kotlin.jvm.internal.Intrinsics;

final class BinderBundles {
    /**
     * Shared instance; the constructor is private, though putBinder is static and needs none.
     */
    public static final BinderBundles instance = new BinderBundles();

    private BinderBundles() {

    }

    /**
     * Inserts an IBinder value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     *
     * @param bundle the bundle
     * @param key the key
     * @param value    the link to IBinder object, or null
     */
    public static final void putBinder(
            Bundle bundle,
            String key,
            IBinder value) {
        // Both checks run before the write, so the bundle is untouched if either fails.
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        Intrinsics.checkNotNullParameter(key, "key");
        // A null value is stored as given under the key.
        bundle.putBinder(key, value);
    }
}
