package unnamed;

import com.fasterxml.jackson.core.JsonToken;

/**
 * The type id to write with a value (TypeSerializerBase): the value and its shape, and how and
 * under which property name the id goes in.
 */
public class TypeIdDefinition {
    /** Where the type id goes: around the value, or as a property of it or of its parent. */
    public enum Inclusion {
        WRAPPER_ARRAY,
        WRAPPER_OBJECT,
        METADATA_PROPERTY,
        PAYLOAD_PROPERTY,
        PARENT_PROPERTY
    }

    public final Object value;
    public final JsonToken valueShape;
    public Inclusion inclusion;
    public String propertyName;
    public Object id;
    public Class<?> valueType;

    public TypeIdDefinition(Object value, JsonToken valueShape) {
        this.value = value;
        this.valueShape = valueShape;
    }
}
