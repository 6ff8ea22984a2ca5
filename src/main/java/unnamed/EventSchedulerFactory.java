package unnamed;

import java.util.concurrent.Executor;

/**
 * Builds a new EventScheduler on every get(). Nothing is cached here, so any sharing depends on
 * the five providers.
 */
public final class EventSchedulerFactory implements DependencyProvider<EventScheduler> {
    private final LazyProvider<Executor> executorProvider;
    private final LazyProvider<Store> storeProvider;
    private final LazyProvider<EventStore> eventStoreProvider;
    private final LazyProvider<EventSink> eventSinkProvider;
    private final LazyProvider<Clock> clockProvider;

    public EventSchedulerFactory(
            final LazyProvider<Executor> executorProvider,
            final LazyProvider<Store> storeProvider,
            final LazyProvider<EventStore> eventStoreProvider,
            final LazyProvider<EventSink> eventSinkProvider,
            final LazyProvider<Clock> clockProvider) {
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.eventSinkProvider = eventSinkProvider;
        this.clockProvider = clockProvider;
    }

    /**
     * Equivalent to calling the constructor.
     */
    public static EventSchedulerFactory create(
            final LazyProvider<Executor> executorProvider,
            final LazyProvider<Store> storeProvider,
            final LazyProvider<EventStore> eventStoreProvider,
            final LazyProvider<EventSink> eventSinkProvider,
            final LazyProvider<Clock> clockProvider) {
        return new EventSchedulerFactory(
                executorProvider,
                storeProvider,
                eventStoreProvider,
                eventSinkProvider,
                clockProvider);
    }

    /**
     * Builds a scheduler directly from resolved dependencies, without going through the providers.
     */
    public static EventScheduler newInstance(
            Executor executor,
            Store store,
            EventStore eventStore,
            EventSink eventSink,
            Clock clock) {
        return new EventScheduler(
                executor,
                store,
                eventStore,
                eventSink,
                clock);
    }

    /**
     * Resolves the providers in argument order: executor, store, event store, sink, clock.
     */
    @Override
    public EventScheduler get() {
        return newInstance(
                executorProvider.get(),
                storeProvider.get(),
                eventStoreProvider.get(),
                eventSinkProvider.get(),
                clockProvider.get());
    }
}
