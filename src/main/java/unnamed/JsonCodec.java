/*
 * Declares conversion of objects to JSON strings, type and format name accessors, and reading a
 * Jackson JavaType from a string.
 */
package unnamed;

import java.io.IOException;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;

public interface JsonCodec {
    String serialize(Object obj);

    String getTypeName();

    void setMapper(JavaType mapper);

    String getFormatName();

    JavaType deserialize(DatabindContext jsonReadContext, String str) throws IOException;

    String toJsonOfType(Object obj, Class<?> cls);
}
