package unnamed;

/** The flags FlagStateTracker keeps. */
public final class FlagRegistry {
    private FlagRegistry() {
    }

    public enum Keys {
        PRIMARY_FLAG, SECONDARY_FLAG
    }
}
