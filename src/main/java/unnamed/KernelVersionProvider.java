/*
 * No-argument lambda singleton returning the os.version system property, which on Android holds
 * the kernel version.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class KernelVersionProvider extends Lambda<String> implements Function0<String> {
    public static final KernelVersionProvider INSTANCE = new KernelVersionProvider();

    KernelVersionProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        String str = System.getProperty("os.version");
        // A missing property becomes an empty string instead of null.
        return str == null ? "" : str;
    }
}
