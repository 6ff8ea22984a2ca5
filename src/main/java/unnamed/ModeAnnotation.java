/*
 * Runtime-retained annotation, readable by reflection, that attaches one Mode to a method, a
 * constructor or another annotation type; mode defaults to DEFAULT.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ModeAnnotation {
    Mode mode() default Mode.DEFAULT;
    enum Mode {
        DEFAULT,
        DELEGATING,
        PROPERTIES,
        DISABLED;
    }
}
