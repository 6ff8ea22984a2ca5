/*
 * Static helpers that start a coroutine in a scope and return it: one as a deferred value, the
 * other as a Job. Each merges the scope's context with the given context and builds a lazy-start
 * object when the start mode is lazy, or an active one otherwise. It then starts that object with
 * the block. The $default variants fill in omitted arguments from a bit mask before delegating.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

final class CoroutineStarter {
    public static final <T> DeferredValue<T> startCoroutine(CoroutineScope coroutineScope, kotlin.coroutines.CoroutineContext context, CoroutineStart coroutineStart, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
        kotlin.coroutines.CoroutineContext newContext = CoroutineContextKt.newCoroutineContext(coroutineScope, context);
        // A lazy start gets an object built around the block. Other modes get one built with a
        // true flag, which receives the block only through start.
        DeferredValue coroutine = coroutineStart.isLazy() ? new ScopedDeferredValue(newContext, block) : new DeferredValue(newContext, true);
        // The coroutine is passed as the receiver, so the block runs with this coroutine as its
        // CoroutineScope.
        coroutine.start(coroutineStart, coroutine, block);
        return coroutine;
    }

    public static DeferredValue startCoroutine$default(CoroutineScope coroutineScope, kotlin.coroutines.CoroutineContext context, CoroutineStart coroutineStart, Function2 block, int defaultsMask, Object marker) {
        // Bit 1 marks an omitted context, which is replaced by EmptyCoroutineContext, and bit 2
        // marks an omitted start, which is replaced by DEFAULT. A mask of 3 replaces both.
        if ((defaultsMask & 1) != 0) {
            context = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
        }
        if ((defaultsMask & 2) != 0) {
            coroutineStart = CoroutineStart.DEFAULT;
        }
        return CoroutineStarter.startCoroutine(coroutineScope, context, coroutineStart, block);
    }

    public static final Job startLazyCoroutine(CoroutineScope coroutineScope, kotlin.coroutines.CoroutineContext context, CoroutineStart coroutineStart, Function2<? super CoroutineScope, ? super Continuation<? super UnitValue>, ? extends Object> block) {
        kotlin.coroutines.CoroutineContext newContext = CoroutineContextKt.newCoroutineContext(coroutineScope, context);
        // Same choice as startCoroutine, but the block yields UnitValue and the result is exposed
        // only as a Job.
        AbstractCoroutine coroutine = coroutineStart.isLazy() ? new ScopedLazyValue(newContext, block) : new LazyValue(newContext, true);
        coroutine.start(coroutineStart, coroutine, block);
        return coroutine;
    }

    public static Job startLazyCoroutine$default(CoroutineScope coroutineScope, kotlin.coroutines.CoroutineContext context, CoroutineStart coroutineStart, Function2 block, int defaultsMask, Object marker) {
        if ((defaultsMask & 1) != 0) {
            context = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
        }
        if ((defaultsMask & 2) != 0) {
            coroutineStart = CoroutineStart.DEFAULT;
        }
        return CoroutineStarter.startLazyCoroutine(coroutineScope, context, coroutineStart, block);
    }
}
