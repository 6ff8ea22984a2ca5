package unnamed;

/** The health monitor's stack-trace fix: whether the flag is there, and whether the fix is on. */
interface StackTraceFixFlags {
    boolean isAvailable();

    boolean isFixEnabled();
}
