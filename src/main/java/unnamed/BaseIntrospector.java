package unnamed;

import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.AnnotatedParameter;

/**
 * What an annotation introspector answers (ConstructorPropertiesIntrospector): a constructor
 * parameter's implicit property name, whether a member is transient, whether a constructor names
 * its properties. Each answer is null when the introspector has none.
 */
public abstract class BaseIntrospector {
    public abstract PropertyName findImplicitPropertyName(AnnotatedParameter param);

    public abstract Boolean findTransient(Annotated annotated);

    public abstract Boolean hasConstructorProperties(Annotated annotated);
}
