/*
 * Supplies MapFactory callers with a HashMap presized to quantity, with load factor 1.0.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class HashMapFactory implements MapFactory {
    @Override
    public final Map createMap(int quantity) {
        return new HashMap(quantity, 1.0f);
    }
}
