package unnamed;

class DeferredValue<T> extends DeferredBase<T> implements mz<T> {

    public DeferredValue(kotlin.coroutines.e parentContext, boolean active) {
        super(parentContext, true, active);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T f() {
        // The completed value is cast to T unchecked, so a wrong type fails only where the caller
        // uses it.
        return (T) getCompletedValue();
    }

}
