package unnamed;

/**
 * The continuation is typed for a unit result, so completion is reported without a value.
 */
public abstract class SuspendHandler<T> {
    public abstract Object handle(T event, ResultContinuation<? super UnitValue> continuation);
}
