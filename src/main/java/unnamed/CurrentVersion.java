package unnamed;

import kotlin.KotlinVersion;

/** The version AppVersion.current stands for: the Kotlin runtime's own. */
final class CurrentVersion {
    private CurrentVersion() {
    }

    static AppVersion get() {
        return new AppVersion(KotlinVersion.CURRENT.getMajor(), KotlinVersion.CURRENT.getMinor(), KotlinVersion.CURRENT.getPatch());
    }
}
