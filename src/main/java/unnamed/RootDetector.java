package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Root check of the start (SS) and of account opening: a build signed with test keys, or an su
 * binary or superuser app on the device's paths.
 */
public class RootDetector {
    private static final String[] PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"};

    public RootDetector(Context context) {
    }

    public boolean isRooted() {
        return isDeviceRooted();
    }

    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
