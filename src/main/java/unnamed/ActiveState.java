/*
 * Singleton NotCompleted marker: the private constructor leaves INSTANCE as the only instance, and
 * it prints as Active.
 */
package unnamed;

import kotlinx.coroutines.NotCompleted;

final class ActiveState implements NotCompleted {
    public static final ActiveState INSTANCE = new ActiveState();

    private ActiveState() {
    }

    @Override
    public String toString() {
        return "Active";
    }
}
