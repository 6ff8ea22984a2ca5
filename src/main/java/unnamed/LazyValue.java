package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;

/**
 * The job of a coroutine launched without a result (CoroutineStarter.startLazyCoroutine).
 */
class LazyValue extends AbstractCoroutine<UnitValue> {
    LazyValue(CoroutineContext parentContext, boolean active) {
        super(parentContext, true, active);
    }
}
