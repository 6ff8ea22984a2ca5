/*
 * Base for coroutine-style handlers: handle takes an event of type T and a Continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class SuspendHandler<T> {
    public abstract Object handle(T event, Continuation<? super UnitValue> continuation);
}
