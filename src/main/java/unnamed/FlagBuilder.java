package unnamed;

import android.net.Uri;

/**
 * Defines the boolean flags of one package of the phenotype flag service. That service is not on
 * this device, so no override reaches a flag: each reads the default it is defined with, and the
 * ways of reading overrides (read-only, process-local, cached ...) change nothing.
 */
class FlagBuilder {
    final Uri source;

    FlagBuilder(Uri source) {
        this.source = source;
    }

    /** The flag service's address for a package's flags. */
    static Uri forPackage(String packageName) {
        return Uri.parse("content://com.google.android.gms.phenotype/" + Uri.encode(packageName));
    }

    FlagBuilder readOnly() {
        return this;
    }

    FlagBuilder processLocal() {
        return this;
    }

    FlagBuilder withOverrides() {
        return this;
    }

    FlagBuilder withCaching() {
        return this;
    }

    FlagBuilder setPublic() {
        return this;
    }

    FlagBuilder setRequired() {
        return this;
    }

    Flag<Boolean> booleanFlag(String name, boolean defaultValue) {
        return new Flag<>(source, name, defaultValue);
    }

    Flag<Boolean> createBooleanFlag(String name, boolean defaultValue) {
        return booleanFlag(name, defaultValue);
    }

    Flag<Boolean> defineBoolean(String name, boolean defaultValue) {
        return booleanFlag(name, defaultValue);
    }
}
