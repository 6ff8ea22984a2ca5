package unnamed;

import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.SerializerProvider;

/**
 * A serializer that makes a variant of itself for the property it serializes (DelegatingSerializer).
 */
public interface ContextualSerializer {
    TypeSerializer<?> createContextual(SerializerProvider provider, BeanProperty property);
}
