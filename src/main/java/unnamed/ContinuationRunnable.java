/*
 * Runs the continuation's SuccessContinuation on the finished task's result, then attaches the
 * continuation on the main thread as success, failure and cancel listener of the task it returns.
 * Failures in reading the result or in the continuation end in onFailure, a cancellation in
 * onCanceled.
 */
package unnamed;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import java.util.concurrent.CancellationException;

/**
 * Runs a continuation on the finished task's result and hands the task it returns to the
 * continuation's listeners, which pass its outcome on.
 */
final class ContinuationRunnable implements Runnable {
    private final TaskContinuation continuation;
    private final Task task;

    ContinuationRunnable(TaskContinuation continuation, Task task) {
        this.continuation = continuation;
        this.task = task;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        Task next;
        try {
            SuccessContinuation source = TaskContinuation.getSource(continuation);
            // getResult throws RuntimeExecutionException when the task failed and
            // CancellationException when it was canceled, so one try covers both the task's
            // failure and the continuation's own.
            next = source.then(task.getResult());
        } catch (RuntimeExecutionException e) {
            // Unwraps to the task's own exception when the cause is an Exception; an Error cause
            // stays wrapped.
            continuation.onFailure(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
            return;
        } catch (CancellationException e) {
            continuation.onCanceled();
            return;
        } catch (Exception e) {
            continuation.onFailure(e);
            return;
        }
        if (next == null) {
            continuation.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        next.addOnSuccessListener(TaskExecutors.MAIN_THREAD, continuation);
        next.addOnFailureListener(TaskExecutors.MAIN_THREAD, continuation);
        next.addOnCanceledListener(TaskExecutors.MAIN_THREAD, continuation);
    }
}
