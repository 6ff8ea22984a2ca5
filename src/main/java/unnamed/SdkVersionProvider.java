package unnamed;

import android.os.Build;

final class SdkVersionProvider extends d31<String> implements lk0<String> {
    public static final SdkVersionProvider INSTANCE = new SdkVersionProvider();

    SdkVersionProvider() {
        super(0);
    }

    @Override
    public final String c() {
        // API level as decimal text; SDK_INT 33 becomes "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
