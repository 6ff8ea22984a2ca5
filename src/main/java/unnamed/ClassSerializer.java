/*
 * Jackson scalar serializer that writes a Class value as a JSON string holding its name.
 */
package unnamed;

import java.io.IOException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdScalarSerializer;

public class ClassSerializer extends StdScalarSerializer<Class<?>> {

    public ClassSerializer() {
        super(Class.class, false);
    }

    @Override
      public void serialize(Class<?> value, JsonGenerator gen, SerializerProvider provider) throws IOException {

        // getName gives the binary form, so String.class becomes java.lang.String and int[].class
        // becomes [I.
        gen.writeString(value.getName());

    }
}
