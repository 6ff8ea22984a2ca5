/*
 * Creates threads through the platform's default factory. Each task is wrapped as
 * PrioritizedRunnable(r, 0), and every thread gets the name passed to the constructor. A null name
 * fails at construction.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

  private final String threadName;

  private final ThreadFactory defaultFactory =
      Executors.defaultThreadFactory();

  public NamedThreadFactory(String name) {
    Preconditions.checkNotNull(name, "Name must not be null");
    this.threadName = name;
  }

  @java.lang.Override
  public final Thread newThread(Runnable r) {
    PrioritizedRunnable pRunnable = new PrioritizedRunnable(r, 0);
    Thread thread = defaultFactory.newThread(pRunnable);
    thread.setName(threadName);
    return thread;
  }
}
