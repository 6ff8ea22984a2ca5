/*
 * No-argument lambda singleton returning the Android version string from Build.VERSION.RELEASE.
 */
package unnamed;

import android.os.Build;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ReleaseProvider extends Lambda<String> implements Function0<String> {
    public static final ReleaseProvider INSTANCE = new ReleaseProvider();

    ReleaseProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        String str = Build.VERSION.RELEASE;
        // Throws a Kotlin null-check exception naming RELEASE if the platform field is null.
        Intrinsics.checkNotNullExpressionValue(str, "RELEASE");
        return str;
    }
}
