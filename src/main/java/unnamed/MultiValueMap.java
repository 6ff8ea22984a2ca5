/*
 * A Map from each key to a list of values, where addValue adds a single value under a key.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface MultiValueMap<K, V> extends Map<K, List<V>>{
    void addValue(K key,V value);
}
