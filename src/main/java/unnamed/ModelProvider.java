/*
 * No-argument lambda singleton returning the device model from Build.MODEL.
 */
package unnamed;

import android.os.Build;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ModelProvider extends Lambda<String> implements Function0<String> {
    public static final ModelProvider INSTANCE = new ModelProvider();

    ModelProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        String str = Build.MODEL;
        // Fails fast with a Kotlin null-check exception naming MODEL rather than returning null.
        Intrinsics.checkNotNullExpressionValue(str, "MODEL");
        return str;
    }
}
