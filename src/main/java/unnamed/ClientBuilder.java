package unnamed;

/** Holds the three parts a CameraProfile is made of until the profile reads them. */
final class ClientBuilder {
    private Transport transport;
    private TokenSource tokenSource;
    private EventSink eventSink;

    static Transport getTransport(ClientBuilder builder) {
        return builder.transport;
    }

    static TokenSource getTokenSource(ClientBuilder builder) {
        return builder.tokenSource;
    }

    static EventSink getEventSink(ClientBuilder builder) {
        return builder.eventSink;
    }
}
