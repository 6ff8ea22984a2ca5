/*
 * Describes a builder that is configured through chained calls and then produces the type
 * serializer and deserializer for a base type and its named subtypes.
 */
package unnamed;

import java.util.Collection;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.jsontype.NamedType;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;

/**
 * T is the implementing builder itself, so each setter can return the concrete type and calls can
 * be chained.
 */
public interface TypeResolverBuilder<T extends TypeResolverBuilder<T>>
{
    public TypeDeserializer buildTypeDeserializer(DeserializationConfig config,
            JavaType baseType, Collection<NamedType> subtypes);
    public TypeSerializerBase buildTypeSerializer(
            SerializationConfig config, JavaType baseType,
            Collection<NamedType> subtypes);
    public T init(JsonTypeInfo.Id idType, JsonCodec idResolver);
    public T inclusion(JsonTypeInfo.As including);
    public T typeProperty(String typeIdPropertyName);
    public T defaultImpl(Class<?> defaultImpl);
    public T typeIdVisibility(boolean isVisible);
    public Class<?> getDefaultImpl();
}
