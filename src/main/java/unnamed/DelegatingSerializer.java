/*
 * Pairs a value serializer with a fixed type serializer, so that plain serialization still writes
 * type information. serialize forwards to the delegate's serializeWithType with the stored
 * _delegate, while serializeWithType passes on the caller's type serializer instead.
 * createContextual lets the delegate specialise itself for a property and wraps the result again
 * with the same _delegate.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.SerializerProvider;
import java.io.IOException;

public final class DelegatingSerializer extends TypeSerializer<Object> implements ContextualSerializer
{
    protected final TypeSerializerBase _delegate;
    protected final TypeSerializer<Object> _delegateSerializer;
    
    public DelegatingSerializer(final TypeSerializerBase typeSerializerBase, final TypeSerializer<?> typeSerializer) {
        this._delegate = typeSerializerBase;
        this._delegateSerializer = (TypeSerializer<Object>)typeSerializer;
    }
    
    @Override
    public TypeSerializer<?> createContextual(SerializerProvider provider, BeanProperty property) {
        TypeSerializer serializer = this._delegateSerializer;
        if (serializer instanceof ContextualSerializer) {
            serializer = ((ContextualSerializer) serializer).createContextual(provider, property);
        }
        // Returning this when the delegate came back unchanged avoids a new wrapper; a different
        // contextual result is wrapped again with the same _delegate.
        if (serializer == this._delegateSerializer) {
            return this;
        }
        return new DelegatingSerializer(this._delegate, serializer);
    }
    
    @Override
    public Class<Object> handledType() {
        return Object.class;
    }
    
    @Override
    public void serialize(final Object value, final JsonGenerator gen, final SerializerProvider provider) throws IOException {
        // The stored _delegate is supplied here, so callers that only call serialize still get
        // type information written.
        this._delegateSerializer.serializeWithType(value, gen, provider, this._delegate);
    }
    
    @Override
    public void serializeWithType(final Object value, final JsonGenerator gen, final SerializerProvider provider, final TypeSerializerBase typeSerializerBase) throws IOException {
        this._delegateSerializer.serializeWithType(value, gen, provider, typeSerializerBase);
    }
}
