/*
 * Supplies Jackson handlers for java.nio.file.Path: a serializer for Path and any of its subtypes,
 * and a deserializer for Path itself, with null for every other type.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ext.NioPathDeserializer;
import com.fasterxml.jackson.databind.ext.NioPathSerializer;

import java.nio.file.Path;

/**
 * The JDK7 type support TypeSupport loads: handlers for java.nio.file.Path values.
 */
public class Java7PathType extends TypeSupport {
    @Override
    public JsonSerializer<?> findValueHandler(Class<?> rawType) {
        return Path.class.isAssignableFrom(rawType) ? new NioPathSerializer() : null;
    }

    @Override
    public JsonDeserializer<?> findKeyHandler(Class<?> rawType) {
        // Unlike the value lookup, this matches Path exactly, so a subtype of Path gets null here.
        return rawType == Path.class ? new NioPathDeserializer() : null;
    }
}
