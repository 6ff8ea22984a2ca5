package unnamed;

import android.os.Process;

/** Runs a task on its thread at the given thread priority. */
final class PrioritizedRunnable implements Runnable {
    private final Runnable task;
    private final int priority;

    PrioritizedRunnable(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        task.run();
    }
}
