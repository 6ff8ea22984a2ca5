package unnamed;

import java.io.File;

/** Probes the process for hooking frameworks. */
final class EnvironmentProbe {
    private EnvironmentProbe() {
    }

    /** A hooking framework's bridge class is loaded in this process. */
    static boolean isDetected() {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The packages whose installed files are looked for. */
    static String[] getTargetPackages() {
        return DetectionLists.packageNames;
    }

    /** Any of the given package files is on the device. */
    static boolean checkSourceDirs(String[] sourceDirs) {
        for (String dir : sourceDirs) {
            if (dir != null && new File(dir).exists()) {
                return true;
            }
        }
        return false;
    }
}
