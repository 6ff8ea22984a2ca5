package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CompletedExceptionally;

/**
 * Cancellation of a {@link Continuation} whose resumption is tracked by the
 * atomically updated {@link #_resumed} field.
 */
public final class ContinuationCancellation extends CompletedExceptionally {
    /**
     * newUpdater looks up "_resumed" reflectively, so the field must stay a volatile int under
     * that name. Otherwise class initialisation fails.
     */
    private static final AtomicIntegerFieldUpdater resumedUpdater =
            AtomicIntegerFieldUpdater.newUpdater(ContinuationCancellation.class, "_resumed");

    private volatile int _resumed = 0;

    public ContinuationCancellation(
            Continuation<?> continuation, // needed to generate default exception
            Throwable cause, boolean handled) {
        // A null cause is replaced by a CancellationException that names the continuation.
        super(cause != null ? cause : new CancellationException("Continuation " + continuation + " was cancelled normally"), handled);
    }

    /**
     * Marks this cancellation as resumed.
     * @return false when it was already marked
     */
    public final boolean markResumed() {
        // Only the first caller flips 0 to 1 and gets true. Every later call returns false.
        return resumedUpdater.compareAndSet(this, 0, 1);
    }
}
