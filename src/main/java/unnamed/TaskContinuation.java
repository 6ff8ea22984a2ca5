/*
 * Connects a Play services Task to a CompletionHandle. When the observed task completes,
 * onComplete wraps this object and the task in a ContinuationRunnable and runs it on the given
 * executor, never on the calling thread. The success, failure and cancel callbacks pass their
 * outcome directly to completionSource. The SuccessContinuation is kept only for retrieval through
 * getSource.
 */
package unnamed;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

final class TaskContinuation<TResult, TContinuationResult> implements OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener, TaskListener {
    private final Executor executor;
    private final SuccessContinuation source;
    private final CompletionHandle completionSource;

    public TaskContinuation(Executor executor, SuccessContinuation source, CompletionHandle completionSource) {
        this.executor = executor;
        this.source = source;
        this.completionSource = completionSource;
    }

    // Exposes the continuation to code outside this class.
    static SuccessContinuation getSource(TaskContinuation continuation) {
        return continuation.source;
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        this.completionSource.setResult(result);
    }

    @Override
    public final void onFailure(Exception exception) {
        this.completionSource.setException(exception);
    }

    @Override
    public final void onCanceled() {
        this.completionSource.setCanceled();
    }

    @Override
    public final void onComplete(Task task) {
        ContinuationRunnable runnable = new ContinuationRunnable(this, task);
        this.executor.execute(runnable);
    }

    /**
     * Always throws UnsupportedOperationException; cancellation is meant to arrive through
     * onCanceled instead.
     */
    @Override
    public final void onCanceled2() {
        throw new UnsupportedOperationException();
    }
}
