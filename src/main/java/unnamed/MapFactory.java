package unnamed;

import java.util.Map;

/**
 * Makes a map for a given number of entries (HashMapFactory).
 */
public interface MapFactory {
    Map createMap(int quantity);
}
