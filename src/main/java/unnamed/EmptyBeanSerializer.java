/*
 * Jackson serializer for values that expose nothing to write. The plain path and the typed path
 * both check FAIL_ON_EMPTY_BEANS first and call reportNoSerializer when it is on. After that, the
 * plain path writes start and end object directly. The typed path lets the TypeSerializer open and
 * close the object around its type id.
 */
package unnamed;

import java.io.IOException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

/**
 * Writes any value as an object with no fields. When FAIL_ON_EMPTY_BEANS is enabled, it reports
 * through prov.reportBadDefinition before writing.
 */
public class EmptyBeanSerializer extends StdSerializer<Object>
{
    public EmptyBeanSerializer() { super(Object.class); }
    /**
     * The false is StdSerializer's dummy flag, which lets a Class<?> be passed to a serializer
     * typed for Object.
     */
    public EmptyBeanSerializer(Class<?> cls) { super(cls, false); }

    @Override
    public boolean isEmpty(SerializerProvider prov, Object value) { return true; }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        if (provider.isEnabled(SerializationFeature.FAIL_ON_EMPTY_BEANS)) {
            reportNoSerializer(provider, value);
        }
        // The value is handed to the generator as the current value, with a size hint of 0, before
        // the matching writeEndObject.
        gen.writeStartObject(value, 0);
        gen.writeEndObject();
    }

    @Override
    public final void serializeWithType(Object value, JsonGenerator gen, SerializerProvider provider, TypeSerializer typeSer) throws IOException {
        if (provider.isEnabled(SerializationFeature.FAIL_ON_EMPTY_BEANS)) {
            reportNoSerializer(provider, value);
        }
        // The id is built with START_OBJECT, so the prefix opens an object in the configured
        // inclusion style and the suffix closes it, with nothing written between them.
        typeSer.writeTypeSuffix(gen, typeSer.writeTypePrefix(gen,
                typeSer.typeId(value, JsonToken.START_OBJECT)));
    }

    protected void reportNoSerializer(SerializerProvider prov, Object bean) throws IOException {
        // reportBadDefinition throws, so when the feature is on, serialization stops before any
        // output for the value is written.
        prov.reportBadDefinition(handledType(),
                String.format("No serializer found for class %s and no properties discovered to create BeanSerializer (to avoid exception, disable SerializationFeature.FAIL_ON_EMPTY_BEANS)",
                        bean.getClass().getName()));
    }
}
