package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Uninterruptibles;
import com.google.common.util.concurrent.internal.InternalFutureFailureAccess;
import com.google.common.util.concurrent.internal.InternalFutures;

public final class Futures {
  /** Registers a listener on {@code future} that reports its outcome to {@code callback}. */
  public static <V> void addCallback(
           ListenableFuture<V> future,
           FutureCallback<? super V> callback,
           Executor executor
      ) {
    Preconditions.checkNotNull(callback);
    future.addListener(new CallbackListener<V>(future, callback), executor);
  }

  /**
   * Returns the value of {@code future}, which must already be done.
   */
  public static <V> V getDone(Future<V> future) throws ExecutionException {
    // Calling this on a future that is not done fails this check instead of blocking.
    Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
    return Uninterruptibles.getUninterruptibly(future);
  }

  /**
   * Passes the outcome of a future to its callback.
   */
  private static final class CallbackListener<V> implements Runnable {
    final Future<V> future;
    final FutureCallback<? super V> callback;

    CallbackListener(Future<V> future, FutureCallback<? super V> callback) {
      this.future = future;
      this.callback = callback;
    }

    /**
     * Exactly one of onFailure or onSuccess is called per run.
     */
    @Override
    public void run() {
      V value;
      // A failure reported by InternalFutureFailureAccess goes to the callback without reading the value.
      if (future instanceof InternalFutureFailureAccess) {
        Throwable e = InternalFutures.tryInternalFastPathGetFailure((InternalFutureFailureAccess) future);
        if (e != null) {
          callback.onFailure(e);
          return;
        }
      }
      try {
        value = getDone(future);
      } catch (ExecutionException e) {
        // The cause is unwrapped, so the callback sees the original failure.
        callback.onFailure(e.getCause());
        return;
      } catch (RuntimeException | Error e) {
        // A RuntimeException or Error thrown while reading is passed on as the failure.
        callback.onFailure(e);
        return;
      }
      callback.onSuccess(value);
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(this).addValue(callback).toString();
    }
  }
}
