/*
 * Returns the running Kotlin standard library version as text, or null when that library is
 * missing at runtime.
 */
package unnamed;

import kotlin.KotlinVersion;

/**
 * It provides version information
 */

public final class VersionStringProvider {

    public static String getVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        }
        catch (NoClassDefFoundError error) {
            return  null;
        }
    }
}
