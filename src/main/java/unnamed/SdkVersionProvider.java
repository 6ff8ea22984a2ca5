/*
 * No-argument lambda singleton returning the API level as a decimal string.
 */
package unnamed;

import android.os.Build;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SdkVersionProvider extends Lambda<String> implements Function0<String> {
    public static final SdkVersionProvider INSTANCE = new SdkVersionProvider();

    SdkVersionProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        // SDK_INT is a primitive int, so no null check is needed, unlike the sibling providers.
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
