package unnamed;

import android.os.Build;

final class ModelProvider extends d31<String> implements lk0<String> {
    public static final ModelProvider INSTANCE = new ModelProvider();

    ModelProvider() {
        super(0);
    }

    @Override
    public final String c() {
        // Build.MODEL is the end-user-visible device model name.
        String str = Build.MODEL;
        lw0.e(str, "MODEL");
        return str;
    }
}
