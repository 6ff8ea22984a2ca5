/*
 * A mutable pair of a string key and any value.
 */
package unnamed;

public class KeyValuePair {
    public String key;
    public Object value;

    public KeyValuePair(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns only the key, so any view that calls toString shows the key.
     */
    @Override
    public String toString() {
        return this.key;
    }
}
