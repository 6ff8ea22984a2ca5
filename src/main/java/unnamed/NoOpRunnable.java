/*
 * Shared stateless Runnable whose run does nothing, for callers that need a non-null task.
 */
package unnamed;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE;

    public void run() {
    }

    private NoOpRunnable() {
    }

    static {
        NoOpRunnable noOpRunnable = new NoOpRunnable();
        INSTANCE = noOpRunnable;
    }
}
