/*
 * Callbacks go into one static list shared by every start call, so a callback added by listen
 * after start hears nothing of that run, and one added twice is told twice. Every check in start
 * is evaluated whatever the earlier ones found, and report calls every callback only when its
 * check is true. The device-binding check stores the first non-null ANDROID_ID in the
 * security_guard preferences, so a start that finds no stored id never reports it, and later
 * starts compare against that stored id.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for the runtime-protection SDK that MyApp1 starts (the SDK is not served). start() checks
 * what the device reports and tells each registered ThreatMonitor.Callback of every threat found:
 * root (su binaries, a test-keys build, root managers), hooking frameworks (Xposed, LSPosed,
 * Substrate, Frida), emulator build values, an attached debugger and an installer other than
 * Google Play or an allowed store (release builds), a package name other than the configured one,
 * and app data moved from another device.
 */
public final class SecurityGuard {
    private static final List<ThreatMonitor.Callback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/su", "/system/bin/failsafe/su", "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/cache/su", "/dev/su", "/system/app/Superuser.apk"};
    private static final String[] ROOT_PACKAGES = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
            "com.noshufou.android.su", "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
            "com.kingroot.kinguser"};
    private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer", "org.lsposed.manager",
            "org.meowcat.edxposed.manager", "io.va.exposed", "com.saurik.substrate", "re.frida.server"};
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"};

    private SecurityGuard() {
    }

    static void listen(ThreatMonitor.Callback callback) {
        CALLBACKS.add(callback);
    }

    public static void start(Context context, SecurityConfig config) {
        PackageManager packages = context.getPackageManager();
        report(rooted(packages), ThreatMonitor.Callback::onRootDetected);
        report(hooked(packages), ThreatMonitor.Callback::onHookDetected);
        report(emulator(), ThreatMonitor.Callback::onEmulatorDetected);
        report(config.production && Debug.isDebuggerConnected(), ThreatMonitor.Callback::onDebuggerDetected);
        String installer = packages.getInstallerPackageName(context.getPackageName());
        report(config.production && !"com.android.vending".equals(installer)
                && !Arrays.asList(config.supportedStores).contains(installer), ThreatMonitor.Callback::onUntrustedInstallDetected);
        report(!context.getPackageName().equals(config.packageName), ThreatMonitor.Callback::onTamperDetected);
        report(movedFromAnotherDevice(context), ThreatMonitor.Callback::onDeviceBindingDetected);
    }

    private static void report(boolean threat, Consumer<ThreatMonitor.Callback> call) {
        if (threat) {
            CALLBACKS.forEach(call);
        }
    }

    private static boolean installed(PackageManager packages, String[] names) {
        for (String name : names) {
            try {
                packages.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    private static boolean rooted(PackageManager packages) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return (Build.TAGS != null && Build.TAGS.contains("test-keys")) || installed(packages, ROOT_PACKAGES);
    }

    private static boolean hooked(PackageManager packages) {
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException ignored) {
            }
        }
        try {
            String maps = new String(Files.readAllBytes(new File("/proc/self/maps").toPath()), StandardCharsets.UTF_8);
            if (maps.contains("frida") || maps.contains("XposedBridge")) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return installed(packages, HOOK_PACKAGES);
    }

    private static boolean emulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MODEL.startsWith("sdk_gphone")
                || Build.MANUFACTURER.contains("Genymotion") || Build.PRODUCT.contains("sdk_")
                || Build.PRODUCT.equals("google_sdk") || Build.PRODUCT.contains("vbox86")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu") || Build.HARDWARE.contains("vbox86");
    }

    /** True when the app's data was made on a device with another ANDROID_ID (copied or restored to this one). */
    private static boolean movedFromAnotherDevice(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences store = context.getSharedPreferences("security_guard", Context.MODE_PRIVATE);
        String bound = store.getString("device", null);
        if (bound == null && device != null) {
            store.edit().putString("device", device).apply();
        }
        return bound != null && !bound.equals(device);
    }
}
