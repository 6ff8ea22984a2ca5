/*
 * Turns a value of type T into a Gson JsonElement, given its type and a serialization context.
 */
package unnamed;

import java.lang.reflect.Type;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

public interface TypeResolver<T> {
    JsonElement resolve(T t, Type context, JsonSerializationContext container);
}
