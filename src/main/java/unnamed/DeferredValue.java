/*
 * Coroutine whose result can be read back once it completes; the constructor attaches it to the
 * parent job and sets whether it starts active.
 */
package unnamed;

import kotlinx.coroutines.AbstractCoroutine;

class DeferredValue<T> extends AbstractCoroutine<T> {

    public DeferredValue(kotlin.coroutines.CoroutineContext parentContext, boolean active) {
        super(parentContext, true, active);
    }

    @SuppressWarnings("unchecked")
    public T getCompleted() {
        return (T) getCompletedInternal$kotlinx_coroutines_core();
    }

}
