package unnamed;

final class CoroutineStarter {
    public static final <T> Supplier<T> startCoroutine(CoroutineScope coroutineScope, kotlin.coroutines.CoroutineContext context, CoroutineStart coroutineStart, Function2Marker<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
        kotlin.coroutines.CoroutineContext newContext = kotlinx.coroutines.a.d(coroutineScope, context);
        // A lazy start gets the scoped type, which takes block at construction. Any other start
        // passes block only to start.
        DeferredValue coroutine = coroutineStart.isLazy() ? new ScopedDeferredValue(newContext, block) : new DeferredValue(newContext, true);
        // The coroutine is also passed as its own receiver.
        coroutine.start(coroutineStart, coroutine, block);
        return coroutine;
    }

    /**
     * Kotlin default-argument bridge. Bit 1 of defaultsMask resets context to
     * EmptyCoroutineContext, and bit 2 resets start to DEFAULT. A mask of 3 resets both, and
     * marker is ignored.
     */
    public static Supplier startCoroutine$default(CoroutineScope coroutineScope, kotlin.coroutines.CoroutineContext context, CoroutineStart coroutineStart, Function2Marker block, int defaultsMask, Object marker) {
        if ((defaultsMask & 1) != 0) {
            context = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
        }
        if ((defaultsMask & 2) != 0) {
            coroutineStart = CoroutineStart.DEFAULT;
        }
        return CoroutineBuilders.startCoroutine(coroutineScope, context, coroutineStart, block);
    }

    public static final Lazy startLazyCoroutine(CoroutineScope coroutineScope, kotlin.coroutines.CoroutineContext context, CoroutineStart coroutineStart, Function2Marker<? super CoroutineScope, ? super Continuation<? super UnitValue>, ? extends Object> block) {
        kotlin.coroutines.CoroutineContext newContext = kotlinx.coroutines.a.d(coroutineScope, context);
        DeferredBase coroutine = coroutineStart.isLazy() ? new ScopedLazyValue(newContext, block) : new LazyValue(newContext, true);
        coroutine.start(coroutineStart, coroutine, block);
        return coroutine;
    }

    /**
     * Applies the same mask rules as startCoroutine$default, for the Lazy variant.
     */
    public static Lazy startLazyCoroutine$default(CoroutineScope coroutineScope, kotlin.coroutines.CoroutineContext context, CoroutineStart coroutineStart, Function2Marker block, int defaultsMask, Object marker) {
        if ((defaultsMask & 1) != 0) {
            context = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
        }
        if ((defaultsMask & 2) != 0) {
            coroutineStart = CoroutineStart.DEFAULT;
        }
        return CoroutineBuilders.startLazyCoroutine(coroutineScope, context, coroutineStart, block);
    }
}
