package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ImmutableLists {
    /**
     * Copies into a read-only list. A null element throws NullPointerException and nothing is
     * returned. An empty array gives an empty list.
     */
    public static List asImmutableList(Object[] objectArray) {
        List<Object> list = new ArrayList<Object>(objectArray.length);
        int length = objectArray.length;
        int index = 0;
        while (index < length) {
            Object object = objectArray[index];
            Objects.requireNonNull(object);
            list.add(object);
            ++index;
        }
        return Collections.unmodifiableList(list);
    }
}
