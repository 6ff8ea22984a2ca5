package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/** The SDK's configuration as the requests read it. */
public interface Options {
    Extras getExtras();

    DeviceInfo2 getDeviceInfo();

    String getModuleId();

    String getUserAgent();

    Store getStore();

    String getAppId();

    String getAppName();

    /** The app's label. */
    static String resolveAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The app's version name, or null where the package manager does not know it. */
    static String resolveAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
