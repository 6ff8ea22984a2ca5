/*
 * Supplies Jackson with property names and transient flags read from java.beans annotations. A
 * constructor parameter is named by its position in the owning constructor's
 * @ConstructorProperties list. Each method returns null when its annotation is absent, which
 * leaves Jackson to its other rules.
 */
package unnamed;

import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.introspect.AnnotatedParameter;

import java.beans.ConstructorProperties;
import java.beans.Transient;
import com.fasterxml.jackson.databind.introspect.Annotated;

public class ConstructorPropertiesIntrospector
        extends BaseIntrospector
{
    private final Class<?> constructorPropertiesType = java.beans.ConstructorProperties.class;

    @Override
    public PropertyName findImplicitPropertyName(AnnotatedParameter param)
    {
        Annotated owner = param.getOwner();
        if (owner != null) {
            ConstructorProperties props = owner.getAnnotation(ConstructorProperties.class);
            if (props != null) {
                String[] names = props.value();
                int ix = param.getIndex();
                // An index past the end of the names array yields null instead of an exception.
                // For example, names {"x","y"} with index 1 give "y", and with index 2 give null.
                if (ix < names.length) {
                    String name = names[ix];
                    return PropertyName.construct(name);
                }
            }
        }
        return null;
    }

    @Override
    public Boolean findTransient(Annotated annotated) {
        Transient ann = annotated.getAnnotation(Transient.class);
        if (ann != null) {
            // The annotation's value is passed through unchanged, so @Transient(false) yields
            // FALSE rather than null.
            return ann.value();
        }
        return null;
    }

    @Override
    public Boolean hasConstructorProperties(Annotated ann) {
        // Returns TRUE or null and never FALSE, so a missing annotation counts as no opinion.
        return ann.getAnnotation(ConstructorProperties.class) == null ? null : Boolean.TRUE;
    }
}
