/*
 * Null-tolerant equality and hashing of several values, for comparing or hashing possibly null
 * objects.
 */
package unnamed;

import java.util.Arrays;

public final class ObjectHelper extends BaseUtils {

    public static boolean equalsSafe(Object obj1, Object obj2) {
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    public static int hashAll(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
