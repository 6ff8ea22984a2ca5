package unnamed;

/** The versions of the fingerprint the signals belong to. */
public final class VersionInfo {
    private VersionInfo() {
    }

    public enum Version {
        V_1, V_2, V_4
    }
}
