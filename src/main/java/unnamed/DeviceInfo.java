package unnamed;

import android.os.Build;

/** The device's model, maker and Android version, as the OTP verification of the account opening sends them. */
public final class DeviceInfo {
    public static final String model = Build.MODEL;
    public static final String manufacturer = Build.MANUFACTURER;
    public static final String osVersion = Build.VERSION.RELEASE;

    private DeviceInfo() {
    }
}
