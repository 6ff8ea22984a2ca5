package unnamed;

/**
 * Shared instance without a stack trace; a new instance is created when
 * stack traces are enabled.
 */
public final class PreallocatedException extends ReaderException {
    private static final PreallocatedException cachedInstance = new PreallocatedException();

    static {
        // The shared instance carries NO_TRACE, so reusing it shows no creation stack.
        cachedInstance.setStackTrace(NO_TRACE);
    }

    private PreallocatedException() {
    }

    public static PreallocatedException getInstance(){
        // A fresh instance is returned only when stackTraceEnabled is set.
        return stackTraceEnabled ? new PreallocatedException() : cachedInstance;
    }
}
