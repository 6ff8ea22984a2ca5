/*
 * Kotlin no-argument lambda singleton returning Build.FINGERPRINT.
 */
package unnamed;

import android.os.Build;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FingerprintProvider extends Lambda<String> implements Function0<String> {
    public static final FingerprintProvider INSTANCE = new FingerprintProvider();

    FingerprintProvider() {
        // Arity 0 matches Function0.
        super(0);
    }

    @Override
    public final String invoke() {
        String str = Build.FINGERPRINT;
        // Throws if the platform field is null, so invoke never returns null.
        Intrinsics.checkNotNullExpressionValue(str, "FINGERPRINT");
        return str;
    }
}
