package unnamed;

import androidx.lifecycle.Lifecycle;

/**
 * Represents a class that holds a lifecycle.
 */
public interface LifecycleHolder {
    /**
     * Returns the lifecycle.
     *
     * @return the life cycle.
     */
    Lifecycle getLifecycle();
}
