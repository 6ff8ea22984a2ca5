/*
 * Phantom reference that pairs a cleanup action with an object and a shared set of pending
 * references, using removal from that set to make the action run at most once.
 */
package unnamed;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

final class CleanupReference extends PhantomReference implements Cleaner.Cleanable {
    private final Runnable cleanupAction;
    /**
     * Shared with its owner; membership means this cleanup has not run yet.
     */
    private final Set references;

    CleanupReference(Object obj, ReferenceQueue referenceQueue, Set references, Runnable cleanupAction, SyntheticAccessMarker marker) {
        super(obj, referenceQueue);
        this.references = references;
        this.cleanupAction = cleanupAction;
    }

    @Override
    public final void clean() {
        // Runs the action only once, for the call that removes this reference
        if (!this.references.remove(this)) {
            return;
        }
        clear();
        this.cleanupAction.run();
    }
}
