package unnamed;

import android.os.Build;

/**
 * The device's model, maker and Android version, as the OTP verification of the account opening sends them;
 * as an object, the device block of a Sarvatra BBPS request (sent as JSON by Gson): MAC, initiating channel, app and OS.
 */
public final class DeviceInfo {
    public static final String model = Build.MODEL;
    public static final String manufacturer = Build.MANUFACTURER;
    public static final String osVersion = Build.VERSION.RELEASE;
    final String mac;
    final String initChannel;
    final String app;
    final String os;

    public DeviceInfo(String mac, String initChannel, String app, String os) {
        this.mac = mac;
        this.initChannel = initChannel;
        this.app = app;
        this.os = os;
    }
}
