/*
 * Kotlin no-argument lambda singleton that returns Build.MANUFACTURER for device-info lookups.
 */
package unnamed;

import android.os.Build;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ManufacturerProvider extends Lambda<String> implements Function0<String> {
    public static final ManufacturerProvider INSTANCE = new ManufacturerProvider();

    ManufacturerProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        String str = Build.MANUFACTURER;
        // Intrinsics throws here if the platform field is null, naming MANUFACTURER, so callers
        // never receive null.
        Intrinsics.checkNotNullExpressionValue(str, "MANUFACTURER");
        return str;
    }
}
