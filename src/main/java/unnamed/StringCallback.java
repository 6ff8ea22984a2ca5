package unnamed;

/**
 * A single-method callback that receives a String value.
 */
public interface StringCallback {

    void accept(String t);
}
