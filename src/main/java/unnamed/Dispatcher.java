package unnamed;

/**
 * Runs pending tasks for their owner (DispatchTask): the task runs on the thread that dispatches it.
 */
class Dispatcher {
    static void dispatch(Dispatcher owner, PendingTask task) {
        task.run();
    }
}
