/*
 * Runtime-visible annotation for methods and other annotations that carries an on/off flag, which
 * is on when not given.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface FeatureToggle {
    boolean enabled() default true;
}
