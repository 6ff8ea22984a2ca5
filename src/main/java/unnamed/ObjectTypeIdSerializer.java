package unnamed;

import java.io.IOException;
import com.fasterxml.jackson.core.type.WritableTypeId;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;

/**
 * Base class for type serializers that obtain the type id of a value
 * through an id resolver, from the value alone or from the value and its type.
 */
public abstract class ObjectTypeIdSerializer extends TypeSerializer
{
    protected final TypeIdResolver idResolver;

    protected final BeanProperty baseType;

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    protected ObjectTypeIdSerializer(TypeIdResolver idRes,
            BeanProperty baseType)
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
    public String getPropertyName() {
        return null;
    }

    /*
    /**********************************************************
    /* API
    /**********************************************************
     */

    @Override
    public WritableTypeId writeTypePrefix(com.fasterxml.jackson.core.JsonGenerator g, WritableTypeId typeId) throws IOException {
        // The id must be resolved first, because the generator writes it as part of the prefix.
        ensureTypeId(typeId);
        return g.writeTypePrefix(typeId);
    }

    @Override
    public WritableTypeId writeTypeSuffix(com.fasterxml.jackson.core.JsonGenerator g, WritableTypeId typeId) throws IOException {
        // Closes what writeTypePrefix opened, so pass the TypeId that g returned.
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
    protected void ensureTypeId(WritableTypeId typeId)
    {
        // Fills only an unset id, so an id already supplied is kept. The declared valueType is
        // used when set; otherwise the id comes from the value alone.
        if (typeId.id == null) {
            Object value = typeId.forValue;
            Class<?> typeIdDef = typeId.forValueType;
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
