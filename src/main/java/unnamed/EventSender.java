/*
 * Implements Transport by bundling its fixed context, transport name, encoding and transformer
 * with each event into a SendRequest, then passing that request and a callback to
 * TransportInternal.onResult. send and schedule share this path; send supplies handleError as the
 * callback, and handleError does nothing with the exception.
 */
package unnamed;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Sends events through the transport.
 *
 * @param <T> Type of event.
 */
final class EventSender<T> implements Transport<T> {
    /**
     * All five collaborators are fixed at construction and reused for every request.
     */
    private final TransportContext transportContext;
    private final String transportName;
    private final Encoding encoding;
    private final Transformer<T, byte[]> transformer;
    private final TransportInternal transport;

    EventSender(
            TransportContext transportContext,
            String transportName,
            Encoding encoding,
            Transformer<T, byte[]> transformer,
            TransportInternal transport) {
        this.transportContext = transportContext;
        this.transportName = transportName;
        this.encoding = encoding;
        this.transformer = transformer;
        this.transport = transport;
    }

    private static void handleError(Exception ex) {}

    @Override
    public void send(Event<T> event) {
        // The method reference adapts handleError to TransportScheduleCallback, so send gives
        // callers no way to learn of a failure.
        schedule(event, EventSender::handleError);
    }

    /**
     * The event is neither transformed nor encoded here; the transformer and encoding travel
     * inside the request for the transport to apply.
     */
    public void schedule(Event<T> event, TransportScheduleCallback c) {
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
