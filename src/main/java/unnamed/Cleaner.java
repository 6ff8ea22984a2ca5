package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Registers cleanup actions for objects; a daemon thread named "MlKitCleaner" works through the
 * reference queue.
 */
public class Cleaner {

    /**
     * Handle for a registered object.
     */
    public interface Cleanable {
        void clean();
    }

    private final ReferenceQueue referenceQueue = new ReferenceQueue();

    // References currently being tracked
    private final Set refSet;

    private Cleaner() {
        // register can run on any thread while CleanerRunnable shares this set, so access is
        // synchronized.
        this.refSet = Collections.synchronizedSet(new HashSet());
    }

    /**
     * Creates a new Cleaner and starts the daemon thread that processes its references.
     */
    public static Cleaner create() {
        final Cleaner cleaner = new Cleaner();
        // The cleaner registers itself with a no-op action.
        cleaner.register(cleaner, new NoOpCleanerAction());

        CleanerRunnable cleaningTask =
                new CleanerRunnable(cleaner.referenceQueue, cleaner.refSet);
        Thread cleaningThread = new Thread(cleaningTask, "MlKitCleaner");
        // Daemon, so this thread never keeps the process alive on its own.
        cleaningThread.setDaemon(true);
        cleaningThread.start();
        return cleaner;
    }

    /**
     * Registers a new object with the cleaner, tied to the given Runnable, and returns the
     * tracked reference.
     */
    public Cleanable register(Object objectToBeCleaned, final Runnable cleanerAction) {
        CleanupReference ref =
                new CleanupReference(objectToBeCleaned, referenceQueue, refSet, cleanerAction, null);
        // The set holds each reference strongly; a reference object that is itself collected would
        // never be enqueued.
        refSet.add(ref);
        return ref;
    }
}
