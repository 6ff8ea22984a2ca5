package unnamed;

import java.util.concurrent.CancellationException;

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
            Transformer<? super Throwable, UnitValue> onCancelled
    ) {
        // Anything other than a DispatchedContinuation is resumed directly on the calling thread.
        if (dispatchResume instanceof DispatchedContinuation) {
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation)dispatchResume;
            Object state = po.c(value, onCancelled);
            // State and c are set before Z hands the continuation off, so the dispatched run sees
            // the value.
            if (dispatchedContinuation.t.a0(dispatchedContinuation.e())) {
                dispatchedContinuation.v = state;
                dispatchedContinuation.c = 1;
                dispatchedContinuation.t.Z(dispatchedContinuation.e(), dispatchedContinuation);
            } else {
                EventLoop eventLoop = wc2.a.a();
                // When i0() is true the continuation is queued on the loop instead of run nested,
                // with the same fields set first.
                if (eventLoop.i0()) {
                    dispatchedContinuation.v = state;
                    dispatchedContinuation.c = 1;
                    eventLoop.e0(dispatchedContinuation);
                } else {
                    // g0(true) is paired with c0(true) on every exit: the normal end and the
                    // rethrow below.
                    eventLoop.g0(true);
                    try {
                        Job job = dispatchedContinuation.e().a(Job.e_3);
                        int handled;
                        // If the context has a Job and b() is false, the continuation completes
                        // with that job's CancellationException, and the value is not delivered.
                        if (job != null && !job.b()) {
                            CancellationException cause = job.q();
                            dispatchedContinuation.a(state, cause);
                            sw1.a resultCompanion = sw1.a;
                            handled = 1;
                            dispatchedContinuation.h(sw1.a(ww1.a(cause)));
                        } else {
                            handled = 0;
                        }

                        if (handled == 0) {
                            Continuation delegate = dispatchedContinuation.u;
                            Object element = dispatchedContinuation.w;
                            kotlin.coroutines.e context = delegate.e();
                            // The context element is swapped in for the call and restored in
                            // finally, even if h throws. The restore is skipped only when
                            // undispatched is non-null and E0() is false.
                            Object countOrElement = uc2.c(context, element);
                            wi2 undispatched = countOrElement != uc2.a_4 ? kotlinx.coroutines.a.f(delegate, context, countOrElement) : null;
                            try {
                                dispatchedContinuation.u.h(value);
                                UnitValue unit = UnitValue.INSTANCE;
                            } finally {
                                if (undispatched == null || undispatched.E0()) {
                                    uc2.a(context, countOrElement);
                                }

                            }
                        }

                        // Runs queued tasks until k0() returns false.
                        do {
                        } while (eventLoop.k0());
                    } catch (Throwable error) {
                        try {
                            // Errors go to f. If f itself throws, the loop is still released
                            // before rethrowing.
                            dispatchedContinuation.f(error, null);
                        } catch (Throwable rethrown) {
                            eventLoop.c0(true);
                            throw rethrown;
                        }
                    }

                    eventLoop.c0(true);
                }
            }
        } else {
            dispatchResume.h(value);
        }
    }

    public static void dispatchResumeDefault(Continuation continuation, Object value, Transformer transformer, int mask, Object thing)
    {
        // Bit 2 of the mask means onCancelled was not supplied, so null is passed; thing is
        // ignored.
        if ((mask & 2) != 0) {
            transformer = null;
        }

        dispatchResume(continuation, value, transformer);
    }

}
