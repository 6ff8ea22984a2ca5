/*
 * Runtime-visible annotation for types and fields that names a required Class and carries a
 * nullSafe flag, true unless set.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Mapped
{
    Class<?> value();

    boolean nullSafe() default true;
}
