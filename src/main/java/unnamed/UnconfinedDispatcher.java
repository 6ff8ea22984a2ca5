/*
 * A coroutine dispatcher that never asks to dispatch, so resumed work continues on the caller's
 * thread. dispatch is reached only through yield, and it marks the YieldContext instead of running
 * the block. Any other caller gets UnsupportedOperationException.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.YieldContext;

/**
 * "Dispatchers.Unconfined" dispatcher: it never asks for dispatching and only accepts
 * dispatch calls made from within yield.
 */
public final class UnconfinedDispatcher extends CoroutineDispatcher {

    private UnconfinedDispatcher() {
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        YieldContext eventLoop = context.get(YieldContext.Key);
        if (eventLoop == null) {
            throw new UnsupportedOperationException("Dispatchers.Unconfined.dispatch function can only be used by the yield function. If you wrap Unconfined dispatcher in your code, make sure you properly delegate isDispatchNeeded and dispatch calls.");
        }

        // The block is not run here. Setting this flag tells yield that the dispatcher was
        // unconfined.
        eventLoop.dispatcherWasUnconfined = true;
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return false;
    }

    @Override
    public String toString() {
        return "Dispatchers.Unconfined";
    }

    /**
     * Single shared instance; the constructor is private.
     */
    public static final UnconfinedDispatcher instance = new UnconfinedDispatcher();
}
