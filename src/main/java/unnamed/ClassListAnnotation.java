/*
 * A runtime-retained annotation that carries an array of classes, empty by default, and can be
 * placed on types, fields, methods, parameters and annotations.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassListAnnotation {

    Class<?>[] value() default {};

}
