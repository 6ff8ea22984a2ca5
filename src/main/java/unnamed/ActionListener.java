/*
 * Single-method callback: onEvent takes no arguments and returns nothing.
 */
package unnamed;

public interface ActionListener {
    void onEvent();
}
