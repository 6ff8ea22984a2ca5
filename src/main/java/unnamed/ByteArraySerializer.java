package unnamed;

/**
 * Serializer for byte arrays, which are written as binary data
 * through the generator.
 */
@StandardImpl
public class ByteArraySerializer extends com.fasterxml.jackson.databind.ser.std.v<byte[]>
{
    private static final long serialVersionUID = 1L;


    public ByteArraySerializer() { super(byte[].class); }

    /**
     * A zero-length array counts as empty. The array itself must not be null.
     */
    @Override
    public boolean d(com.fasterxml.jackson.databind.SerializerProvider prov, byte[] value) {
        return value.length == 0;
    }

    /**
     * Main serialization method that writes the array as binary data
     * through the generator.
     */
    @Override
    public void f(byte[] value, com.fasterxml.jackson.core.JsonGenerator g, com.fasterxml.jackson.databind.SerializerProvider provider)
    {
        // Writes the whole array, from offset 0 through its length.
        g.writeBinary(provider.k().g(), value, 0, value.length);
    }

    /**
     * Frames the binary payload between the type serializer's prefix and suffix as an embedded
     * object. The same TypeId must go to both calls.
     */
    @Override
    public void g(byte[] value, com.fasterxml.jackson.core.JsonGenerator g, com.fasterxml.jackson.databind.SerializerProvider provider,
            ah2 typeSer) {
        // First: write header that defines start, and includes information about intended type
        TypeId typeIdDef = typeSer.g(g, typeSer.d(value, com.fasterxml.jackson.core.JsonToken.VALUE_EMBEDDED_OBJECT));
        // Second: write the binary data
        g.writeBinary(provider.k().g(), value, 0, value.length);
        // and close start/end markers pair
        typeSer.h(g, typeIdDef);
    }
}
