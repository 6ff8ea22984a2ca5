package unnamed;

import kotlin.jvm.functions.Function0;

/** Reads one device property through its reader; where the reading throws, the fallback stands. */
final class FallbackReader {
    private FallbackReader() {
    }

    static <T> T readOr(Function0<? extends T> reader, T fallback) {
        try {
            return reader.invoke();
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
