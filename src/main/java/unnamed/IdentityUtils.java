/*
 * Runs a supplier, and if it throws SecurityException, runs it once more with the Binder calling
 * identity cleared. The identity is restored in finally, even if the retry throws.
 */
package unnamed;

import android.os.Binder;
import java.util.function.Supplier;

public final class IdentityUtils {

    // Retries with the calling identity cleared when the first call is refused
    public static  <V> V callWithClearedIdentity(Supplier<V> supplier) {
        Object result;
        try {
            result = supplier.get();
        } catch (SecurityException unused) {
            long clearCallingIdentity = Binder.clearCallingIdentity();
            try {
                result = supplier.get();
            } finally {
                Binder.restoreCallingIdentity(clearCallingIdentity);
            }
        }
        return (V) result;
    }
}
