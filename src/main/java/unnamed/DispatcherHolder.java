/*
 * Holds one process-wide ExecutorFactory, initially a DefaultExecutorFactory, read through
 * getDispatcher; the field is volatile, so reads see the latest assignment.
 */
package unnamed;

public final class DispatcherHolder {
    private static final ExecutorFactory defaultDispatcher = new DefaultExecutorFactory(null);

    private static volatile ExecutorFactory dispatcher = defaultDispatcher;

    public static ExecutorFactory getDispatcher()
    {
        return dispatcher;
    }
}
