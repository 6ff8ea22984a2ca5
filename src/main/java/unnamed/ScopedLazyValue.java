package unnamed;

import kotlin.coroutines.ContinuationKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * The LazyValue of a lazy start (CoroutineStarter): it takes its block at construction and runs
 * it, with itself as receiver and completion, only when it is started.
 */
final class ScopedLazyValue extends LazyValue {
    private final Function2 block;

    ScopedLazyValue(CoroutineContext parentContext, Function2 block) {
        super(parentContext, false);
        this.block = block;
    }

    @Override
    protected void onStart() {
        ContinuationKt.startCoroutine(block, this, this);
    }
}
