/*
 * A TaskDecorator that changes nothing: both methods return the Callable or Runnable they were
 * given.
 */
package unnamed;

import java.util.concurrent.Callable;

final class IdentityTaskDecorator implements TaskDecorator {
    @Override
    public final <V> Callable<V> wrapCallable(Callable<V> c) {
        return c;
    }

    @Override
    public final Runnable wrapRunnable(Runnable r) {
        return r;
    }

}
