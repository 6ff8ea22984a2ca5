package unnamed;

import java.util.Arrays;

/**
 * Stack-trace clean-up for the casts of TypeCastsKt: a throwable it raises should point at the
 * caller, not at the helper that raised it.
 */
final class ThrowableUtils {
    private ThrowableUtils() {
    }

    /** Drops the frames from the top of t's stack trace down to the last frame of className. */
    static <T extends Throwable> T sanitizeStackTrace(T t, String className) {
        StackTraceElement[] trace = t.getStackTrace();
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (className.equals(trace[i].getClassName())) {
                last = i;
            }
        }
        t.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
        return t;
    }
}
