package unnamed;

/** The flag SessionHandler keeps: whether the session cookie is kept. */
public final class FlagKeys {
    private FlagKeys() {
    }

    public enum Entry {
        keepCookie
    }
}
