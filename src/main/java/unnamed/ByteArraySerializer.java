package unnamed;

import java.io.IOException;
import com.fasterxml.jackson.core.type.WritableTypeId;
import com.fasterxml.jackson.databind.annotation.JacksonStdImpl;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

/**
 * Serializer for byte arrays, which are written as binary data
 * through the generator.
 */
@JacksonStdImpl
public class ByteArraySerializer extends StdSerializer<byte[]>
{
    private static final long serialVersionUID = 1L;


    public ByteArraySerializer() { super(byte[].class); }

    /**
     * A zero-length array counts as empty. The array itself must not be null.
     */
    @Override
    public boolean isEmpty(com.fasterxml.jackson.databind.SerializerProvider prov, byte[] value) {
        return value.length == 0;
    }

    /**
     * Main serialization method that writes the array as binary data
     * through the generator.
     */
    @Override
    public void serialize(byte[] value, com.fasterxml.jackson.core.JsonGenerator g, com.fasterxml.jackson.databind.SerializerProvider provider) throws IOException
    {
        // Writes the whole array, from offset 0 through its length.
        g.writeBinary(provider.getConfig().getBase64Variant(), value, 0, value.length);
    }

    /**
     * Frames the binary payload between the type serializer's prefix and suffix as an embedded
     * object. The same TypeId must go to both calls.
     */
    @Override
    public void serializeWithType(byte[] value, com.fasterxml.jackson.core.JsonGenerator g, com.fasterxml.jackson.databind.SerializerProvider provider,
            TypeSerializer typeSer) throws IOException {
        // First: write header that defines start, and includes information about intended type
        WritableTypeId typeIdDef = typeSer.writeTypePrefix(g, typeSer.typeId(value, com.fasterxml.jackson.core.JsonToken.VALUE_EMBEDDED_OBJECT));
        // Second: write the binary data
        g.writeBinary(provider.getConfig().getBase64Variant(), value, 0, value.length);
        // and close start/end markers pair
        typeSer.writeTypeSuffix(g, typeIdDef);
    }
}
