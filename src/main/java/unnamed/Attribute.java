package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** A device signal of the fingerprint part of the SDK; toText() is the text the signal hashes to. */
public abstract class Attribute<T> implements StringSupplier {
    protected Attribute(DefaultConstructorMarker marker) {
    }

    /** The versions a signal is read in (from, and up to where given) and how stable it is. */
    public static final class Config {
        public final VersionInfo.Version addedIn;
        public final VersionInfo.Version removedIn;
        public final Stability stability;

        public Config(VersionInfo.Version addedIn, VersionInfo.Version removedIn, Stability stability) {
            this.addedIn = addedIn;
            this.removedIn = removedIn;
            this.stability = stability;
        }
    }
}
