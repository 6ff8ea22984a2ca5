package unnamed;

import java.util.concurrent.Callable;

/**
 * Hooks for wrapping tasks; callers use the returned wrapper in place of the task they passed in.
 */
public interface TaskDecorator {
    /**
     * Gives the wrapper for a {@link Runnable}.
     *
     * @param runnable the runnable to wrap.
     * @return wrapper for the given runnable.
     */
    Runnable wrapRunnable(Runnable runnable);

    /**
     * Gives the wrapper for a {@link Callable}.
     *
     * @param <V> Callable return type.
     * @param callable the callable to wrap.
     * @return wrapper for the given callable.
     */
    <V> Callable<V> wrapCallable(Callable<V> callable);
}
