package unnamed;

/**
 * Base class for type serializers that obtain the type id of a value
 * through an id resolver, from the value alone or from the value and its type.
 */
public abstract class ObjectTypeIdSerializer extends ah2
{
    protected final JsonCodec idResolver;

    protected final com.fasterxml.jackson.databind.a baseType;

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    protected ObjectTypeIdSerializer(JsonCodec idRes,
            com.fasterxml.jackson.databind.a baseType)
    {
        idResolver = idRes;
        this.baseType = baseType;
    }

    /*
    /**********************************************************
    /* Extended API
    /**********************************************************
     */

    @Override
    public String b() {
        return null;
    }

    /*
    /**********************************************************
    /* API
    /**********************************************************
     */

    @Override
    public TypeId g(com.fasterxml.jackson.core.JsonGenerator g, TypeId typeId) {
        // The id must be resolved first, because the generator writes it as part of the prefix.
        ensureTypeId(typeId);
        return g.writeTypePrefix(typeId);
    }

    @Override
    public TypeId h(com.fasterxml.jackson.core.JsonGenerator g, TypeId typeId) {
        // Closes what g opened, so pass the TypeId that g returned.
        return g.writeTypeSuffix(typeId);
    }

    /*
    /**********************************************************
    /* Internal methods
    /**********************************************************
     */

    /**
     * Helper method that fills in the type id from the value
     * (and its type, when known) if it is not set yet.
     */
    protected void ensureTypeId(TypeId typeId)
    {
        // Fills only an unset id, so an id already supplied is kept. The declared valueType is
        // used when set; otherwise the id comes from the value alone.
        if (typeId.id == null) {
            Object value = typeId.value;
            Class<?> typeIdDef = typeId.valueType;
            typeId.id = (typeIdDef == null) ? idFromValue(value)
                : idFromValueAndType(value, typeIdDef);
        }
    }

    /**
     * Hook for values the resolver cannot map. It does nothing here, so the null id reaches the
     * caller.
     */
    protected void handleUnresolved(Object typeId) { }

    protected String idFromValue(Object value)
    {
        // A null id triggers handleUnresolved but is still returned as null.
        String id = idResolver.idFromValue(value);
        if (id == null) {
            handleUnresolved(value);
        }
        return id;
    }

    protected String idFromValueAndType(Object value, Class<?> type)
    {
        String id = idResolver.idFromValueAndType(value, type);
        if (id == null) {
            handleUnresolved(value);
        }
        return id;
    }
}
