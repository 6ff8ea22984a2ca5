package unnamed;

/**
 * Represents a class that holds a lifecycle.
 */
public interface LifecycleHolder {
    /**
     * Returns the lifecycle.
     *
     * @return the life cycle.
     */
    androidx.lifecycle.d getLifecycle();
}
