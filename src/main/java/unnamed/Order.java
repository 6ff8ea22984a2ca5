package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Field number of a record getter in the encoded record; the numbers, not the declaration order, rank the fields. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@interface Order {
    int value();
}
