package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CoroutineUtilsKt {
    /**
     * Runs block on the calling thread under completion's context. A direct result or throw
     * resumes completion here. If block suspends, resuming is left to it.
     */
    public static final <R, T> void startUndispatched(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
        Continuation wrapped = SafeContinuationHelper.wrapSafe(completion);
        Object result;
        try {
            CoroutineContext context = completion.getContext();
            Object oldValue = ThreadContextUpdater.updateContext(context, null);
            try {
                result = ((Function2) TypeCastsKt.castToFunction(block, 2)).invoke(receiver, wrapped);
            } finally {
                // Restored in finally so a throwing block does not leave the context installed on
                // this thread.
                ThreadContextUpdater.restoreContext(context, oldValue);
            }
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = ResultFailure.wrap(e);
            wrapped.resumeWith(Result.a(result));
            return;
        }
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return;
        }
        wrapped.resumeWith(Result.a(result));
    }

    /**
     * A throw from block becomes a CancellableCompletion and goes through d0 like any other
     * result. Returns COROUTINE_SUSPENDED on suspension or EMPTY_MARKER, rethrows the cause of a
     * CancellableCompletion state, and otherwise returns the unwrapped state.
     */
    public static final <T, R> Object runAndAwait(q22<? super T> coroutine, R receiver, Function2<? super R, ? super Continuation<? super T>, ? extends Object> block) {
        try {
            Object result;
            try {
                result = ((Function2) TypeCastsKt.castToFunction(block, 2)).invoke(receiver, coroutine);
            } catch (Throwable e) {
                result = new CancellableCompletion(e, false, 2, null);
            }
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                Object state = coroutine.d0(result);
                if (state != CompletionStates.EMPTY_MARKER) {
                    if (state instanceof CancellableCompletion) {
                        throw ((CancellableCompletion) state).cause;
                    }
                    return CompletionStates.unwrap(state);
                }
            }
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
