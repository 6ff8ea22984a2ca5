package unnamed;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.KeyDeserializer;

/**
 * Declares one factory method that builds a Jackson KeyDeserializer from a JavaType, a
 * DeserializationConfig and a BeanDescription, in that order.
 */
public interface JacksonHandlerFactory {

    public KeyDeserializer createHandler( final JavaType objectMapper,
                                       final DeserializationConfig type, 
                                       final BeanDescription tld );

}
