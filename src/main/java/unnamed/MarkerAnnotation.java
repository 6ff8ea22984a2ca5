/*
 * Member-less marker annotation for classes and interfaces, marked @Inherited and kept only in
 * source.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Inherited
@Retention(RetentionPolicy.SOURCE)
public @interface MarkerAnnotation {
}
