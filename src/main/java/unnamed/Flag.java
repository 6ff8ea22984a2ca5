package unnamed;

import android.net.Uri;

/** One flag of the phenotype flag service, by its package's address and name; reads its default (see FlagBuilder). */
final class Flag<T> {
    final Uri source;
    final String name;
    private final T defaultValue;

    Flag(Uri source, String name, T defaultValue) {
        this.source = source;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    T get() {
        return defaultValue;
    }
}
