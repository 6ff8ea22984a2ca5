package unnamed;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.util.VersionUtil;
import com.fasterxml.jackson.databind.BeanProperty;

/**
 * Base class for type serializers.
 */
public abstract class TypeSerializerBase {

    // // // Configuration

    public abstract TypeSerializerBase withConfig(final BeanProperty config);

    // // // Accessors

    public abstract String getTypePropertyName();

    /**
     * Accessor for returning mechanism type implementation uses for adding type ids
     * to serialized content.
     */
    public abstract JsonTypeInfo.As getInclusion();

    // // // Type info serialization
    /**
     * Creates the type id definition for the given value, with the inclusion
     * mechanism derived from {@link #getInclusion()}.
     *
     * @param value Java value to serialize
     * @param g value shape passed on to the definition
     */
    public TypeIdDefinition writeTypePrefix(Object value, JsonToken g) {
        // The result starts without an inclusion. Each case below sets one or returns early.
        TypeIdDefinition idDef = new TypeIdDefinition(value, g);
        TypeIdDefinition.Inclusion inclProp;
        // Property-based kinds map to an inclusion and get the type property name. Wrapper kinds
        // return with no property name.
        switch (getInclusion()) {
        case EXISTING_PROPERTY:
            inclProp = TypeIdDefinition.Inclusion.PAYLOAD_PROPERTY;
            break;
        case EXTERNAL_PROPERTY:
            inclProp = TypeIdDefinition.Inclusion.PARENT_PROPERTY;
            break;
        case PROPERTY:
            inclProp = TypeIdDefinition.Inclusion.METADATA_PROPERTY;
            break;
        case WRAPPER_ARRAY:
            // wrapper inclusions carry no property name
            idDef.inclusion = TypeIdDefinition.Inclusion.WRAPPER_ARRAY;
            return idDef;
        case WRAPPER_OBJECT:
            idDef.inclusion = TypeIdDefinition.Inclusion.WRAPPER_OBJECT;
            return idDef;
       // This still returns idDef, with inclusion unset, if reportInternalError returns.
       default: // should never get here but compiler not convinced
         VersionUtil.throwInternal();
         return idDef;
        }
        idDef.inclusion = inclProp;
        idDef.propertyName = getTypePropertyName();
        return idDef; 
    }

     /**
      * writeTypePrefix never sets id, so typeId is the only id on the result.
      */
     public TypeIdDefinition writeTypePrefixWithId(Object value, JsonToken g, Object typeId) {
        TypeIdDefinition idDef = writeTypePrefix(value, g);
        idDef.id = typeId;
        return idDef;
    }

    /**
     * Note that the parameters come in a different order: typeId comes before g here.
     */
    public TypeIdDefinition writeTypePrefixForClass(Object value, Class<?>typeId, JsonToken g) {
        TypeIdDefinition idDef = writeTypePrefix(value, g);
        // Records the class in valueType, while id is left unset.
        idDef.valueType = typeId;
        return idDef;
    }

    public abstract TypeIdDefinition writeTypeSuffix(JsonGenerator g, TypeIdDefinition typeId);

    public abstract TypeIdDefinition writeCustomTypeSuffix(JsonGenerator g, TypeIdDefinition idDef);
}
