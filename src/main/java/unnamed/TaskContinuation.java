package unnamed;

import java.util.concurrent.Executor;

/**
 * Forwards the continuation's outcome to completionSource as a result, an exception or a
 * cancellation.
 */
final class TaskContinuation<TResult, TContinuationResult> implements SuccessListener<TContinuationResult>, FailureListener, CanceledListener, TaskListener {
    private final Executor executor;
    private final ContinuationFunction source;
    private final CompletionHandle completionSource;

    public TaskContinuation(Executor executor, ContinuationFunction source, CompletionHandle completionSource) {
        this.executor = executor;
        this.source = source;
        this.completionSource = completionSource;
    }

    // Exposes the continuation to code outside this class.
    static ContinuationFunction getSource(TaskContinuation continuation) {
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

    @Override
    public final void cancel() {
        throw new UnsupportedOperationException();
    }
}
