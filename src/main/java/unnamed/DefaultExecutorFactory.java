/*
 * Makes thread pools for callers of ExecutorFactory. newExecutor hands off to newFixedExecutor
 * with an Integer.MAX_VALUE queue. newFixedExecutor builds a pool of exactly threadCount threads
 * from the given factory.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The default ExecutorFactory: pools whose idle threads end after a minute. */
final class DefaultExecutorFactory implements ExecutorFactory {
    DefaultExecutorFactory(Object unused) {
    }

    @Override
    public ExecutorService newExecutor(ThreadFactory source, int threadCount) {
        return newFixedExecutor(threadCount, source, Integer.MAX_VALUE);
    }

    @Override
    public ExecutorService newFixedExecutor(int threadCount, ThreadFactory source, int capacity) {
        // Core and maximum sizes are equal, so extra tasks wait in the queue. Once it holds
        // capacity tasks, the pool's default handler rejects further submissions.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threadCount, threadCount, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(capacity), source);
        // Core threads also end after 60 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
