package unnamed;

/**
 * Sends events through the transport.
 *
 * @param <T> Type of event.
 */
final class EventSender<T> implements EventTransport<T> {
    private final TransportContext transportContext;
    private final String transportName;
    private final EventEncoding encoding;
    private final EventTransformer<T, byte[]> transformer;
    private final ResultCallback transport;

    EventSender(
            TransportContext transportContext,
            String transportName,
            EventEncoding encoding,
            EventTransformer<T, byte[]> transformer,
            ResultCallback transport) {
        this.transportContext = transportContext;
        this.transportName = transportName;
        this.encoding = encoding;
        this.transformer = transformer;
        this.transport = transport;
    }

    /**
     * The default callback ignores errors, so failures reported to send() go unnoticed.
     */
    private static void handleError(Exception ex) {}

    @Override
    public void send(TransportEvent<T> event) {
        sendWithCallback(event, EventSender::handleError);
    }

    public void sendWithCallback(TransportEvent<T> event, Callback c) {
        // Each call builds a new SendRequest that joins the fixed context, name, transformer and
        // encoding with this event. The transport receives callback c unchanged.
        transport.onResult(
                SendRequest.builder()
                        .setTransportContext(transportContext)
                        .setEvent(event)
                        .setTransportName(transportName)
                        .setTransformer(transformer)
                        .setEncoding(encoding)
                        .build(),
                c);
    }

}
