package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

/** Whether the device has direct boot (device-protected storage), and whether the user has unlocked it. */
final class DirectBootSupport {
    private DirectBootSupport() {
    }

    static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    static boolean isUserUnlocked(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager == null || userManager.isUserUnlocked();
    }
}
