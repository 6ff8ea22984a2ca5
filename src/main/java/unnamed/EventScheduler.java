/*
 * Schedules transport events asynchronously. schedule only queues work on the executor. On that
 * thread, the event's backend is looked up by name and the backend decorates the event. The
 * decorated event is then persisted, and work requested, inside the synchronization guard's
 * critical section. The callback receives null on success or the exception on failure.
 */
package unnamed;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class EventScheduler implements Scheduler {
    /**
     * Logs under the TransportRuntime class name rather than this class.
     */
    private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());
    private final Executor executor;
    private final WorkScheduler eventStore;
    private final BackendRegistry transportRegistry;
    private final SynchronizationGuard scheduler;
    private final EventStore eventSink;

    public EventScheduler(Executor executor, BackendRegistry transportRegistry, WorkScheduler eventStore, EventStore eventSink, SynchronizationGuard scheduler) {
        this.executor = executor;
        this.transportRegistry = transportRegistry;
        this.eventStore = eventStore;
        this.eventSink = eventSink;
        this.scheduler = scheduler;
    }

    @Override
    public void schedule(TransportContext transportContext, EventInternal event, TransportScheduleCallback callback) {
        // Returns at once; lookup, decoration and persistence run later on the executor's thread,
        // which also invokes the callback.
        this.executor.execute(() -> scheduleEvent(transportContext, callback, event));

    }

    private Object persistEvent(TransportContext transportContext, EventInternal event) {
        this.eventSink.persist(transportContext, event);
        // The stored event is handed to the WorkScheduler so that work for this context is
        // scheduled as attempt 1.
        this.eventStore.schedule(transportContext, 1);
        return null;
    }

    private void scheduleEvent(TransportContext transportContext, TransportScheduleCallback callback, EventInternal event) {
        try {
            TransportBackend transportBackend = transportRegistry.get(transportContext.getBackendName());
            // An unknown backend name is reported through the callback as an
            // IllegalArgumentException, and nothing is persisted.
            if (transportBackend == null) {
                String format = String.format("Transport backend '%s' is not registered", new Object[]{transportContext.getBackendName()});
                LOGGER.warning(format);
                callback.onSchedule(new IllegalArgumentException(format));
                return;
            }
            EventInternal decoratedEvent = transportBackend.decorate(event);
            // Persisting and scheduling run under the guard, so other guarded work cannot
            // interleave with them.
            scheduler.runCriticalSection(() -> persistEvent(transportContext, decoratedEvent));
            callback.onSchedule(null);
        } catch (Exception e) {
            LOGGER.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }
}
