package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Adds access to the cancellation exception on top of Lazy.
 */
public interface CancellableJob extends Lazy {
    CancellationException getCancellationException();
}
