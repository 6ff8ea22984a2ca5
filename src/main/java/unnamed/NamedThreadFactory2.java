package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory2 implements ThreadFactory {

	private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

	private final AtomicInteger threadCount = new AtomicInteger();

	private final String namePrefix;

	/**
	 * Create custom thread factory
	 * @param namePrefix Name to use for the all the threads
	 */
	public NamedThreadFactory2(String namePrefix) {
		Preconditions.checkNotNull(namePrefix, "Name must not be null");
		this.namePrefix = namePrefix;
	}

	/**
	 * Custom implementation to create new thread and set a proper name with suffix.
	 */
	@Override
	public final Thread newThread(Runnable runnable) {

		PrioritizedRunnable priorityRunnable = new PrioritizedRunnable(runnable, 0);
		Thread thread = defaultFactory.newThread(priorityRunnable);

		// Set a unique name to each thread by adding a integer suffix.
		int index = this.threadCount.getAndIncrement();
		thread.setName(namePrefix + "[" + index + "]");

		return thread;
	}
}
