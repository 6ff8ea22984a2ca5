package unnamed;

import android.net.Uri;

/** One flag read as a switch. */
interface FlagSource {
    boolean isEnabled();

    static Uri create(String packageName) {
        return FlagBuilder.forPackage(packageName);
    }
}
