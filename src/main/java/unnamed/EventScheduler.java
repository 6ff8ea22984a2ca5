package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class EventScheduler implements EventReceiver {
    private static final Logger LOGGER = Logger.getLogger(CommonServicesPresenter.class.getName());
    private final Executor executor;
    private final iu2 eventStore;
    private final Store transportRegistry;
    private final da2 scheduler;
    private final EventSink eventSink;

    public EventScheduler(Executor executor, Store transportRegistry, iu2 eventStore, EventSink eventSink, da2 scheduler) {
        this.executor = executor;
        this.transportRegistry = transportRegistry;
        this.eventStore = eventStore;
        this.eventSink = eventSink;
        this.scheduler = scheduler;
    }

    @Override
    public void schedule(wf2 transportContext, v80 event, Callback callback) {
        // All the work runs on the executor, so the callback fires on that thread and never inside
        // schedule.
        this.executor.execute(() -> scheduleEvent(transportContext, callback, event));

    }

    /**
     * Returns null so the method fits the value-returning lambda passed to the scheduler.
     */
    private Object persistEvent(wf2 transportContext, v80 event) {
        this.eventSink.persist(transportContext, event);
        this.eventStore.a(transportContext, 1);
        return null;
    }

    private void scheduleEvent(wf2 transportContext, Callback callback, v80 event) {
        try {
            ProcessingStage transportBackend = transportRegistry.get(transportContext.b());
            // For an unregistered backend, the callback receives an IllegalArgumentException and
            // nothing is persisted.
            if (transportBackend == null) {
                String format = String.format("Transport backend '%s' is not registered", new Object[]{transportContext.b()});
                LOGGER.warning(format);
                callback.onScheduled(new IllegalArgumentException(format));
                return;
            }
            v80 decoratedEvent = transportBackend.transform(event);
            scheduler.e(() -> persistEvent(transportContext, decoratedEvent));
            // Success is reported once the persist job has been handed over, not after it runs.
            callback.onScheduled(null);
        } catch (Exception e) {
            LOGGER.warning("Error scheduling event " + e.getMessage());
            callback.onScheduled(e);
        }
    }
}
