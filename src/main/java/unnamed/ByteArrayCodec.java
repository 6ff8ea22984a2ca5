/*
 * Converts NamedResource values to and from message bodies. Reading buffers the whole inbound body
 * into a byte array and wraps it in ah. Writing copies the resource's bytes to the outbound body.
 * Every resource reports ContentType.DEFAULT, with its own length as its size.
 */
package unnamed;

import java.io.IOException;

public class ByteArrayCodec extends MessageConverterBase<NamedResource> {

    public ByteArrayCodec() {
        super(ContentType.SUPPORTED);
    }

    @Override
    protected boolean supportsType(Class<?> type) {
        return NamedResource.class.isAssignableFrom(type);
    }

    @Override
    protected Long sizeOf(NamedResource resource, ContentType contentType) {
        return resource.getLength();
    }

    @Override
    protected NamedResource readFrom(Class<? extends NamedResource> type, InboundMessage message) throws IOException {
        byte[] bytes = StreamCopier.toByteArray(message.getBody());

        return new ah(bytes);
    }

    @Override
    protected ContentType typeOf(NamedResource resource) {
        return ContentType.DEFAULT;
    }

    @Override
    protected void writeTo(NamedResource resource, OutboundMessage message) throws IOException {
        StreamCopier.copy(resource.getBytes(), message.getBody());
        // Flushes so the copied bytes are pushed on before the method returns.
        message.getBody().flush();
    }
}
