/*
 * Runs its bind steps while holding the owner's lock. It stores the listener, increments the
 * connection count and logs when a connection already existed. It then records the pending task,
 * so the three updates never interleave with other holders of that lock.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A ServiceTask used when binding a service
 */
final class ServiceBindTask extends ServiceTask {

    final ServiceManager owner;
    final TaskCompletionSource listener;
    final ServiceTask pendingTask;

    ServiceBindTask(ServiceManager owner, TaskCompletionSource callback, TaskCompletionSource listener, ServiceTask pendingTask) {
        super(callback);
        this.owner = owner;
        this.listener = listener;
        this.pendingTask = pendingTask;
    }

    @Override
    public final void run() {
        synchronized (ServiceManager.getLock(owner)) {
            ServiceManager.setListener(owner, listener);
            if (ServiceManager.getConnectionCount(owner).getAndIncrement() > 0) {
                ServiceManager.getLogger(owner).debug("Already connected to the service.");
            }
            ServiceManager.setPendingTask(owner, pendingTask);
        }
    }
}
