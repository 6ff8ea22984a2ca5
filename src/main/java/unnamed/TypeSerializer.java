package unnamed;

import java.io.IOException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.util.NameTransformer;

public abstract class TypeSerializer<T>
{
    /**
     * Type handled by this serializer, or null if not known.
     */
    public Class<T> handledType() { return null; };

    /**
     * Method called to serialize given value.
     */
   public abstract void serialize(T value, JsonGenerator jgen,
            SerializerProvider provider) throws IOException;

    /**
     * Reports through the provider that type id handling is not implemented
     * by this serializer.
     */
    public void serializeWithType(T value, JsonGenerator jgen,
            SerializerProvider provider, TypeSerializerBase typeSer) throws IOException
    {
        // Falls back to the value's runtime class when handledType is unknown. In that case value
        // must be non-null, or this throws NullPointerException.
        Class<?> cls = handledType();
        if (cls == null) {
            cls = value.getClass();
        }
        provider.reportBadDefinition(cls,
                String.format("Type id handling not implemented for type %s (by serializer of type %s)",
                        cls.getName(), getClass().getName()));
    }

    /**
     * The default ignores the filter and returns this same serializer, not a copy.
     */
    public TypeSerializer<T> withFilter(NameTransformer filter) { return this; }

    /**
     * By default no object id handling and no unwrapping are reported.
     */
    public boolean usesObjectId() { return false; }

    public boolean isUnwrapping() { return false; }

    /**
     * Returns true if the given value counts as empty; by default only null does.
     */
    public boolean isEmpty(SerializerProvider prov, T value) {
        return (value == null);
    }

    public static abstract class UntypedSerializer extends TypeSerializer<Object> {
    }
}
