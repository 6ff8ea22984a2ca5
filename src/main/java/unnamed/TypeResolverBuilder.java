package unnamed;

import java.util.Collection;

public interface TypeResolverBuilder<T extends TypeResolverBuilder<T>>
{
    public TypeDeserializer buildTypeDeserializer(com.fasterxml.jackson.databind.b config,
            com.fasterxml.jackson.databind.d baseType, Collection<com.fasterxml.jackson.databind.jsontype.a> subtypes);
    public TypeSerializerBase buildTypeSerializer(
            com.fasterxml.jackson.databind.k config, com.fasterxml.jackson.databind.d baseType,
            Collection<com.fasterxml.jackson.databind.jsontype.a> subtypes);
    public T init(TypeInfo.IdType idType, JsonCodec idResolver);
    public T inclusion(TypeInfo.Inclusion including);
    public T typeProperty(String typeIdPropertyName);
    public T defaultImpl(Class<?> defaultImpl);
    public T typeIdVisibility(boolean isVisible);
    public Class<?> getDefaultImpl();
}
