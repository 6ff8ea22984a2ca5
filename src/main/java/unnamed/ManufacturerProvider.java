package unnamed;

import android.os.Build;

final class ManufacturerProvider extends d31<String> implements lk0<String> {
    public static final ManufacturerProvider INSTANCE = new ManufacturerProvider();

    ManufacturerProvider() {
        super(0);
    }

    @Override
    public final String c() {
        // Build.MANUFACTURER is the hardware maker's name as reported by the build.
        String str = Build.MANUFACTURER;
        lw0.e(str, "MANUFACTURER");
        return str;
    }
}
