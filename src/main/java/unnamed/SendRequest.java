/*
 * Carries one event through the transport pipeline as an immutable group of five fields. The
 * fields are set on a Builder, and build() copies them into a new SendRequest. The setters return
 * the builder so they chain. build() checks nothing, so any field not set is null in the result.
 */
package unnamed;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.TransportContext;

/** One event to send, with the context, transport name, transformer and encoding of its sender. */
final class SendRequest {
    final TransportContext transportContext;
    final Event<?> event;
    final String transportName;
    final Transformer<?, byte[]> transformer;
    final Encoding encoding;

    /**
     * Copies the builder's fields at build time, so later setter calls on the same builder don't
     * change requests already built.
     */
    private SendRequest(Builder b) {
        transportContext = b.transportContext;
        event = b.event;
        transportName = b.transportName;
        transformer = b.transformer;
        encoding = b.encoding;
    }

    static Builder builder() {
        return new Builder();
    }

    /**
     * A builder can be reused: each build() makes a separate request from its current fields.
     */
    static final class Builder {
        private TransportContext transportContext;
        private Event<?> event;
        private String transportName;
        private Transformer<?, byte[]> transformer;
        private Encoding encoding;

        Builder setTransportContext(TransportContext transportContext) {
            this.transportContext = transportContext;
            return this;
        }

        Builder setEvent(Event<?> event) {
            this.event = event;
            return this;
        }

        Builder setTransportName(String transportName) {
            this.transportName = transportName;
            return this;
        }

        Builder setTransformer(Transformer<?, byte[]> transformer) {
            this.transformer = transformer;
            return this;
        }

        Builder setEncoding(Encoding encoding) {
            this.encoding = encoding;
            return this;
        }

        SendRequest build() {
            return new SendRequest(this);
        }
    }
}
