package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

/** A step run for a ServiceManager; the task it belongs to completes through its source. */
abstract class ServiceTask implements Runnable {
    final TaskCompletionSource source;

    ServiceTask(TaskCompletionSource source) {
        this.source = source;
    }
}
