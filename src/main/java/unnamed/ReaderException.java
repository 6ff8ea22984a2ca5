package unnamed;

/**
 * Base of the exceptions a barcode reader throws when it finds nothing it can read
 * (PreallocatedException). They carry no stack trace unless stack traces are enabled.
 */
public abstract class ReaderException extends Exception {
    protected static boolean stackTraceEnabled = false;
    protected static final StackTraceElement[] NO_TRACE = new StackTraceElement[0];
}
