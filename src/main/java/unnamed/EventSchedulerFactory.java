/*
 * A dependency-injection factory that builds EventScheduler objects from five providers. create
 * and the constructor only store the providers; nothing is resolved until get. Each call to get
 * asks every provider for a value and passes the five values to newInstance. newInstance can also
 * be called directly with ready values, bypassing the providers. No instance is cached, so each
 * get returns a new scheduler.
 */
package unnamed;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class EventSchedulerFactory implements Factory<EventScheduler> {
    private final Provider<Executor> executorProvider;
    /**
     * This provider supplies the BackendRegistry; eventStoreProvider supplies the WorkScheduler,
     * eventSinkProvider the EventStore and clockProvider the SynchronizationGuard, so go by the
     * declared types.
     */
    private final Provider<BackendRegistry> storeProvider;
    private final Provider<WorkScheduler> eventStoreProvider;
    private final Provider<EventStore> eventSinkProvider;
    private final Provider<SynchronizationGuard> clockProvider;

    public EventSchedulerFactory(
            final Provider<Executor> executorProvider,
            final Provider<BackendRegistry> storeProvider,
            final Provider<WorkScheduler> eventStoreProvider,
            final Provider<EventStore> eventSinkProvider,
            final Provider<SynchronizationGuard> clockProvider) {
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.eventSinkProvider = eventSinkProvider;
        this.clockProvider = clockProvider;
    }

    public static EventSchedulerFactory create(
            final Provider<Executor> executorProvider,
            final Provider<BackendRegistry> storeProvider,
            final Provider<WorkScheduler> eventStoreProvider,
            final Provider<EventStore> eventSinkProvider,
            final Provider<SynchronizationGuard> clockProvider) {
        return new EventSchedulerFactory(
                executorProvider,
                storeProvider,
                eventStoreProvider,
                eventSinkProvider,
                clockProvider);
    }

    public static EventScheduler newInstance(
            Executor executor,
            BackendRegistry store,
            WorkScheduler eventStore,
            EventStore eventSink,
            SynchronizationGuard clock) {
        // Arguments are passed by position in the order executor, registry, work scheduler, event
        // store, guard, and this order must match the EventScheduler constructor.
        return new EventScheduler(
                executor,
                store,
                eventStore,
                eventSink,
                clock);
    }

    @Override
    public EventScheduler get() {
        // Providers are resolved in field order on every call.
        return newInstance(
                executorProvider.get(),
                storeProvider.get(),
                eventStoreProvider.get(),
                eventSinkProvider.get(),
                clockProvider.get());
    }
}
