package unnamed;

import android.os.Build;

final class FingerprintProvider extends d31<String> implements lk0<String> {
    public static final FingerprintProvider INSTANCE = new FingerprintProvider();

    FingerprintProvider() {
        super(0);
    }

    @Override
    public final String c() {
        // Build.FINGERPRINT identifies this exact build and is shared by devices running it.
        String str = Build.FINGERPRINT;
        lw0.e(str, "FINGERPRINT");
        return str;
    }
}
