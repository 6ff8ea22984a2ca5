/*
 * Creates one executor service at class load through DispatcherHolder's dispatcher and returns
 * that same instance to every caller.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public final class BackgroundExecutors {
    private static final ExecutorService executor;

    static {
        executor = DispatcherHolder.getDispatcher().newExecutor(new NamedThreadFactory2("GAC_Transform"), 1);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
