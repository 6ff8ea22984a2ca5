package unnamed;

import java.util.concurrent.CancellationException;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.ThreadLocalEventLoop;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;

public final
class DispatchedKt {
    private static final Symbol UNDEFINED = new Symbol("UNDEFINED");

    public static final Symbol getUndefinedMarker()
    {
        return UNDEFINED;
    }

    public static final Symbol REUSABLE_CLAIMED = new Symbol("REUSABLE_CLAIMED");

    /**
     * Resumes the given continuation with the value, dispatching it first when its dispatcher
     * requires that, otherwise running it on the current event loop.
     */
    public static final <T> void dispatchResume(
            Continuation<? super T> dispatchResume,
            Object value,
            Function1<? super Throwable, Unit> onCancelled
    ) {
        // Anything other than a DispatchedContinuation is resumed directly on the calling thread.
        if (dispatchResume instanceof DispatchedContinuation) {
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation)dispatchResume;
            Object state = CompletionStateKt.toState(value, onCancelled);
            // State and resumeMode are set before dispatch hands the continuation off, so the dispatched run sees
            // the value.
            if (dispatchedContinuation.dispatcher.isDispatchNeeded(dispatchedContinuation.getContext())) {
                dispatchedContinuation._state = state;
                dispatchedContinuation.resumeMode = 1;
                dispatchedContinuation.dispatcher.dispatch(dispatchedContinuation.getContext(), dispatchedContinuation);
            } else {
                EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop$kotlinx_coroutines_core();
                // When isUnconfinedLoopActive() is true the continuation is queued on the loop instead of run nested,
                // with the same fields set first.
                if (eventLoop.isUnconfinedLoopActive()) {
                    dispatchedContinuation._state = state;
                    dispatchedContinuation.resumeMode = 1;
                    eventLoop.dispatchUnconfined(dispatchedContinuation);
                } else {
                    // incrementUseCount(true) is paired with decrementUseCount(true) on every exit: the normal end and the
                    // rethrow below.
                    eventLoop.incrementUseCount(true);
                    try {
                        Job job = dispatchedContinuation.getContext().get(Job.Key);
                        int handled;
                        // If the context has a Job and isActive() is false, the continuation completes
                        // with that job's CancellationException, and the value is not delivered.
                        if (job != null && !job.isActive()) {
                            CancellationException cause = job.getCancellationException();
                            dispatchedContinuation.cancelCompletedResult$kotlinx_coroutines_core(state, cause);
                            Result.Companion resultCompanion = Result.Companion;
                            handled = 1;
                            dispatchedContinuation.resumeWith(ResultKt.createFailure(cause));
                        } else {
                            handled = 0;
                        }

                        if (handled == 0) {
                            Continuation delegate = dispatchedContinuation.continuation;
                            Object element = dispatchedContinuation.countOrElement;
                            kotlin.coroutines.CoroutineContext context = delegate.getContext();
                            // The context element is swapped in for the call and restored in
                            // finally, even if resumeWith throws. The restore is skipped only when
                            // undispatched is non-null and clearThreadContext() is false.
                            Object countOrElement = ThreadContextKt.updateThreadContext(context, element);
                            UndispatchedCoroutine undispatched = countOrElement != ThreadContextKt.NO_THREAD_ELEMENTS ? CoroutineContextKt.updateUndispatchedCompletion(delegate, context, countOrElement) : null;
                            try {
                                dispatchedContinuation.continuation.resumeWith(value);
                                UnitValue unit = UnitValue.INSTANCE;
                            } finally {
                                if (undispatched == null || undispatched.clearThreadContext()) {
                                    ThreadContextKt.restoreThreadContext(context, countOrElement);
                                }

                            }
                        }

                        // Runs queued tasks until processUnconfinedEvent() returns false.
                        do {
                        } while (eventLoop.processUnconfinedEvent());
                    } catch (Throwable error) {
                        try {
                            // Errors go to handleFatalException. If it throws, the loop is still released
                            // before rethrowing.
                            dispatchedContinuation.handleFatalException$kotlinx_coroutines_core(error, null);
                        } catch (Throwable rethrown) {
                            eventLoop.decrementUseCount(true);
                            throw rethrown;
                        }
                    }

                    eventLoop.decrementUseCount(true);
                }
            }
        } else {
            dispatchResume.resumeWith(value);
        }
    }

    public static void dispatchResumeDefault(Continuation continuation, Object value, Function1 transformer, int mask, Object thing)
    {
        // Bit 2 of the mask means onCancelled was not supplied, so null is passed; thing is
        // ignored.
        if ((mask & 2) != 0) {
            transformer = null;
        }

        dispatchResume(continuation, value, transformer);
    }

}
