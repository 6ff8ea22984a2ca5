package unnamed;

import android.os.Build;

final class ReleaseProvider extends d31<String> implements lk0<String> {
    public static final ReleaseProvider INSTANCE = new ReleaseProvider();

    ReleaseProvider() {
        super(0);
    }

    @Override
    public final String c() {
        // Build.VERSION.RELEASE is the user-visible Android version string, such as "13".
        String str = Build.VERSION.RELEASE;
        lw0.e(str, "RELEASE");
        return str;
    }
}
