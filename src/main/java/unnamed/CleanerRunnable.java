package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

/** The cleaner's thread: cleans each reference as it is enqueued, until none is left registered. */
final class CleanerRunnable implements Runnable {
    private final ReferenceQueue queue;
    private final Set references;

    CleanerRunnable(ReferenceQueue queue, Set references) {
        this.queue = queue;
        this.references = references;
    }

    @Override
    public void run() {
        while (!references.isEmpty()) {
            try {
                ((Cleaner.Cleanable) queue.remove()).clean();
            } catch (InterruptedException e) {
                // keep waiting: the thread ends only when every reference is cleaned
            }
        }
    }
}
