/*
 * Starts coroutine bodies directly on the calling thread instead of dispatching them.
 * startUndispatched runs a block with the completion's thread context installed, then resumes the
 * completion with the value or failure unless the block suspended. runAndAwait runs a block
 * against a ScopeCoroutine and passes a non-suspended result into the coroutine's completion. If
 * that final state is exceptional, runAndAwait throws its cause instead of returning it.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class CoroutineUtilsKt {
    public static final <R, T> void startUndispatched(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
        Continuation wrapped = DebugProbesKt.probeCoroutineCreated(completion);
        Object result;
        try {
            CoroutineContext context = completion.getContext();
            // Installs the context's thread-local elements only for the duration of the call; the
            // finally restores the previous values even when the block throws.
            Object oldValue = ThreadContextKt.updateThreadContext(context, null);
            try {
                result = ((Function2) TypeCastsKt.castToFunction(block, 2)).invoke(receiver, wrapped);
            } finally {
                ThreadContextKt.restoreThreadContext(context, oldValue);
            }
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            // A throw from the block or from context setup completes the continuation with a
            // failure Result rather than propagating to the caller.
            result = ResultKt.createFailure(e);
            wrapped.resumeWith(result);
            return;
        }
        // A suspended block resumes the continuation itself later, so resuming here as well would
        // complete it twice.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return;
        }
        wrapped.resumeWith(result);
    }

    /**
     * A throw from block becomes a CancellableCompletion and goes through makeCompletingOnce like any other
     * result. Returns COROUTINE_SUSPENDED on suspension or EMPTY_MARKER, rethrows the cause of a
     * CancellableCompletion state, and otherwise returns the unwrapped state.
     */
    public static final <T, R> Object runAndAwait(ScopeCoroutine<? super T> coroutine, R receiver, Function2<? super R, ? super Continuation<? super T>, ? extends Object> block) {
        try {
            Object result;
            try {
                result = ((Function2) TypeCastsKt.castToFunction(block, 2)).invoke(receiver, coroutine);
            } catch (Throwable e) {
                result = new CompletedExceptionally(e, false);
            }
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                Object state = coroutine.makeCompletingOnce$kotlinx_coroutines_core(result);
                // COMPLETING_WAITING_CHILDREN means children are still running, so the caller gets
                // COROUTINE_SUSPENDED and the result arrives once they finish.
                if (state != JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                    if (state instanceof CompletedExceptionally) {
                        throw ((CompletedExceptionally) state).cause;
                    }
                    return JobSupportKt.unboxState(state);
                }
            }
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so any Throwable is thrown unchanged with no throws clause
        // naming it; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
