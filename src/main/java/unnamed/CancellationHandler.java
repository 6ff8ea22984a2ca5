package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A handler run when a continuation is cancelled (InvokeOnCancel), with the cancellation cause;
 * it can also be invoked as a one-argument function.
 */
abstract class CancellationHandler implements Function1<Object, Object> {
    public abstract void onCancellation(Throwable cause);
}
