package unnamed;

/**
 * Work waiting to be dispatched (DispatchTask, Dispatcher).
 */
interface PendingTask {
    void run();
}
