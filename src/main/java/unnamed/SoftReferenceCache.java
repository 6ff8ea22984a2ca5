package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.fasterxml.jackson.core.util.BufferRecycler;

/**
 * Holds each created soft reference in a map so it stays reachable until the collector clears and
 * queues it.
 */
class SoftReferenceCache {
    private final Object lock = new Object();
    private final Map<SoftReference<BufferRecycler>, Boolean> references = new ConcurrentHashMap<>();
    private final ReferenceQueue<BufferRecycler> referenceQueue = new ReferenceQueue<>();

    public static SoftReferenceCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Drops queued, already-cleared references; createReference calls this after every insert.
     */
    private void expungeStaleEntries() {
        SoftReference ref;
        while ((ref = (SoftReference) referenceQueue.poll()) != null) {
            references.remove(ref);
        }
    }

    public SoftReference<BufferRecycler> createReference(BufferRecycler r) {
        SoftReference<BufferRecycler> ref = new SoftReference<>(r, referenceQueue);
        references.put(ref, true);
        expungeStaleEntries();
        return ref;
    }

    /**
     * The instance is built once, on the first getInstance call, by class initialization.
     */
    private static final class InstanceHolder {
        static final SoftReferenceCache instance = new SoftReferenceCache();
    }
}
