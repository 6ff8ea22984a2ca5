package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class Futures extends ko0 {
  /** Registers a listener on {@code future} that reports its outcome to {@code callback}. */
  public static <V> void addCallback(
           i51<V> future,
           rl0<? super V> callback,
           Executor executor
      ) {
    mp1.k(callback);
    future.b(new CallbackListener<V>(future, callback), executor);
  }

  /**
   * Returns the value of {@code future}, which must already be done.
   */
  public static <V> V getDone(Future<V> future) throws ExecutionException {
    // Calling this on a future that is not done fails this check instead of blocking.
    mp1.r(future.isDone(), "Future was expected to be done: %s", future);
    return zi2.a(future);
  }

  /**
   * Passes the outcome of a future to its callback.
   */
  private static final class CallbackListener<V> implements Runnable {
    final Future<V> future;
    final rl0<? super V> callback;

    CallbackListener(Future<V> future, rl0<? super V> callback) {
      this.future = future;
      this.callback = callback;
    }

    /**
     * Exactly one of b (failure) or a (value) is called per run.
     */
    @Override
    public void run() {
      V value;
      // A failure reported by iw0 goes to the callback without reading the value.
      if (future instanceof iw0) {
        Throwable e = jw0.a((iw0) future);
        if (e != null) {
          callback.b(e);
          return;
        }
      }
      try {
        value = getDone(future);
      } catch (ExecutionException e) {
        // The cause is unwrapped, so the callback sees the original failure.
        callback.b(e.getCause());
        return;
      } catch (RuntimeException | Error e) {
        // A RuntimeException or Error thrown while reading is passed on as the failure.
        callback.b(e);
        return;
      }
      callback.a(value);
    }

    @Override
    public String toString() {
      return kc1.a(this).c(callback).toString();
    }
  }
}
