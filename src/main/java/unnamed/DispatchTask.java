package unnamed;

/**
 * Hands the task to its owner when run.
 */
final class DispatchTask implements Runnable {
    final Dispatcher owner;
    final PendingTask task;
    DispatchTask(Dispatcher owner, PendingTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // Delegates to the static Dispatcher.dispatch, so the work runs on whichever thread runs
        // this task.
        Dispatcher.dispatch(owner, task);
    }
}
