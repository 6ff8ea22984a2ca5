/*
 * A ThreadFactory that wraps each task in a lambda calling Runner.run, then lets the delegate
 * factory create the thread.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class WrappingThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;

    public WrappingThreadFactory(final ThreadFactory threadFactory) {
        this.delegate = threadFactory;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return delegate.newThread(() -> Runner.run(runnable));
    }
}
