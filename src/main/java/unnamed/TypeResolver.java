package unnamed;

import java.lang.reflect.Type;

/**
 * Turns a value of type T into a SerializedElement, using the declared Type and the serialization
 * context.
 */
public interface TypeResolver<T> {
    SerializedElement resolve(T t, Type context, SerializationContext container);
}
