package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Creates executor services whose threads come from the given thread factory.
 */
public interface ExecutorFactory  {

  ExecutorService newExecutor(ThreadFactory source, int threadCount);

  ExecutorService newFixedExecutor(int threadCount, ThreadFactory source, int capacity);
}
