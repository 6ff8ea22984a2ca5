package unnamed;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Completes a continuation's task once: with a result, an exception, or as canceled. */
final class CompletionHandle<T> {
    private final CancellationTokenSource cancellation = new CancellationTokenSource();
    private final TaskCompletionSource<T> source = new TaskCompletionSource<>(cancellation.getToken());

    void setResult(T result) {
        source.trySetResult(result);
    }

    void setException(Exception exception) {
        source.trySetException(exception);
    }

    void setCanceled() {
        cancellation.cancel();
    }
}
