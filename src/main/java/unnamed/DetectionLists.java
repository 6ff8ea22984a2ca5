package unnamed;

/** What ThreatScanner looks for on a rooted or hooked device. */
final class DetectionLists {
    private DetectionLists() {
    }

    /** Folders a su binary is put in. */
    static final String[] pathPrefixes = {"/sbin/", "/system/bin/", "/system/xbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
    /** Binaries checked in each of those folders. */
    static final String[] fileNames = {"su", "magisk"};
    /** Files only a rooted system has. */
    static final String[] filePaths = {"/system/app/Superuser.apk", "/sbin/.magisk"};
    /** Root managers and hooking tools, by package name. */
    static final String[] packageNames = {"com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su", "com.koushikdutta.superuser", "de.robv.android.xposed.installer", "com.saurik.substrate"};
    /** Commands a binary is looked up with. */
    static final String[] commandDirs = {"which", "/system/bin/which", "/system/xbin/which"};
    /** System folders that are read-only unless the system is modified. */
    static final String[] writablePaths = {"/system", "/system/bin", "/system/xbin", "/vendor/bin", "/etc"};
}
